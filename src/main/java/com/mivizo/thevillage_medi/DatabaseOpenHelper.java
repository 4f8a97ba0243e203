/*
 * Defines the SQLite schema that DatabaseAdapter reads and writes. Android's SQLiteOpenHelper
 * calls onCreate when the database file does not exist yet, and onUpgrade when the stored version
 * is lower than databaseVersion. onCreate builds ten tables from the string constants below.
 * onUpgrade drops those same ten tables and calls onCreate, so any version raise wipes all stored
 * data, settings and basket included. Table and column names here must match the literals that
 * DatabaseAdapter uses in its queries.
 */
package com.mivizo.thevillage_medi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper
{
	/**
	 * File name of the database on the device; changing it starts a separate, empty database.
	 */
	private static final String databaseName = "Menu5in1_DB";
	/**
	 * Raising this number makes the next open run onUpgrade, which deletes every table's data.
	 */
	private static final int databaseVersion = 12;
	
	/**
	 * Must stay equal to the matching names in DatabaseAdapter, which declares its own copies.
	 */
	private static final String KindsTable_Name             = "tbl_Kinds";
	private static final String CatsTable_Name             = "tbl_Cats";
	private static final String ItemsTable_Name             = "tbl_Items";
	private static final String PromotionsTable_Name             = "tbl_Promotions";
	private static final String StoredPostsTable_Name = "tbl_StoredPosts";
	private static final String ColorsTable_Name           = "tbl_Colors";
    private static final String SettingsTable_Name       = "tbl_Settings";
	private static final String ContactsTable_Name = "tbl_Contacts";
	
	/**
	 * Every table except tbl_ImagesToDownload uses this as its INTEGER PRIMARY KEY.
	 */
	private static final String Record_ID = "_id";
	private static final String Record_URL = "URL";
	private static final String Record_Data = "Data";
	
  	private static final String Kind_Name = "Kind_Name";
   	private static final String Kind_Desc_en = "Kind_Desc_en";
   	private static final String Kind_Desc_ar = "Kind_Desc_ar";
   	private static final String Kind_Image = "Kind_Image";
   	private static final String Kind_Order = "Kind_Order";
   	
	/**
	 * Used by both tbl_Cats and tbl_Items; the adapter filters items by the Cat_Kind and Cat_ID
	 * pair.
	 */
	private static final String Cat_Kind = "Cat_Kind";
	private static final String Cat_ID = "Cat_ID";
	private static final String Cat_Name_en = "Cat_Name_en";
	private static final String Cat_Name_ar = "Cat_Name_ar";
	private static final String Cat_Image = "Cat_Image";
	private static final String Cat_Order = "Cat_Order";

	private static final String Item_ID = "Item_ID";
	private static final String Item_Name_en = "Item_Name_en";
	private static final String Item_Name_ar = "Item_Name_ar";
	private static final String Item_About_en = "Item_About_en";
	private static final String Item_About_ar = "Item_About_ar";
	private static final String Item_Price_en = "Item_Price_en";
	private static final String Item_Price_ar = "Item_Price_ar";
	private static final String Item_Currency_en = "Item_Currency_en";
	private static final String Item_Currency_ar = "Item_Currency_ar";
	private static final String Item_Image = "Item_Image";
	
	private static final String Show_Image = "Show_Image";
	private static final String Show_Basket = "Show_Basket";
	private static final String Show_New_Meal = "Show_New_Meal";
	
	private static final String Item_GIF = "Item_GIF";
	private static final String Show_GIF = "Show_GIF";
	private static final String Show_Special = "Show_Special";

	private static final String Show_Chili = "Show_Chili";
	private static final String Show_Light = "Show_Light";
	private static final String Show_Wine = "Show_Wine";

	private static final String Show_Vege = "Show_Vege";
	private static final String Show_Nut = "Show_Nut";
	private static final String Show_ShellFish = "Show_ShellFish";
	private static final String Show_Diary = "Show_Diary";
	private static final String Show_HousePouring = "Show_HousePouring";
	
	private static final String Item_Order = "Item_Order";
	
	
	private static final String Promo_ID = "Promo_ID";
	private static final String Promo_Image = "Promo_Image";
	private static final String Promo_Order = "Promo_Order";
	
	/**
	 * SQLite matches column names without regard to case, so this still matches the "Color_Key"
	 * used in DatabaseAdapter's queries; the same holds for Setting_Key.
	 */
	private static final String Color_Key = "Color_key";
	private static final String Color_Value = "Color_Value";
	
  	private static final String Setting_Key = "Setting_key";
	private static final String Setting_Value = "Setting_Value";
	
	private static final String FavoriteTable_Name = "tbl_Favorite";
	private static final String ImagesToDownloadTable_Name = "tbl_ImagesToDownload";
	
	private static final String Image_ID = "Image_ID";
	private static final String Image_URL = "Image_URL";
	
	private static final String Item_Qty = "Item_Qty";

	/**
	 * The null argument selects the default cursor factory.
	 */
	DatabaseOpenHelper(Context context){
		super(context, databaseName, null, databaseVersion);
	}
	
	// This is where we build the tables
	@Override
	public void onCreate(SQLiteDatabase db) {
        // Kind_Order sets the order in which GetKindsTableData returns rows.
        db.execSQL("CREATE TABLE " + KindsTable_Name + " (" +  Record_ID 
		 + " INTEGER PRIMARY KEY, " + Kind_Name + " TEXT, " + Kind_Desc_en 
		 + " TEXT, " + Kind_Desc_ar +  " TEXT, " + Kind_Image 
		 + " TEXT, " + Kind_Order + " INTEGER" + ");");
        
        // Cat_ID is stored apart from _id, so the two need not agree; items point to a category
        // through Cat_Kind and Cat_ID.
        db.execSQL("CREATE TABLE " + CatsTable_Name + " (" +  Record_ID 
		 + " INTEGER PRIMARY KEY, " + Cat_Kind + " TEXT, " + Cat_ID 
		 + " INTEGER, " + Cat_Name_en +  " TEXT, " + Cat_Name_ar 
		 + " TEXT, " + Cat_Image + " TEXT, " + Show_Image 
		 + " TEXT, " + Cat_Order + " INTEGER" + ");");
        
        // Prices are TEXT, and getFavTotalPrice parses them with Integer.parseInt, so values
        // stored here must be whole numbers; the Show_ flags are TEXT too.
        db.execSQL("CREATE TABLE " + ItemsTable_Name + " (" +  Record_ID 
			 + " INTEGER PRIMARY KEY, " + Cat_Kind + " TEXT, " + Cat_ID 
			 + " INTEGER, " + Item_ID + " INTEGER, " +  Item_Name_en + " TEXT, " 
			 + Item_Name_ar +  " TEXT, " + Item_About_en + " TEXT, " 
			 + Item_About_ar +  " TEXT, " + Item_Price_en + " TEXT, " 
			 + Item_Price_ar+  " TEXT, " + Item_Currency_en 
			 + " TEXT, " + Item_Currency_ar+  " TEXT, " +  Item_Image 
			 + " TEXT, " + Show_Image + " TEXT, " +  Item_GIF 
			 + " TEXT, " + Show_GIF + " TEXT, " +  Show_Basket 
			 + " TEXT, " + Show_New_Meal + " TEXT, " + Show_Special 
			 + " TEXT, " + Show_Chili + " TEXT, " + Show_Light 
			 + " TEXT, " + Show_Wine + " TEXT, " + Show_Vege 
			 + " TEXT, " + Show_Nut + " TEXT, " + Show_ShellFish 
			 + " TEXT, " + Show_Diary + " TEXT, " + Show_HousePouring 
			 + " TEXT, " +  Item_Order + " INTEGER" + ");");

        db.execSQL("CREATE TABLE " + PromotionsTable_Name + " (" 
		 + Record_ID + " INTEGER PRIMARY KEY, " + Promo_ID + " INTEGER, " 
		 + Promo_Image + " TEXT, " + Promo_Order + " INTEGER" + ");");

        // Holds a URL and its data; DatabaseAdapter can insert and delete rows by _id.
        db.execSQL("CREATE TABLE " + StoredPostsTable_Name 
		 + " (" +  Record_ID + " INTEGER PRIMARY KEY, " 
   		 + Record_URL + " TEXT, " + Record_Data + " TEXT" + ");");
        
        db.execSQL("CREATE TABLE " + ContactsTable_Name 
		 + " (" + Record_ID + " INTEGER PRIMARY KEY, " 
   		 + Record_URL + " TEXT" + ");");
        
        // Item_Qty is the only numeric column the adapter changes in place, through dbIncFavRecord
        // and dbDecFavRecord.
        db.execSQL("CREATE TABLE " + FavoriteTable_Name + " (" 
		 + Record_ID + " INTEGER PRIMARY KEY, " + Item_ID + " INTEGER, " 
   		 + Item_Name_en + " TEXT, " +  Item_Name_ar + " TEXT, " 
		 + Item_Price_en + " TEXT, " + Item_Qty + " INTEGER)" 
		 + " " );

        // The TEXT primary key means each Image_ID can appear only once in the queue.
        db.execSQL("CREATE TABLE " + ImagesToDownloadTable_Name + " (" 
   		 + Image_ID + " TEXT PRIMARY KEY, " + Image_URL + " TEXT)" + ";");

        db.execSQL("CREATE TABLE " + ColorsTable_Name + " (" + Record_ID 
		 + " INTEGER PRIMARY KEY, " + Color_Key + " TEXT, " 
		 + Color_Value + " TEXT);");

        // Holds key/value pairs; DatabaseAdapter fills in its default rows after clearing this
        // table.
        db.execSQL("CREATE TABLE " + SettingsTable_Name
  		 + " (" + Record_ID + " INTEGER PRIMARY KEY, " + Setting_Key 
  		 + " TEXT, " + Setting_Value + " TEXT);");
	}
	
	// this is where we can upgrade the database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the upgrade run even when an earlier version lacked some of these tables.
        db.execSQL("DROP TABLE IF EXISTS " + KindsTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + CatsTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + ItemsTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + PromotionsTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + StoredPostsTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + ContactsTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + FavoriteTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + ImagesToDownloadTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + ColorsTable_Name);
        db.execSQL("DROP TABLE IF EXISTS " + SettingsTable_Name);
        // Rebuilds every table empty, so nothing from the old version is kept.
        onCreate(db);
	}
	

}

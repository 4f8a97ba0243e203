/*
 * Wraps one SQLite database holding a catalogue of kinds, categories and items, plus promotions,
 * colors, key/value settings, a favorites basket, stored posts and a queue of images to download.
 * Callers build it with a Context, call open or openForRead to set the shared db handle that every
 * other method uses, then call close. Writes go through ContentValues or bound SQL. Reads either
 * return a Cursor for the caller to walk or reduce a query to one value with a fallback. Adding a
 * favorite copies fields from the items table into tbl_Favorite and then reports the item's
 * Item_ID and quantity on a background task.
 */
package com.mivizo.thevillage_medi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

public class DatabaseAdapter {
	
	/**
	 * Set only by open or openForRead, so calling any query method before one of them throws
	 * NullPointerException.
	 */
	private SQLiteDatabase db;
	/**
	 * A new helper is made on each open call, and close releases the database through it.
	 */
	private DatabaseOpenHelper dbHelper;
	private Context context;
	
	/**
	 * These names must match the tables that DatabaseOpenHelper creates, because that class owns
	 * the schema.
	 */
	private static final String KindsTable_Name             = "tbl_Kinds";
	private static final String CatsTable_Name             = "tbl_Cats";
	private static final String ItemsTable_Name             = "tbl_Items";
	private static final String PromotionsTable_Name             = "tbl_Promotions";
	private static final String StoredPostsTable_Name = "tbl_StoredPosts";
	private static final String ColorsTable_Name           = "tbl_Colors";
    private static final String SettingsTable_Name         = "tbl_Settings";


	/**
	 * Primary key column of every table except tbl_ImagesToDownload, which is keyed by Image_ID.
	 */
	private static final String Record_ID  = "_id";
	private static final String Item_Name_en = "Item_Name_en";
	private static final String Item_Name_ar = "Item_Name_ar";
	private static final String Item_Price_en = "Item_Price_en";
	private static final String Item_Qty = "Item_Qty";
	
    private static final String FavoriteTable_Name = "tbl_Favorite";
    private static final String ImagesToDownloadTable_Name = "tbl_ImagesToDownload";


	public DatabaseAdapter(Context ctx)
	{
		this.context = ctx;
	}	
	/**
	 * Use this before any insert, update, delete or clear.
	 */
	public DatabaseAdapter open() throws SQLException 
	{
		dbHelper = new DatabaseOpenHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
	}
	/**
	 * getReadableDatabase normally returns the same writable database and falls back to read-only
	 * only when it cannot be opened for writing.
	 */
	public DatabaseAdapter openForRead() throws SQLException 
	{
		dbHelper = new DatabaseOpenHelper(context);
		db = dbHelper.getReadableDatabase();
		return this;
	}
	public void close() {
		// The null check lets close run safely even when open was never called.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
		
	//--------------------- Starting the create functions ----------------------
	
	long dbCreateKindsRecord(ContentValues values) {
		// Each create method returns the row ID from SQLiteDatabase.insert, or -1 when the insert
		// fails, for example on a duplicate key.
		return db.insert(KindsTable_Name, null, values);
	}

	long dbCreateCatsRecord(ContentValues values) {
		return db.insert(CatsTable_Name, null, values);
	}
	
	long dbCreateItemsRecord(ContentValues values) {
		return db.insert(ItemsTable_Name, null, values);
	}
	
	long dbCreatePromotionsRecord(ContentValues values) {
		return db.insert(PromotionsTable_Name, null, values);
	}

	long dbCreateStoredPostsRecord(ContentValues values) {
			return db.insert(StoredPostsTable_Name, null, values);
	}
	
	long dbCreateColorRecord(ContentValues values) {
		return db.insert(ColorsTable_Name, null, values);
	}
	
	long dbCreateSettingRecord(String sKey, String sValue) {
		ContentValues values = new ContentValues();
		// Chooses _id itself with GetNewRecordID instead of letting SQLite assign it.
		values.put(Record_ID, GetNewRecordID(SettingsTable_Name, Record_ID));
		values.put("Setting_Key", sKey);
		values.put("Setting_Value", sValue);
		return db.insert(SettingsTable_Name, null, values);
	}
	
	//--------------------- Starting the update functions ----------------------

	long dbUpdateSettingRecord(String sKey, String sValue) {
		ContentValues values = new ContentValues();
		values.put("Setting_Value", sValue);
		
		String sWhere = "Setting_Key" + "=?"; 
		// Returns the number of rows changed, so a key that is not present yields 0 and adds
		// nothing; new keys need dbCreateSettingRecord.
		return db.update(SettingsTable_Name, values, sWhere, new String[] {sKey});
	}
		
	
	//--------------------- Starting the clear functions ----------------------

	void dbClearSettingsTable() {
		// The defaults are inserted only after the clear; with the table empty, GetNewRecordID
		// gives 1 to Express_TableNumber and 2 to Contract_ID.
		ClearTable(SettingsTable_Name);
		
		//Lets put the defult settings for the store
		dbCreateSettingRecord("Express_TableNumber", "999");	
		dbCreateSettingRecord("Contract_ID", "1");
	}
	
    //--------------------- Starting the Get function parts ---------

	String GetSettingValue(String sSetKey)
	{
		// Returned when no row has the key.
		String sRet = "Not_Found";    
		Cursor cursor = db.rawQuery("SELECT " + "Setting_Value" + " FROM " + SettingsTable_Name + " Where " + "Setting_Key" + " = ?", new String[] {sSetKey});
		if (cursor.moveToFirst()) {
			if (cursor.getCount() > 0) {
				// If the key appears more than once, the last row returned wins.
				cursor.moveToLast();
				sRet = cursor.getString(cursor.getColumnIndex("Setting_Value"));
			}		
		}
		cursor.close();
		// Trimming applies to both the stored value and the fallback, so callers never see
		// surrounding spaces.
		sRet = sRet.trim();
		return sRet;
	}

	Cursor GetKindsTableData() 
	{
		// The caller owns the returned cursor and must close it; the same holds for the other
		// methods that return a Cursor.
		Cursor cursor = db.rawQuery("SELECT " + "Kind_Name" + ", " + "Kind_Image" + " FROM " + KindsTable_Name + " Order By " + "Kind_Order", null);
		return cursor;
	}
	
	Cursor GetCatsTableData(String sKind) 
	{
		Cursor cursor = db.rawQuery("SELECT " + "Cat_ID" + ", " + "Cat_Name_en" + ", " + "Cat_Name_ar" + ", " + "Cat_Image" + ", " +  "Show_Image" + " FROM " + CatsTable_Name + " Where " + "Cat_Kind" + " = ? Order By " + "Cat_Order", new String[] {sKind});
		return cursor;
	}

	Cursor GetItemsTableData(String sCat, String sIndex) 
	{
		// sCat is compared with Cat_Kind and sIndex with Cat_ID, both bound as strings.
		Cursor cursor = db.rawQuery("SELECT * FROM " + ItemsTable_Name + " Where " + "Cat_Kind" + " = ? AND " + "Cat_ID" + " = ? Order By " + "Item_Order", new String[] {sCat, sIndex});
		return cursor;
	}

	String GetColorValue(String sColorKey)
	{
		// Fallback ARGB color used when the key has no row; the lookup otherwise follows the same
		// steps as GetSettingValue.
		String sRet = "#FF6967AB";    
		Cursor cursor = db.rawQuery("SELECT " + "Color_Value" + " FROM " + ColorsTable_Name + " Where " + "Color_Key" + " = ?", new String[] {sColorKey});
		if (cursor.moveToFirst()) {
			if (cursor.getCount() > 0) {
				cursor.moveToLast();
				sRet = cursor.getString(cursor.getColumnIndex("Color_Value"));
			}		
		}
		cursor.close();
		sRet = sRet.trim();
		return sRet;
	}

    // **************** Adding To The Basket ****************
	void dbCreateFavoriteRecord(int iRecID, int iQty) {
		ContentValues values = new ContentValues();
		// The item is found by its row _id in tbl_Items, not by its Item_ID.
		Cursor cursor = db.rawQuery("SELECT * FROM " + ItemsTable_Name + " Where " + Record_ID + " = ?", new String[] {String.valueOf(iRecID)});
		if (cursor.moveToFirst() && cursor.getCount() != 0) {
			//We found the item
			cursor.moveToLast();
			// Name and price are copied at the moment of adding, so later changes to tbl_Items do
			// not change rows already in the basket.
			values.put(Record_ID, GetNewRecordID(FavoriteTable_Name, Record_ID));
			values.put(Item_Name_en, cursor.getString(cursor.getColumnIndex(Item_Name_en)));
			values.put(Item_Name_ar, cursor.getString(cursor.getColumnIndex(Item_Name_ar)));
			values.put(Item_Price_en, cursor.getString(cursor.getColumnIndex(Item_Price_en)));
			values.put(Item_Qty, iQty);
    		db.insert(FavoriteTable_Name, null, values);
			// Runs only when the item was found, and passes Item_ID and the quantity as strings to
			// the background task.
			new PostFavoriteStats().execute(cursor.getString(cursor.getColumnIndex("Item_ID")), String.valueOf(iQty));
		}
		else
		{
			//We did not find the item dont add it
			Log.i("Insert New Favorite", "We did not find the Item");					
		}
		cursor.close();
	}
	
	void dbDeleteFavRecord(String sFavRecID) {
		// Deletes by _id; an id with no row deletes nothing.
		db.delete(FavoriteTable_Name, Record_ID + "=?", new String[] {sFavRecID});
	}

	void dbDeleteStoredPostRecord(String sPostRecID) {
		db.delete(StoredPostsTable_Name, Record_ID + "=?", new String[] {sPostRecID});
	}
	
	void dbIncFavRecord(String sFavRecID) {
		// The quantity changes inside one SQL statement, so no read is needed first; neither this
		// method nor dbDecFavRecord applies a bound.
		String strSQL = "Update " + FavoriteTable_Name + " Set Item_Qty = Item_Qty + 1 Where _id=?";
		db.execSQL(strSQL, new String[] {sFavRecID});
	}

	int getFavCount() {
		int iFavCount = 0;
		// Sums quantities rather than counting rows: two rows with quantities 2 and 3 give 5.
		Cursor cursor = db.rawQuery("SELECT Sum(" + Item_Qty  + ") AS Q_QTY FROM " + FavoriteTable_Name, null);
		if (cursor.moveToFirst()) {
			if (cursor.getCount() != 0) {
				cursor.moveToLast();
				iFavCount = cursor.getInt(cursor.getColumnIndex("Q_QTY")); 
			}		
		}
		cursor.close();
		return iFavCount;
	}
	
	int getFavTotalPrice() {
		int iFinal = 0;
		int iQty = 0;
		int iPrice = 0;
		Cursor cursor = db.rawQuery("SELECT " + Item_Price_en  + ", " + Item_Qty + " FROM " + FavoriteTable_Name, null);
		if (cursor.moveToFirst()) {
			do {
				// Prices are stored as TEXT and parsed as integers, so a value such as "4.50"
				// throws NumberFormatException; rows ("5", 2) and ("3", 1) total 5*2 + 3*1 = 13.
				iPrice = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Item_Price_en)));		
				iQty = cursor.getInt(cursor.getColumnIndex(Item_Qty)); 
				iFinal = iFinal + (iPrice * iQty);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return iFinal;
	}
	
	void dbDecFavRecord(String sFavRecID) {
		String strSQL = "Update " + FavoriteTable_Name + " Set Item_Qty = Item_Qty - 1 Where _id=?";
		db.execSQL(strSQL, new String[] {sFavRecID});
	}
	
	public int GetNewRecordID(String TableName, String KeyName) {
		int iRet = 1;
		
		//Takes the key of the last row and adds one
		Cursor cursor = db.query(TableName, new String[] {KeyName}, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			if (cursor.getCount() != 0) {
				cursor.moveToLast();
				iRet = cursor.getInt(cursor.getColumnIndex(KeyName)); 
				// Keys returned in the order 1, 2, 5 give 6.
				iRet++;
				cursor.close();
				return iRet;
			}		
		}
		cursor.close();
		return iRet;
	}

	public Cursor GetTableData(String TableName) 
	{
		// Returns every column and every row, unfiltered.
		Cursor cursor = db.query(TableName,null,null,null,null,null,null);
		return cursor;
	}

	public int GetTableCount(String TableName) {
		int iRet = 0;
		// TableName is concatenated into the SQL, not bound, so it must be a table name from the
		// schema.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) AS Q_QTY FROM " + TableName, null);
		if (cursor.moveToFirst()) {
			if (cursor.getCount() != 0) {
				cursor.moveToLast();
				iRet = cursor.getInt(cursor.getColumnIndex("Q_QTY")); 
			}		
		}
		cursor.close();
		return iRet;
	}

  //--------------------- Starting The Global Functions ----------------------

	public void dbCreateImagesToDownloadRecord(ContentValues values) {
		// Image_ID is this table's primary key, so a duplicate ID makes insert return -1 and no
		// row is added.
		db.insert(ImagesToDownloadTable_Name, null, values);
	}
	
	public void ClearTable(String TableName) {
		// A null where clause deletes every row but keeps the table itself.
		db.delete(TableName, null, null);
	}

	/**
	 * p[0] is the item's Item_ID and p[1] the quantity, both given by dbCreateFavoriteRecord; both
	 * go to RegFavoritesValues together with the adapter's context.
	 */
	private class PostFavoriteStats extends AsyncTask<String, Void, Void> 
	{
		protected Void doInBackground(String... p) 
		{
			RegFavorites RF = new RegFavorites();
			RF.RegFavoritesValues(context, p[0], p[1]);
			
			return null;
		}
	}

}

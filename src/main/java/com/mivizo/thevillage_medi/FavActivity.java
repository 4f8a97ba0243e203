/*
 * Shows the saved favourites as a list with an item count, an optional money total and a
 * ready-to-order line, in the current language. onCreate reads the language and calls
 * FillListsWithFav. That method reloads colours, fonts and background, reads every favourite row
 * into FavSearch objects, fills the summary text and installs a new FavAdapter. The adapter calls
 * FillListsWithFav again after each delete, increment or decrement, so the screen is always
 * rebuilt from the database and not patched in place. Go_ClearFav empties the favourites table and
 * then rebuilds the screen the same way.
 */
package com.mivizo.thevillage_medi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavActivity extends Activity {
    /**
     * Language code from the launching intent; "en" selects the English labels and settings, and
     * any other value selects the Arabic ones. It must not be null, because it is compared with
     * equals.
     */
    private String Current_Language;

    /**
     * Header text colour, reloaded from the colour table by ManageFontsAndColors on every refresh.
     */
    private int Basket_List_Header_Text_Color;
    /**
     * Colours handed to FavAdapter, keyed by the colour-table names the adapter looks up; a new
     * map is built on each refresh.
     */
    private Map<String, Integer> ListAdapterColors;

    /**
     * Set once the header row is attached, so later refreshes do not add a second header.
     */
    private Boolean HeaderAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fav);

        //Keep The Screen Awake
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Full Screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //Keep The Keyboard Hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Read before FillListsWithFav, which needs it for fonts and labels.
        Current_Language = getIntent().getStringExtra("Current_Language");

        FillListsWithFav();
    }

    /**
     * Takes a View so it matches the form Android uses for layout onClick handlers; finishing
     * returns to the activity below this one on the back stack.
     */
    public void Go_Home(View v){
        finish();
    }

    /**
     * Opens the database for writing and empties the favourites table, then rebuilds the screen so
     * the list and totals show the empty state.
     */
    public void Go_ClearFav(View v){
        DatabaseAdapter db = new DatabaseAdapter(getApplicationContext());

        db.open();
        db.ClearTable("tbl_Favorite");
        db.close();

        FillListsWithFav();
    }

    void FillListsWithFav() {

        ManageFontsAndColors();
        LoadImages();

        // A new header is inflated and coloured on every call, but only the first one is attached
        // to the list (see HeaderAdded).
        @SuppressLint("InflateParams") View header = getLayoutInflater().inflate(R.layout.row_fav_header, null);
        TextView item_nameTxt_en = header.findViewById(R.id.item_nameTxt_en);
        TextView item_nameTxt_Total = header.findViewById(R.id.item_totalTxt);
        TextView item_nameTxt_Price = header.findViewById(R.id.item_priceTxt);
        TextView item_nameTxt_Qty = header.findViewById(R.id.item_qtyTxt);

        item_nameTxt_en.setTextColor(Basket_List_Header_Text_Color);
        item_nameTxt_Total.setTextColor(Basket_List_Header_Text_Color);
        item_nameTxt_Price.setTextColor(Basket_List_Header_Text_Color);
        item_nameTxt_Qty.setTextColor(Basket_List_Header_Text_Color);

        //get favorites from local database
        ListView favList = this.findViewById(R.id.lv_favs);
        ArrayList<FavSearch> favSearchResults = new ArrayList<>();

        DatabaseAdapter dbAdapter = new DatabaseAdapter(getApplicationContext());

        dbAdapter.openForRead();
        FavSearch tmpFavSearch;
        Cursor dbCursor;
        // Whole-number running total of price times quantity; a price that is not a plain integer
        // adds nothing.
        int FavTotalValue = 0;

        dbCursor = dbAdapter.GetTableData("tbl_Favorite");
        // looping through all rows and adding to list
        if (dbCursor.moveToFirst()) {
            do {
                tmpFavSearch = new FavSearch();

                tmpFavSearch.setRec_ID(dbCursor.getInt(dbCursor.getColumnIndex("_id")));
                tmpFavSearch.setItem_Name_en(dbCursor.getString(dbCursor.getColumnIndex("Item_Name_en")));
                tmpFavSearch.setItem_Name_ar(dbCursor.getString(dbCursor.getColumnIndex("Item_Name_ar")));

                tmpFavSearch.setItem_Price(dbCursor.getString(dbCursor.getColumnIndex("Item_Price_en")));

                tmpFavSearch.setItem_Qty(dbCursor.getInt(dbCursor.getColumnIndex("Item_Qty")));

                try {
                    // Example: price "12" with quantity 3 adds 36. A price such as "12.5" or an
                    // empty string makes parseInt throw, so the catch stores "0" as the price; the
                    // row then shows 0 and adds 0 to the total.
                    FavTotalValue += Integer.parseInt(dbCursor.getString(dbCursor.getColumnIndex("Item_Price_en"))) * dbCursor.getInt(dbCursor.getColumnIndex("Item_Qty"));
                } catch (NumberFormatException e) {
                    tmpFavSearch.setItem_Price("0");
                    FavTotalValue += 0 * dbCursor.getInt(dbCursor.getColumnIndex("Item_Qty"));
                }

                // Adding item to list
                favSearchResults.add(tmpFavSearch);
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();

        TextView TotalItemsTxt = findViewById(R.id.tv_TotalItems);
        TextView tv_ReadyToOrderTxt = findViewById(R.id.tv_ReadyToOrder);

        StringBuilder TotalItems = new StringBuilder();
        // The count shown comes from getFavCount, not from the number of rows read above.
        TotalItems.append(String.valueOf(dbAdapter.getFavCount()));
        // Show_Basket_Value must be exactly "True" to show the total and currency; otherwise only
        // the count is shown. The ready-to-order text is set in both branches.
        if (dbAdapter.GetSettingValue("Show_Basket_Value").equals("True")) {
            if (Current_Language.equals("en")) {
                TotalItems.append(" Item(s), ");
                TotalItems.append(String.valueOf(FavTotalValue)).append(" ").append(dbAdapter.GetSettingValue("Basket_Currency_en"));

                tv_ReadyToOrderTxt.setText(dbAdapter.GetSettingValue("Ready_To_Order_Text_en"));
            } else {
                TotalItems.append(" مواد، ");
                TotalItems.append(String.valueOf(FavTotalValue)).append(" ").append(dbAdapter.GetSettingValue("Basket_Currency_ar"));

                tv_ReadyToOrderTxt.setText(dbAdapter.GetSettingValue("Ready_To_Order_Text_ar"));
            }
            TotalItemsTxt.setText(TotalItems);
        } else {
            if (Current_Language.equals("en")) {

                TotalItems.append(" Item(s) ");

                tv_ReadyToOrderTxt.setText(dbAdapter.GetSettingValue("Ready_To_Order_Text_en"));
            } else {

                TotalItems.append(" مواد ");

                tv_ReadyToOrderTxt.setText(dbAdapter.GetSettingValue("Ready_To_Order_Text_ar"));
            }
            TotalItemsTxt.setText(TotalItems);
        }

        // Closed only after the settings reads above, which reuse this open adapter.
        dbAdapter.close();

        //set results on ListView
        if (!(favSearchResults.isEmpty())) {

            FavAdapter favAdapter = new FavAdapter(this, favSearchResults, ListAdapterColors);

            // Without this guard, every refresh would stack another header above the list.
            if (!HeaderAdded) {
                favList.addHeaderView(header);
                HeaderAdded = true;
            }

            // Assign adapter to ListView
            favList.setAdapter(favAdapter);
        } else {
            // With no rows the adapter is removed, which clears any items shown before.
            favList.setAdapter(null);
        }
    }

    /**
     * Uses the inner-screen background from GenerateBackGroundImage, either the custom image or
     * the bundled pattern.
     */
    protected void LoadImages() {
        RelativeLayout main_bg = findViewById(R.id.Main_Layout);

        GenerateBackGroundImage imgGen = new GenerateBackGroundImage();

        BitmapDrawable bg = imgGen.Inner_BG_Tiled(this);
        main_bg.setBackground(bg);
    }

    /**
     * Reads each colour by name from the colour table and applies it, along with the
     * important-text font, to the fixed views. Color.parseColor throws IllegalArgumentException if
     * a stored value is not a colour string it accepts. This runs at the start of each refresh, so
     * colour changes in the database appear on the next refresh.
     */
    public void ManageFontsAndColors() {
        DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
        dbAdapter.openForRead();

        Basket_List_Header_Text_Color = Color.parseColor(dbAdapter.GetColorValue("Basket_List_Header_Text_Color"));
        ListAdapterColors = new HashMap<>();
        ListAdapterColors.put("Basket_List_Item_Text_Color", Color.parseColor(dbAdapter.GetColorValue("Basket_List_Item_Text_Color")));
        ListAdapterColors.put("Basket_Delete_Item_Button_Text_Color", Color.parseColor(dbAdapter.GetColorValue("Basket_Delete_Item_Button_Text_Color")));
        ListAdapterColors.put("Basket_Delete_Item_Button_Background_Color", Color.parseColor(dbAdapter.GetColorValue("Basket_Delete_Item_Button_Background_Color")));

        //ButtonBar Color
        LinearLayout ButtonBar = findViewById(R.id.ButtonsBar);
        ButtonBar.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Menu_Button_Bar_Background_Color")));

        ImageButton btn_GoBack = findViewById(R.id.btn_GoBack);
        // SRC_ATOP tints only the pixels the icon draws and keeps its transparent areas.
        btn_GoBack.setColorFilter(Color.parseColor(dbAdapter.GetColorValue("Menu_Button_Bar_Tint_Color")), PorterDuff.Mode.SRC_ATOP);

        //Order Book Icon
        ImageView img_OrderBook = findViewById(R.id.img_OrderBook);
        img_OrderBook.setColorFilter(Color.parseColor(dbAdapter.GetColorValue("Basket_Order_Book_Tint_Color")), PorterDuff.Mode.SRC_ATOP);

        TextView tv_ReadyToOrderTxt = findViewById(R.id.tv_ReadyToOrder);
        TextView tvMyOrder = findViewById(R.id.tv_MyOrder);
        TextView tvTotalItems = findViewById(R.id.tv_TotalItems);

        Button btnClearAll = findViewById(R.id.btn_ClearFav);

        Typeface importantFont;

        GenerateTypeFace generateTypeFace = new GenerateTypeFace();

        // The font depends on Current_Language, so that field must be set first.
        importantFont = generateTypeFace.ImportantText(this, Current_Language);

        tv_ReadyToOrderTxt.setTypeface(importantFont);
        tv_ReadyToOrderTxt.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Basket_Ready_Text_Color")));

        tvMyOrder.setTypeface(importantFont);
        tvMyOrder.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Basket_MyOrder_Text_Color")));

        tvTotalItems.setTypeface(importantFont);
        tvTotalItems.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Basket_TotalItems_Text_Color")));

        btnClearAll.setTypeface(importantFont);
        btnClearAll.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Basket_Clear_All_Button_Text_Color")));
        btnClearAll.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Basket_Clear_All_Button_Background_Color")));

        dbAdapter.close();
    }

}

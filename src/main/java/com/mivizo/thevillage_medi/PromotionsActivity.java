/*
 * Full-screen, keep-awake screen listing promotion images in one vertical column. onCreate sets
 * the window flags and list layout, then colours the button bar from stored colour values and sets
 * a tiled background. Last, it reads every row of tbl_Promotions into PromotionsSearch items that
 * PromotionsAdapter displays. Each step opens and closes its own DatabaseAdapter.
 */
package com.mivizo.thevillage_medi;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class PromotionsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.promotions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        RecyclerView recyclerView = findViewById(R.id.items_gridview);
        // A span count of 1 makes the grid a single-column vertical list.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.addItemDecoration(new ItemDecoration_Spacing(15));
        ManageFontsAndColors();
        LoadImages();
        FillListsWithPromotions();
    }

    /**
     * Closes this screen and returns to whichever activity started it.
     */
    public void Go_Home(View v){
        finish();
    }

    private void FillListsWithPromotions(){
        GetFirstItemList();
    }

    /**
     * Each row gives an _id and a Promo_Image file name that the adapter later resolves against
     * the app files folder. When the table has no rows, no adapter is set and the list stays
     * blank.
     */
    private void ViewItems() {
        RecyclerView recyclerView = findViewById(R.id.items_gridview);
        List<PromotionsSearch> listSearch = new ArrayList<PromotionsSearch>();
        DatabaseAdapter db = new DatabaseAdapter(getApplicationContext());
        db.openForRead();
        Cursor PromotionsSearchesCursor = db.GetTableData("tbl_Promotions");

        if (PromotionsSearchesCursor.moveToFirst()) {
            do {
                PromotionsSearch prs = new PromotionsSearch();
                prs.setRec_ID(PromotionsSearchesCursor.getInt(PromotionsSearchesCursor.getColumnIndex("_id")));
                prs.setPromo_Image(PromotionsSearchesCursor.getString(PromotionsSearchesCursor.getColumnIndex("Promo_Image")));
                listSearch.add(prs);
            } while (PromotionsSearchesCursor.moveToNext());
        }
        PromotionsSearchesCursor.close();
        db.close();
        if (!listSearch.isEmpty()){
            PromotionsAdapter rcAdapter = new PromotionsAdapter(PromotionsActivity.this, listSearch);
            recyclerView.setAdapter(rcAdapter);
        }
    }

    public void GetFirstItemList(){
        ViewItems();
    }

    /**
     * Both stored values go through Color.parseColor, which throws on text it cannot parse, so
     * they must be colour strings such as #RRGGBB.
     */
    public void ManageFontsAndColors(){
        DatabaseAdapter db = new DatabaseAdapter(this);
        db.openForRead();
        LinearLayout btns_bar = PromotionsActivity.this.findViewById(R.id.ButtonsBar);
        btns_bar.setBackgroundColor(Color.parseColor(db.GetColorValue("Menu_Button_Bar_Background_Color")));
        ImageButton btn_GoBack = PromotionsActivity.this.findViewById(R.id.btn_GoBack);
        int TintColor = Color.parseColor(db.GetColorValue("Menu_Button_Bar_Tint_Color"));
        // SRC_ATOP tints only the icon's drawn pixels and leaves its transparent areas clear.
        btn_GoBack.setColorFilter(TintColor, PorterDuff.Mode.SRC_ATOP);
        db.close();
    }

    protected void LoadImages(){
        RelativeLayout screen = findViewById(R.id.Main_Layout);
        GenerateBackGroundImage gbgi = new GenerateBackGroundImage();
        screen.setBackground(gbgi.Inner_BG_Tiled(this));
    }
}

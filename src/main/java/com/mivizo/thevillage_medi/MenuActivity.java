/*
 * Shows a menu screen that reads kinds, categories and items from the local database through
 * DatabaseAdapter and lists them in English or Arabic. A button bar holds one image button per
 * kind. The selected kind fills a horizontal category list, and the selected category fills the
 * item list below it. Current_Kind, Current_Language and Selected_Cat_Position are the shared
 * state that every refresh path (kind click, category click, language toggle) reads before it
 * re-queries the database. Colors and settings must be loaded before any view is built, because
 * the builders read them from fields. A Handler cycles a social bar through the configured
 * contacts every ten seconds.
 */
package com.mivizo.thevillage_medi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MenuActivity extends Activity {

    /**
     * Kind_Name of the selected kind; kind buttons are tagged with the same string, which is how
     * SetIconState and the click listener match them. Being static, it is shared by every instance
     * of this activity.
     */
    private static String Current_Kind;
    /**
     * Kind chosen by the "Initial_Section" setting; copied into Current_Kind once in onCreate.
     */
    private static String Initial_Kind;
    /**
     * Either "en" or "ar"; it picks the database columns (suffix _en or _ar), the scroll direction
     * and the category list's reverse layout. onCreate replaces it with the caller's
     * "Current_Language" extra.
     */
    private static String Current_Language = "en";

    private CatsAdapter mAdapter;

    /**
     * Background of the kind button whose tag equals Current_Kind; set in ManageFontsAndColors and
     * read by SetIconState.
     */
    private int Menu_Kind_Highlighted_Color;
    private int Menu_Button_Bar_Tint_Color;
    private int Menu_Social_Bar_Tint_Color;
    /**
     * Color maps keyed by the database color names, rebuilt in ManageFontsAndColors and handed
     * unchanged to the category and item adapters.
     */
    private Map<String, Integer> CatsAdapterColors;
    private Map<String, Integer> ItemsAdapterColors;

    private String FaceBookAddress;
    private String Phone_1st;
    private String Phone_2nd;
    private String Text_For_1st_Phone;
    private String Text_For_2nd_Phone;
    private String TwitterAddress;
    private String InstagramAddress;
    /**
     * True only when the stored setting is exactly "True"; any other value hides the language
     * button.
     */
    private boolean Show_LanguageFlipper;

    /**
     * Index of the chosen category in the category list; kept across language toggles so the same
     * position is reselected, and reset to 0 when the kind changes.
     */
    private int Selected_Cat_Position = 0;
    private Handler socialHandler = new Handler();
    /**
     * Next social bar entry to show, from 1 to 6; UpdateSocialBar advances it and wraps it back to
     * 1.
     */
    private int socialMessage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Prevent the screen from turning off
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must be set before LoadSettings and ManageFontsAndColors, because the language button
        // typeface and all list columns depend on it.
        Current_Language = getIntent().getStringExtra("Current_Language");

        // Order matters: settings give Initial_Kind and the social values, colors must exist
        // before buttons are tinted and adapters are built, and the kind buttons must be in the
        // bar before SetIconState can highlight one.
        LoadSettings();
        Current_Kind = Initial_Kind;
        ManageFontsAndColors();
        LoadImages();
        CreateKindButtons();
        SetIconState();
        CheckBasket();
        FillListsWithFood();
        // A delay of 0 shows the first social entry at once; the runnable then reposts itself
        // every 10000 ms.
        socialHandler.postDelayed(socialRunnable, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the basket counter, for example after returning from the basket screen where
        // the count may have changed.
        CheckBasket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen is left, the social bar rotation stops with it.
        socialHandler.removeCallbacks(socialRunnable);
    }

    // Go Back to Home Sections Activity
    public void Go_Home(View v) {
        socialHandler.removeCallbacks(socialRunnable);
        this.finish();
    }

    // Go To Basket List Activity
    public void Go_ShowBasket(View v) {
        Intent myIntent = new Intent(this, FavActivity.class);
        // The basket screen gets the current language so it can show the same one.
        myIntent.putExtra("Current_Language", Current_Language);
        this.startActivity(myIntent);
    }

    // Toggle between English and Arabic Languages
    public void Go_LanguageFlipper(View v) {
        if (Current_Language.equals("en"))
            Current_Language = "ar";
        else
            Current_Language = "en";

        // ChangeDirection must run first: it calls setContentView, which replaces the button bar
        // with an empty one, so CreateKindButtons adds one fresh set of buttons instead of
        // duplicating them. The lists are then refilled with the new language's columns while
        // keeping Current_Kind and Selected_Cat_Position.
        ChangeDirection();
        CreateKindButtons();
        SetIconState();
        CheckBasket();
        FillListsWithFood();
    }

    // Loading Pre-Configurations...............................................
    protected void LoadSettings() {
        // Opens the database only to read the settings table; every value is held in a field so
        // that later code need not query it again.
        DatabaseAdapter mDB = new DatabaseAdapter(this);
        mDB.openForRead();

        Initial_Kind = mDB.GetSettingValue("Initial_Section");
        FaceBookAddress = mDB.GetSettingValue("Social_Facebook");
        TwitterAddress = mDB.GetSettingValue("Social_Twitter");
        InstagramAddress = mDB.GetSettingValue("Social_Instagram");
        Phone_1st = mDB.GetSettingValue("Social_Phone_1st");
        Text_For_1st_Phone = mDB.GetSettingValue("Text_For_1st_Phone");
        Phone_2nd = mDB.GetSettingValue("Social_Phone_2nd");
        Text_For_2nd_Phone = mDB.GetSettingValue("Text_For_2nd_Phone");
        Show_LanguageFlipper = mDB.GetSettingValue("Show_LanguageFlipper").equals("True");

        mDB.close();
    }

    // Create Food Kind Buttons Bar
    private void CreateKindButtons() {

        // Inserts one image button per row of the kinds table, in cursor order, into the bar at
        // positions starting at 2, after the two children already there. Every button gets weight
        // 1, so the buttons share the free width equally.
        final LinearLayout LL = findViewById(R.id.ButtonsBar);

        int kindNo = 0;
        LinearLayout.LayoutParams kindParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);  // weight = 1
        // One shared listener for all kind buttons. A click on the kind that is already selected
        // does nothing. Any other kind becomes current, the category position goes back to the
        // first category, and highlight, basket count and both lists are refreshed.
        View.OnClickListener kindClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                String tagValue = v.getTag().toString();
                if (!tagValue.equals(Current_Kind)) {
                    Current_Kind = tagValue;
                    Selected_Cat_Position = 0;
                    SetIconState();
                    CheckBasket();
                    FillListsWithFood();
                }
            }
        };

        DatabaseAdapter mDB = new DatabaseAdapter(getApplicationContext());
        mDB.openForRead();
        Cursor mCursor = mDB.GetKindsTableData();

        // moveToFirst returns false on an empty kinds table, in which case no buttons are added.
        if (mCursor.moveToFirst()) {
            do {
                ImageButton btnKind = (ImageButton) getLayoutInflater().inflate(R.layout.btn_menubar, null);
                btnKind.setLayoutParams(kindParams);

                // The tag holds Kind_Name; it is the link between a button and Current_Kind.
                btnKind.setTag(mCursor.getString(mCursor.getColumnIndex("Kind_Name")));
                btnKind.setImageDrawable(new GenerateBackGroundImage().SectionIcon(this, mCursor.getString(mCursor.getColumnIndex("Kind_Image"))));
                btnKind.setScaleType(ImageView.ScaleType.FIT_CENTER);
                btnKind.setColorFilter(Menu_Button_Bar_Tint_Color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                // The id equals the child index the button is inserted at; for example the third
                // kind (kindNo 2) gets id 4 and index 4.
                btnKind.setId(kindNo + 2);
                btnKind.setOnClickListener(kindClickListener);

                LL.addView(btnKind, kindNo + 2);

                kindNo++;
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        mDB.close();
    }

    // Set Kind Buttons' State
    private void SetIconState() {
        // Buttons start at child index 2 (see CreateKindButtons), so the loop skips the first two
        // children and stops before the last one; only children in that range are expected to
        // carry a kind tag.
        LinearLayout LL = findViewById(R.id.ButtonsBar);
        int ChildNo = LL.getChildCount();

        for (int i = 2; i < ChildNo - 1; i++) {
            View v = LL.getChildAt(i);
            if (v.getTag().toString().equals(Current_Kind))
                v.setBackgroundColor(Menu_Kind_Highlighted_Color);
            else
                v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    // Get Basket Items' Count
    private void CheckBasket() {
        // Opens a short read-only connection just to count favourites; the count is shown padded
        // with spaces, so 3 becomes " 3 ".
        DatabaseAdapter mDB = new DatabaseAdapter(getApplicationContext());
        mDB.openForRead();

        int FavsCount = mDB.getFavCount();

        mDB.close();

        TextView tvBasketCount = findViewById(R.id.tv_BasketCount);
        String s = " " + String.valueOf(FavsCount) + " ";
        tvBasketCount.setText(s);
    }

    // Move Category List
    public void Go_MoveRight(View v) {
        // In Arabic the category list is laid out in reverse, so position 0 is on the right; the
        // two arrows therefore swap their scroll targets to keep "right" meaning visually right.
        if (Current_Language.equals("en"))
            scrollCatListToRight();
        else
            scrollCatListToLeft();
    }

    public void Go_MoveLeft(View v) {
        if (Current_Language.equals("en"))
            scrollCatListToLeft();
        else
            scrollCatListToRight();
    }

    private void scrollCatListToRight() {
        final RecyclerView CatsList = findViewById(R.id.cats_gridview);

        // Posting defers the scroll until the RecyclerView has handled pending layout. The adapter
        // check covers a kind with no categories, where FillListsWithFood leaves mAdapter null.
        CatsList.post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null)
                    CatsList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
            }
        });
    }

    private void scrollCatListToLeft() {
        final RecyclerView CatsList = findViewById(R.id.cats_gridview);

        CatsList.post(new Runnable() {
            @Override
            public void run() {
                // Position 0 is the first category, drawn at the left in English and at the right
                // in Arabic.
                CatsList.smoothScrollToPosition(0);
            }
        });
    }

    // Fill Category and Items Lists
    private void FillListsWithFood() {
        // Rebuilds the category list for Current_Kind and Current_Language with a new horizontal
        // layout manager, reversed for Arabic so the first category sits at the right edge.
        RecyclerView CatsList = findViewById(R.id.cats_gridview);

        LinearLayoutManager horizontalManager = new LinearLayoutManager(this);
        horizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (Current_Language.equals("ar"))
            horizontalManager.setReverseLayout(true);

        CatsList.setLayoutManager(horizontalManager);

        ArrayList<CatsSearch> SearchResults = new ArrayList<CatsSearch>();

        // Database handler
        DatabaseAdapter mDB = new DatabaseAdapter(getApplicationContext());
        mDB.openForRead();

        // Only the category ID and the name in the current language are copied out; the cursor and
        // database are closed before the adapter is built.
        Cursor mCursor = mDB.GetCatsTableData(Current_Kind);

        if (mCursor.moveToFirst()) {
            do {
                CatsSearch searchCat = new CatsSearch();
                searchCat.setCat_ID(mCursor.getString(mCursor.getColumnIndex("Cat_ID")));
                if (Current_Language.equals("en"))
                    searchCat.setCat_Name(mCursor.getString(mCursor.getColumnIndex("Cat_Name_en")));
                else
                    searchCat.setCat_Name(mCursor.getString(mCursor.getColumnIndex("Cat_Name_ar")));

                SearchResults.add(searchCat);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        mDB.close();

        // With no categories, the list is cleared and mAdapter is set to null, and GetItemList is
        // not called. Otherwise the category at Selected_Cat_Position is selected and its items
        // are loaded at once.
        if (SearchResults.isEmpty()) {
            mAdapter = null;
            CatsList.setAdapter(null);
        } else {
            mAdapter = new CatsAdapter(this, SearchResults, CatsAdapterColors);
            CatsList.setAdapter(mAdapter);
            GetItemList(Selected_Cat_Position);
        }

        // A tap stores the tapped position so that a later language toggle reselects it, marks it
        // in the adapter and loads that category's items.
        ItemClickSupport.addTo(CatsList).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        Log.i("Selected_Cat_Position", String.valueOf(position));
                        Selected_Cat_Position = position;
                        mAdapter.setSelected(Selected_Cat_Position);
                        String Cat_ID = mAdapter.getCat_ID(position);
                        ViewItems(Cat_ID);
                    }
                }
        );
    }

    // Selects the given Category and shows its Items
    private void GetItemList(int CatPosition) {
        // Looks up the category ID at the given position, marks that position as selected, and
        // loads the items for that ID. It expects mAdapter to be set.
        final String Cat_ID = mAdapter.getCat_ID(CatPosition);
        mAdapter.setSelected(CatPosition);
        ViewItems(Cat_ID);
    }

    // List of Food Items
    private void ViewItems(String Category_ID) {
        // Builds a new layout manager and adapter on every call, so switching category, kind or
        // language always shows a fresh item list.
        RecyclerView ItemsList = findViewById(R.id.items_gridview);

        LinearLayoutManager itemsManager = new LinearLayoutManager(this);
        // Portrait stacks items vertically, and any other orientation lists them horizontally.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            itemsManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            itemsManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }

        ItemsList.setHasFixedSize(true);
        ItemsList.setLayoutManager(itemsManager);

        ArrayList<ItemsSearch> SearchResults = new ArrayList<ItemsSearch>();

        // Database handler
        DatabaseAdapter mDB = new DatabaseAdapter(getApplicationContext());
        mDB.openForRead();

        // Rows are filtered by both the current kind and the category ID. Text columns come from
        // the _en or _ar set, while image, GIF and Show_* flags are copied as raw strings for
        // ItemsAdapter to interpret.
        Cursor mCursor = mDB.GetItemsTableData(Current_Kind, Category_ID);
        if (mCursor.moveToFirst()) {
            do {
                ItemsSearch searchItem = new ItemsSearch();
                searchItem.setRec_ID(mCursor.getInt(mCursor.getColumnIndex("_id")));
                searchItem.setCat_Kind(Current_Kind);
                if (Current_Language.equals("en")) {
                    searchItem.setItem_Name(mCursor.getString(mCursor.getColumnIndex("Item_Name_en")));
                    searchItem.setItem_About(mCursor.getString(mCursor.getColumnIndex("Item_About_en")));
                    searchItem.setItem_Price(mCursor.getString(mCursor.getColumnIndex("Item_Price_en")));
                    searchItem.setItem_Currency(mCursor.getString(mCursor.getColumnIndex("Item_Currency_en")));
                } else {
                    searchItem.setItem_Name(mCursor.getString(mCursor.getColumnIndex("Item_Name_ar")));
                    searchItem.setItem_About(mCursor.getString(mCursor.getColumnIndex("Item_About_ar")));
                    searchItem.setItem_Price(mCursor.getString(mCursor.getColumnIndex("Item_Price_ar")));
                    searchItem.setItem_Currency(mCursor.getString(mCursor.getColumnIndex("Item_Currency_ar")));
                }
                searchItem.setItem_Image(mCursor.getString(mCursor.getColumnIndex("Item_Image")));
                searchItem.setShow_Image(mCursor.getString(mCursor.getColumnIndex("Show_Image")));
                searchItem.setItem_GIF(mCursor.getString(mCursor.getColumnIndex("Item_GIF")));
                searchItem.setShow_GIF(mCursor.getString(mCursor.getColumnIndex("Show_GIF")));

                searchItem.setShow_Basket(mCursor.getString(mCursor.getColumnIndex("Show_Basket")));
                searchItem.setShow_Chili(mCursor.getString(mCursor.getColumnIndex("Show_Chili")));
                searchItem.setShow_New_Meal(mCursor.getString(mCursor.getColumnIndex("Show_New_Meal")));
                searchItem.setShow_Special(mCursor.getString(mCursor.getColumnIndex("Show_Special")));
                searchItem.setShow_Chili(mCursor.getString(mCursor.getColumnIndex("Show_Chili")));
                searchItem.setShow_Light(mCursor.getString(mCursor.getColumnIndex("Show_Light")));
                searchItem.setShow_Wine(mCursor.getString(mCursor.getColumnIndex("Show_Wine")));
                searchItem.setShow_Vege(mCursor.getString(mCursor.getColumnIndex("Show_Vege")));
                searchItem.setShow_Nut(mCursor.getString(mCursor.getColumnIndex("Show_Nut")));
                searchItem.setShow_ShellFish(mCursor.getString(mCursor.getColumnIndex("Show_ShellFish")));
                searchItem.setShow_Diary(mCursor.getString(mCursor.getColumnIndex("Show_Diary")));
                searchItem.setShow_HousePouring(mCursor.getString(mCursor.getColumnIndex("Show_HousePouring")));

                SearchResults.add(searchItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        mDB.close();

        // An empty category clears the item list. Otherwise the basket button and counter views
        // are passed to the adapter, which holds these view references.
        if (SearchResults.isEmpty()) {
            ItemsList.setAdapter(null);
        } else {
            ImageButton btnBasketItem = findViewById(R.id.btn_Basket);
            TextView tvBasketCount = findViewById(R.id.tv_BasketCount);

            ItemsList.setAdapter(new ItemsAdapter(this, SearchResults, Current_Language, btnBasketItem, tvBasketCount, ItemsAdapterColors));
        }
    }

    // Social Activities Bar
    private void UpdateSocialBar() {
        // Shows one entry per call and advances socialMessage. An entry whose setting is "####" is
        // skipped by moving to the next number and calling itself again. Case 6 has no condition
        // and always resets to 1, so the recursion ends within one round. Example: with Facebook
        // and Twitter both "####" and socialMessage 1, the call goes on to 2 and then 3, shows
        // Instagram and leaves socialMessage at 4.
        ImageView SocialIcon = findViewById(R.id.img_SocialIcon);
        TextView SocialAddress = findViewById(R.id.tv_SocialAddress);
        TextView SocialText = findViewById(R.id.tv_SocialText);

        switch (socialMessage) {
            case 1:
                if (FaceBookAddress.equals("####")) {
                    socialMessage = socialMessage + 1;
                    UpdateSocialBar();
                } else {
                    SocialIcon.setImageResource(R.drawable.ic_facebook);
                    SocialIcon.setColorFilter(Menu_Social_Bar_Tint_Color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    SocialAddress.setText(FaceBookAddress);
                    SocialText.setText(getResources().getText(R.string.Follow_Us_On));
                    socialMessage = socialMessage + 1;
                }
                break;
            case 2:
                if (TwitterAddress.equals("####")) {
                    socialMessage = socialMessage + 1;
                    UpdateSocialBar();
                } else {
                    SocialIcon.setImageResource(R.drawable.ic_twitter);
                    SocialIcon.setColorFilter(Menu_Social_Bar_Tint_Color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    SocialAddress.setText(TwitterAddress);
                    SocialText.setText(getResources().getText(R.string.Follow_Us_On));
                    socialMessage = socialMessage + 1;
                }
                break;
            case 3:
                if (InstagramAddress.equals("####")) {
                    socialMessage = socialMessage + 1;
                    UpdateSocialBar();
                } else {
                    SocialIcon.setImageResource(R.drawable.ic_instagram);
                    SocialIcon.setColorFilter(Menu_Social_Bar_Tint_Color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    SocialAddress.setText(InstagramAddress);
                    SocialText.setText(getResources().getText(R.string.Follow_Us_On));
                    socialMessage = socialMessage + 1;
                }
                break;
            case 4:
                if (Phone_1st.equals("####")) {
                    socialMessage = socialMessage + 1;
                    UpdateSocialBar();
                } else {
                    SocialIcon.setImageResource(R.drawable.ic_phone);
                    SocialIcon.setColorFilter(Menu_Social_Bar_Tint_Color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    SocialAddress.setText(Phone_1st);
                    SocialText.setText(Text_For_1st_Phone);
                    socialMessage = socialMessage + 1;
                }
                break;
            case 5:
                if (Phone_2nd.equals("####")) {
                    socialMessage = socialMessage + 1;
                    UpdateSocialBar();
                } else {
                    SocialIcon.setImageResource(R.drawable.ic_phone);
                    SocialIcon.setColorFilter(Menu_Social_Bar_Tint_Color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    SocialAddress.setText(Phone_2nd);
                    SocialText.setText(Text_For_2nd_Phone);
                    socialMessage = socialMessage + 1;
                }
                break;
            case 6:
                // The last entry uses a fixed logo with its own colors, so the tint filter applied
                // to the other icons is cleared.
                SocialIcon.setImageResource(R.drawable.social_cham);
                SocialIcon.clearColorFilter();
                SocialAddress.setText(getResources().getText(R.string.Cham_Solutions_Programs));
                SocialText.setText(getResources().getText(R.string.Powered_By));
                socialMessage = 1;
                break;
        }
    }

    /**
     * Each run shows the next social entry and schedules itself again ten seconds later; removing
     * this runnable from socialHandler stops the cycle.
     */
    private Runnable socialRunnable = new Runnable() {
        @Override
        public void run() {
            UpdateSocialBar();
            socialHandler.postDelayed(this, 10000);
        }
    };

    // Set Background Images
    protected void LoadImages(){
        RelativeLayout RL = findViewById(R.id.Main_Layout);
        // The tiled background is rebuilt each time the layout is set, since setContentView
        // replaces the view that held it.
        RL.setBackground(new GenerateBackGroundImage().Inner_BG_Tiled(this));
    }

    // Apply the Current Language Locale and rebuild the layout
    private void ChangeDirection() {
        // Setting the default locale and updating the resources configuration makes later
        // getString and getText calls return the selected language's strings, including the layout
        // inflated right after.
        Locale locale = new Locale(Current_Language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Reinflating the layout discards every view, so colors and the background must be applied
        // again. The social cycle is removed first and then restarted with no delay, so only one
        // chain runs and the new social bar is filled at once.
        setContentView(R.layout.menu);
        ManageFontsAndColors();
        LoadImages();
        socialHandler.removeCallbacks(socialRunnable);
        socialHandler.postDelayed(socialRunnable, 0);
    }

    // Set Fonts and Colors
    private void ManageFontsAndColors() {

        // Every color is stored as a string and converted with Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse, such as an empty or missing value.
        // Each stored color must therefore be in a form like "#RRGGBB".
        DatabaseAdapter mDB = new DatabaseAdapter(this);
        mDB.openForRead();

        // Categories Bar.......................................................
        //Set Colors for Category Titles...
        CatsAdapterColors = new HashMap<>();
        CatsAdapterColors.put("Menu_Cat_Name_Normal_Text_Color", Color.parseColor(mDB.GetColorValue("Menu_Cat_Name_Normal_Text_Color")));
        CatsAdapterColors.put("Menu_Cat_Name_Selected_Text_Color", Color.parseColor(mDB.GetColorValue("Menu_Cat_Name_Selected_Text_Color")));
        CatsAdapterColors.put("Menu_Cat_Heart_Tint_Color", Color.parseColor(mDB.GetColorValue("Menu_Cat_Heart_Tint_Color")));

        //Set Colors for Items List.............................................
        ItemsAdapterColors = new HashMap<>();
        ItemsAdapterColors.put("Menu_Item_Card_Background_Color", Color.parseColor(mDB.GetColorValue("Menu_Item_Card_Background_Color")));
        ItemsAdapterColors.put("Menu_Item_Name_Text_Color", Color.parseColor(mDB.GetColorValue("Menu_Item_Name_Text_Color")));
        ItemsAdapterColors.put("Menu_Item_About_Text_Color", Color.parseColor(mDB.GetColorValue("Menu_Item_About_Text_Color")));
        ItemsAdapterColors.put("Menu_Item_Price_Text_Color", Color.parseColor(mDB.GetColorValue("Menu_Item_Price_Text_Color")));
        ItemsAdapterColors.put("Menu_Item_Currency_Text_Color", Color.parseColor(mDB.GetColorValue("Menu_Item_Currency_Text_Color")));
        ItemsAdapterColors.put("Menu_Add_Button_Text_Color", Color.parseColor(mDB.GetColorValue("Menu_Add_Button_Text_Color")));
        ItemsAdapterColors.put("Menu_Add_Button_Background_Color", Color.parseColor(mDB.GetColorValue("Menu_Add_Button_Background_Color")));
        ItemsAdapterColors.put("Menu_Add_Button_Tint_Color", Color.parseColor(mDB.GetColorValue("Menu_Add_Button_Tint_Color")));

        // These three are kept in fields because they are read later: the highlight by
        // SetIconState, the button tint by CreateKindButtons, and the social tint by
        // UpdateSocialBar.
        Menu_Kind_Highlighted_Color = Color.parseColor(mDB.GetColorValue("Menu_Kind_Highlighted_Color"));
        Menu_Button_Bar_Tint_Color = Color.parseColor(mDB.GetColorValue("Menu_Button_Bar_Tint_Color"));
        Menu_Social_Bar_Tint_Color = Color.parseColor(mDB.GetColorValue("Menu_Social_Bar_Tint_Color"));

        // General Lists........................................................
        //Set Colors and Typeface for Kind & Basket Buttons...
        LinearLayout LL = findViewById(R.id.ButtonsBar);
        LL.setBackgroundColor(Color.parseColor(mDB.GetColorValue("Menu_Button_Bar_Background_Color")));

        ImageButton btnHome = findViewById(R.id.btn_GoBack);
        btnHome.setColorFilter(Menu_Button_Bar_Tint_Color, android.graphics.PorterDuff.Mode.SRC_ATOP);

        ImageButton btnShowBasket = findViewById(R.id.btn_Basket);
        btnShowBasket.setColorFilter(Menu_Button_Bar_Tint_Color, android.graphics.PorterDuff.Mode.SRC_ATOP);

        Button btnLanguageFlipper = findViewById(R.id.btn_LanguageFlipper);
        btnLanguageFlipper.setText(getString(R.string.btn_LanguageFlipper));
        btnLanguageFlipper.setTextColor(Menu_Button_Bar_Tint_Color);
        // The language button uses the typeface of the language it switches to: Arabic while
        // English is showing, and English while Arabic is showing.
        if (Current_Language.equals("en"))
            btnLanguageFlipper.setTypeface(new GenerateTypeFace().ImportantText(this, "ar"));
        else
            btnLanguageFlipper.setTypeface(new GenerateTypeFace().ImportantText(this, "en"));
        if (Show_LanguageFlipper)
            btnLanguageFlipper.setVisibility(View.VISIBLE);
        else
            btnLanguageFlipper.setVisibility(View.GONE);

        //Set Colors for Social Activities Bar..
        RelativeLayout RL = findViewById(R.id.SocialBar);
        RL.setBackgroundColor(Color.parseColor(mDB.GetColorValue("Menu_Social_Bar_Background_Color")));

        View v1 = findViewById(R.id.v_LineAbove);
        View v2 = findViewById(R.id.v_LineBelow);
        // The lines above and below, both arrows and the category list share the category bar
        // color, so the bar appears as one strip.
        v1.setBackgroundColor(Color.parseColor(mDB.GetColorValue("Menu_Categories_Bar_Background_Color")));
        v2.setBackgroundColor(Color.parseColor(mDB.GetColorValue("Menu_Categories_Bar_Background_Color")));

        ImageView goLeft = findViewById(R.id.img_GoLeft);
        ImageView goRight = findViewById(R.id.img_GoRight);
        goLeft.setBackgroundColor(Color.parseColor(mDB.GetColorValue("Menu_Categories_Bar_Background_Color")));
        goLeft.setColorFilter(Color.parseColor(mDB.GetColorValue("Menu_Cat_Heart_Tint_Color")));
        goRight.setBackgroundColor(Color.parseColor(mDB.GetColorValue("Menu_Categories_Bar_Background_Color")));
        goRight.setColorFilter(Color.parseColor(mDB.GetColorValue("Menu_Cat_Heart_Tint_Color")));

        // Categories Bar.......................................................
        //Set Background Color for Recycler View of Category List...
        RecyclerView recyclerViewCats = findViewById(R.id.cats_gridview);
        recyclerViewCats.setBackgroundColor(Color.parseColor(mDB.GetColorValue("Menu_Categories_Bar_Background_Color")));

        // Social Bar...........................................................
        TextView tvSocialAddress = findViewById(R.id.tv_SocialAddress);
        TextView tvSocialText = findViewById(R.id.tv_SocialText);

        tvSocialAddress.setTextColor(Color.parseColor(mDB.GetColorValue("Menu_Social_Address_Text_Color")));
        tvSocialText.setTextColor(Color.parseColor(mDB.GetColorValue("Menu_Social_Text_Text_Color")));

        // The basket counter gets a rounded badge: button bar fill, corner radius 30 px and a 1 px
        // border in the counter border color.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(mDB.GetColorValue("Menu_Button_Bar_Background_Color"))); // Changes this drawbale to use a single color instead of a gradient
        gd.setCornerRadius(30);
        gd.setStroke(1, Color.parseColor(mDB.GetColorValue("Menu_Basket_Counter_Border_Color")));

        TextView tvCounter = findViewById(R.id.tv_BasketCount);
        tvCounter.setTextColor(Color.parseColor(mDB.GetColorValue("Menu_Basket_Counter_Text_Color")));
        tvCounter.setBackgroundDrawable(gd);
        mDB.close();
    }
}

/*
 * Runs the home screen of a menu app: it reads settings from shared preferences and a local
 * database, applies the chosen language, themes the button bars from stored colors, and shows a
 * badge with the number of stored posts. The menu buttons open other screens only while
 * contractResult reports "Valid". CheckContract builds that value and CheckContractThread may
 * later replace it. Pressing back twice within ten seconds asks for the master password before
 * settings open. On first run a dialog stores profile credentials and starts GetLatestFiles, which
 * chains into GetUpdatedImages; that task clears the first-run flag and rebuilds the screen.
 */
package com.mivizo.thevillage_medi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends Activity {

    /**
     * Loaded from the "Master_Password" preference by LoadSettings, with this same value as the
     * fallback when the preference is absent.
     */
    private String MasterPassword ="1111";
    /**
     * Taken from the "Initial_Language" database setting, with "en" used when the lookup returns
     * "Not_Found". Only onCreate copies it into Current_Language, so a language flip survives
     * later onStart and onResume calls.
     */
    private String App_Language ="en";
    private String Current_Language ="en";
    /**
     * CheckPassword opens the settings screen only when this holds 1. onBackPressed sets it, and
     * no other value leads anywhere.
     */
    private Integer CheckPasswordChoice=0;
    /**
     * Armed by the first back press and cleared by r ten seconds later, so only a second press
     * inside that window opens the password dialog.
     */
    private boolean BackPressed=false;
    /**
     * Compared case-insensitively with "True"; any other stored value hides the logo.
     */
    private String showLogoFile="False";
    /**
     * "Landscape" selects the landscape bar; every other value, including a failed lookup, selects
     * the portrait bar.
     */
    private String btnBar_Orientation="Landscape";
    /**
     * Stored as a string flag; it becomes "False" only after GetUpdatedImages finishes.
     */
    private String isFirstRun="True";

    /**
     * Set to null after each dismissal, so every call to ShowFirstRunDialog builds a fresh dialog.
     */
    Dialog firstRunDialog;
    /**
     * Shared by both download tasks, and each onPreExecute replaces it. GetUpdatedImages starts
     * only from GetLatestFiles.onPostExecute after the previous dialog is dismissed, so the two
     * never show at once.
     */
    private ProgressDialog pd;

    /**
     * Copied from the first-run dialog fields and saved to the "Profile_ID" and "Profile_PA"
     * preferences.
     */
    String entered_Profile_ID="";
    String entered_Profile_PA="";

    /**
     * Delays the disarming of the back-press flag; resetTimeout keeps at most one pending run of
     * r.
     */
    Handler h=new Handler();
    Runnable r=new Runnable() {
        @Override
        public void run() {
            BackPressed=false;
        }
    };

    /**
     * Read by every Go_ method and rebuilt from scratch by each CheckContract call. It is first
     * built in onResume, before the buttons can be tapped. CheckContractThread may swap it later,
     * so the Go_ methods can see a newer value than the last CheckContract produced.
     */
    private ContentValues contractResult;
    /**
     * Written on the background thread by CheckContractThread and read only in its onPostExecute.
     */
    private ContentValues tempContractResult;
    /**
     * Holds either the GetProfileSettings result or a synthesized "No Internet" entry. Its "Code"
     * decides whether the other downloads and the image step run.
     */
    private ContentValues regProfileResult;

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With readAgain false, the preference defaults from the XML are applied only if they have
        // never been applied before, so values the user has changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // The database is opened and closed once here, before LoadSettings reads through
        // openForRead.
        DatabaseAdapter dbAdapter = new DatabaseAdapter(getApplicationContext());
        dbAdapter.open();
        dbAdapter.close();
        LoadSettings();
        Current_Language=App_Language;
        // A missing preference reads as "True", so a fresh install shows the credentials dialog at
        // once.
        if (isFirstRun.equals("True")){
            ShowFirstRunDialog();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        LoadSettings();
        // ChangeDirection re-inflates the layout, so image loading and styling must come after it;
        // otherwise they would apply to views that have just been replaced.
        ChangeDirection();
        LoadImages();
        // Arms the timer that clears BackPressed, so a press left over from before the screen
        // restarted does not count as the first of two.
        resetTimeout(10);
        ManageFontsAndColors();
        getStoredPostsCount();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilds contractResult first, so its "Valid" default is in place before any button can
        // be tapped. A network check started here may overwrite it later.
        CheckContract();
        LoadSettings();
        ChangeDirection();
        LoadImages();
        ManageFontsAndColors();
        getStoredPostsCount();

        // Slides the chosen button bar in on every resume, and also the logo when it is enabled.
        GoShow();
    }

    /**
     * Toggles between "en" and "ar"; any value other than "en" becomes "en". The screen is then
     * rebuilt in the same order as onResume, minus the show animation.
     */
    public void Go_LanguageFlipper(View view){
        if (Current_Language.equals("en")){
            Current_Language="ar";
        }else{
            Current_Language="en";
        }
        CheckContract();
        LoadSettings();
        ChangeDirection();
        LoadImages();
        ManageFontsAndColors();
        getStoredPostsCount();
    }

    /**
     * Removing the pending runnable first means repeated calls restart the countdown rather than
     * stacking runs. For example, 10 seconds posts r after 10000 ms.
     */
    private void resetTimeout(int seconds)
    {
        h.removeCallbacks(r);
        h.postDelayed(r, seconds*1000);
    }

    /**
     * super is never called, so back never closes this screen. A first press arms BackPressed; a
     * second press within ten seconds shows the password dialog. BackPressed stays set until r
     * fires, so further presses inside the same window open the dialog again.
     */
    @Override
    public void onBackPressed()
    {
        if (BackPressed){
            CheckPasswordChoice =1;
            ManageFontsAndColors();
            getStoredPostsCount();
            // CheckPassword only shows the dialog and returns at once. The calls around it refresh
            // the screen before any answer is given; the settings screen opens later from the
            // dialog's OK button.
            CheckPassword();
            getStoredPostsCount();
            ManageFontsAndColors();
            LoadImages();
        }else{
            BackPressed=true;
            resetTimeout(10);
        }
    }

    private void GoHide(){
        final LinearLayout btnBar_Layout;
        Animation hideAnim;
        if (btnBar_Orientation.equals("Landscape")){
            btnBar_Layout=findViewById(R.id.ButtonsBar_Landscape);
            hideAnim= AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        }else{
            btnBar_Layout=findViewById(R.id.ButtonsBar_Portrait);
            hideAnim= AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        }
        btnBar_Layout.setVisibility(View.GONE);
        btnBar_Layout.startAnimation(hideAnim);
    }

    /**
     * Picks the bar that setBtnBarsOrientations left visible and animates it in; the logo is
     * animated only when showLogoFile enables it.
     */
    private void GoShow(){
        final LinearLayout btnBar_Layout;
        Animation showAnim;

        if (btnBar_Orientation.equals("Landscape")){
            btnBar_Layout=findViewById(R.id.ButtonsBar_Landscape);
            showAnim= AnimationUtils.loadAnimation(this, R.anim.push_down_in);
        }else{
            btnBar_Layout=findViewById(R.id.ButtonsBar_Portrait);
            showAnim= AnimationUtils.loadAnimation(this, R.anim.push_down_in);

        }
        btnBar_Layout.setVisibility(View.VISIBLE);
        btnBar_Layout.startAnimation(showAnim);
        if (showLogoFile.equalsIgnoreCase("True")){
            final ImageView logo=findViewById(R.id.img_ClientLogo);
            showAnim= AnimationUtils.loadAnimation(this, R.anim.push_up_in);
            logo.startAnimation(showAnim);
        }
    }

    /**
     * Each Go_ method follows the same gate: the target opens only when "Contract_Status" is
     * exactly "Valid". Any other status, such as "Not Sure", shows the stored "Contract_Message"
     * as a toast instead. The current language is passed along as an extra.
     */
    public void Go_AboutUs(View v)
    {
        if (contractResult.getAsString("Contract_Status").equals("Valid")){
            Intent i=new Intent(MainActivity.this,AboutUsActivity.class);
            i.putExtra("Current_Language",Current_Language);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and closes the
            // screens above it, instead of stacking a second copy.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else{
            ShowToast(contractResult.getAsString("Contract_Message"));
        }
    }

    public void Go_FoodMenu(View v)
    {
        if (contractResult.getAsString("Contract_Status").equals("Valid")){
            Intent i=new Intent(MainActivity.this,MenuActivity.class);
            i.putExtra("Current_Language",Current_Language);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else{
            ShowToast(contractResult.getAsString("Contract_Message"));
        }
    }

    public void Go_Promotions(View v)
    {
        if (contractResult.getAsString("Contract_Status").equals("Valid")){
            Intent i=new Intent(MainActivity.this,PromotionsActivity.class);
            i.putExtra("Current_Language",Current_Language);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }else{
            ShowToast(contractResult.getAsString("Contract_Message"));
        }
    }

    public void Go_Survey(View v)
    {
        if (contractResult.getAsString("Contract_Status").equals("Valid")){
            // Unlike the three methods above, this one starts the screen without
            // FLAG_ACTIVITY_CLEAR_TOP, so each tap stacks a new instance.
            Intent i=new Intent(MainActivity.this,ExpressActivity.class);
            i.putExtra("Current_Language",Current_Language);
            startActivity(i);
        }else{
            ShowToast(contractResult.getAsString("Contract_Message"));
        }
    }


    public void Go_VIP(View v)
    {

        if (contractResult.getAsString("Contract_Status").equals("Valid")){
            // Uses the same gate and extra as Go_Survey, also without FLAG_ACTIVITY_CLEAR_TOP.
            Intent i=new Intent(MainActivity.this,ContactsActivity.class);
            i.putExtra("Current_Language",Current_Language);
            startActivity(i);
        }else{
            ShowToast(contractResult.getAsString("Contract_Message"));
        }

    }


    /**
     * Counts the rows in tbl_StoredPosts and shows them as a bracketed badge, for example 3 rows
     * shows "(3)". Zero rows clears the badge and hides it with INVISIBLE, which keeps its layout
     * space.
     */
    private void getStoredPostsCount()
    {
        TextView mailBadge;
        mailBadge=findViewById(R.id.tv_StoredPostsCount);
        DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
        dbAdapter.openForRead();
        int count;
        count=dbAdapter.GetTableCount("tbl_StoredPosts");
        if (count>0){
            mailBadge.setText("(" + String.valueOf(count)+ ")");
            mailBadge.setVisibility(View.VISIBLE);
        }else{
            mailBadge.setText("");
            mailBadge.setVisibility(View.INVISIBLE);
        }
        dbAdapter.close();
    }

    /**
     * Sets the JVM default locale and the resource configuration to Current_Language, so strings
     * and layout direction resolve for "en" or "ar". Re-inflating the layout replaces every view
     * and drops earlier styling, which is why callers run LoadImages, ManageFontsAndColors and
     * getStoredPostsCount afterwards.
     */
    private void ChangeDirection()
    {
        Locale locale = new Locale(Current_Language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_main);
        // The freshly inflated layout has its default visibilities, so the bar choice has to be
        // applied again.
        setBtnBarsOrientations();
    }

    /**
     * The password and first-run flag come from shared preferences, and orientation, logo and
     * language from the settings table. Only the language gets a fallback when the lookup returns
     * "Not_Found"; the other two simply fall into their non-matching branches.
     */
    protected void LoadSettings()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MasterPassword=prefs.getString("Master_Password","1111");
        isFirstRun=prefs.getString("isFirstRun","True");
        DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
        dbAdapter.openForRead();
        btnBar_Orientation=dbAdapter.GetSettingValue("Orientation");
        showLogoFile=dbAdapter.GetSettingValue("Show_LogoFile");
        App_Language=dbAdapter.GetSettingValue("Initial_Language");
        if (App_Language.equals("Not_Found")){
            App_Language="en";
        }
        dbAdapter.close();
    }

    /**
     * Shows or hides the logo and sets the tiled background, both from GenerateBackGroundImage. It
     * must run after every re-inflation, because setContentView discards the previous images.
     */
    protected void LoadImages()
    {
        GenerateBackGroundImage bg = new GenerateBackGroundImage();
        ImageView img_ClientLogo;

        img_ClientLogo=findViewById(R.id.img_ClientLogo);

        //show or hide logo
        if (showLogoFile.equalsIgnoreCase("True")){
            img_ClientLogo.setVisibility(View.VISIBLE);
            img_ClientLogo.setImageDrawable(bg.LogoFile(this));
        }
        else{
            img_ClientLogo.setVisibility(View.GONE);
        }

        //set background image
        RelativeLayout rl_Main_Layout=findViewById(R.id.Main_Layout);
        rl_Main_Layout.setBackground(bg.Main_BG_Tiled(this));
    }

    /**
     * Compares the trimmed input with MasterPassword. A wrong entry or Cancel just closes the
     * dialog without a message. When the stored password still equals the default "1111", the
     * message text is swapped for PassDialog_Msg1111.
     */
    public void CheckPassword()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.PassDialog_Title);
        alertDialog.setMessage(R.string.PassDialog_Msg);
        alertDialog.setIcon(R.drawable.ic_password);

        if (MasterPassword.equals("1111")) {
            alertDialog.setMessage(R.string.PassDialog_Msg1111);
        }

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alertDialog.setView(input);

        alertDialog.setPositiveButton(R.string.okButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                if(MasterPassword.equals(input.getText().toString().trim())) {
                    if(CheckPasswordChoice ==1) {
                        Intent i=new Intent(MainActivity.this,SetPreferenceActivity.class);
                        startActivity(i);
                    }
                }
            }
        });

        alertDialog.setNegativeButton(R.string.cancelButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    public void ShowToast(String message_to_show)
    {
        // Uses the application context so the toast does not hold onto this activity; the toast is
        // centered and shown for the long duration.
        Toast toast = Toast.makeText(getApplicationContext(), message_to_show,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Exactly one of the two bars is visible afterwards: landscape only when btnBar_Orientation is
     * "Landscape", portrait otherwise.
     */
    private void setBtnBarsOrientations()
    {
        LinearLayout btnLayoutLand, btnLayoutPort;
        btnLayoutLand=findViewById(R.id.ButtonsBar_Landscape);
        btnLayoutPort=findViewById(R.id.ButtonsBar_Portrait);
        if (btnBar_Orientation.equals("Landscape")){
            btnLayoutLand.setVisibility(View.VISIBLE);
            btnLayoutPort.setVisibility(View.GONE);
        }else{
            btnLayoutLand.setVisibility(View.GONE);
            btnLayoutPort.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every color is looked up by key in the database and parsed with Color.parseColor, which
     * throws IllegalArgumentException for a string it cannot read. Landscape and portrait buttons
     * of the same kind share one tinted icon and the same colors, so the two bars always look
     * alike.
     */
    public void ManageFontsAndColors()
    {
        DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
        dbAdapter.openForRead();

        // Each icon is tinted with its button's text color using SRC_ATOP, so only the icon's own
        // pixels take the color.
        Drawable ourMenuIcon=ContextCompat.getDrawable(this,R.drawable.ic_ourmenu);
        ourMenuIcon.setColorFilter(Color.parseColor(dbAdapter.GetColorValue("Home_OurMenu_Text_Color")), PorterDuff.Mode.SRC_ATOP);
        Drawable promotionsIcon=ContextCompat.getDrawable(this,R.drawable.ic_special);
        promotionsIcon.setColorFilter(Color.parseColor(dbAdapter.GetColorValue("Home_Promotions_Text_Color")), PorterDuff.Mode.SRC_ATOP);
        Drawable aboutUsIcon=ContextCompat.getDrawable(this,R.drawable.ic_aboutus);
        aboutUsIcon.setColorFilter(Color.parseColor(dbAdapter.GetColorValue("Home_AboutUs_Text_Color")), PorterDuff.Mode.SRC_ATOP);
        Drawable vipIcon=ContextCompat.getDrawable(this,R.drawable.ic_vip);
        vipIcon.setColorFilter(Color.parseColor(dbAdapter.GetColorValue("Home_VIP_Text_Color")), PorterDuff.Mode.SRC_ATOP);
        Drawable suggesionsIcon=ContextCompat.getDrawable(this,R.drawable.ic_rateus);
        suggesionsIcon.setColorFilter(Color.parseColor(dbAdapter.GetColorValue("Home_Suggestions_Text_Color")), PorterDuff.Mode.SRC_ATOP);

        LinearLayout btnLayoutLand=findViewById(R.id.ButtonsBar_Landscape);
        LinearLayout btnLayoutPort=findViewById(R.id.ButtonsBar_Portrait);
        Button btnOurMenuL=findViewById(R.id.btn_OurMenu_Landscape);
        Button btnPromotionsL=findViewById(R.id.btn_Promotions_Landscape);
        Button btnMoreL=findViewById(R.id.btn_MoreAboutUs_Landscape);
        Button btnVIPL=findViewById(R.id.btn_VIP_Landscape);
        Button btnYourOpinionL=findViewById(R.id.btn_RateUs_Landscape);

        Button btnOurMenuP=findViewById(R.id.btn_OurMenu_Portrait);
        Button btnPromotionsP=findViewById(R.id.btn_Promotions_Portrait);
        Button btnMoreP=findViewById(R.id.btn_MoreAboutUs_Portrait);
        Button btnVIPP=findViewById(R.id.btn_VIP_Portrait);
        Button btnYourOpinionP=findViewById(R.id.btn_RateUs_Portrait);

        TextView mailBadge;
        mailBadge=findViewById(R.id.tv_StoredPostsCount);

        ImageView ivMenu5in1Icon;
        View con = findViewById(R.id.con_Menu5in1Icon);
        ivMenu5in1Icon=findViewById(R.id.img_Menu5in1Icon);

        // The container behind the menu icon uses the menu-bar color, while the icon takes the Our
        // Menu background and text colors, matching the Our Menu button.
        con.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_MenuBar_Background_Color")));
        ivMenu5in1Icon.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_OurMenu_Background_Color")));
        ivMenu5in1Icon.setColorFilter(Color.parseColor(dbAdapter.GetColorValue("Home_OurMenu_Text_Color")), PorterDuff.Mode.SRC_ATOP);


        GenerateTypeFace gtf= new GenerateTypeFace();
        Typeface ImportantTexts=gtf.ImportantText(this,Current_Language);

        btnLayoutLand.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_MenuBar_Background_Color")));
        btnLayoutPort.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_MenuBar_Background_Color")));
        btnOurMenuL.setTypeface(ImportantTexts);
        btnOurMenuL.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_OurMenu_Text_Color")));
        btnOurMenuL.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_OurMenu_Background_Color")));
        btnOurMenuL.setCompoundDrawablesRelativeWithIntrinsicBounds(null,ourMenuIcon,null,null);
        btnOurMenuP.setTypeface(ImportantTexts);
        btnOurMenuP.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_OurMenu_Text_Color")));
        btnOurMenuP.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_OurMenu_Background_Color")));
        btnOurMenuP.setCompoundDrawablesRelativeWithIntrinsicBounds(null,ourMenuIcon,null,null);

        btnPromotionsL.setTypeface(ImportantTexts);
        btnPromotionsL.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_Promotions_Text_Color")));
        btnPromotionsL.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_Promotions_Background_Color")));
        btnPromotionsL.setCompoundDrawablesRelativeWithIntrinsicBounds(null,promotionsIcon,null,null);

        btnPromotionsP.setTypeface(ImportantTexts);
        btnPromotionsP.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_Promotions_Text_Color")));
        btnPromotionsP.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_Promotions_Background_Color")));
        btnPromotionsP.setCompoundDrawablesRelativeWithIntrinsicBounds(null,promotionsIcon,null,null);

        btnMoreL.setTypeface(ImportantTexts);
        btnMoreL.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_AboutUs_Text_Color")));
        btnMoreL.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_AboutUs_Background_Color")));
        btnMoreL.setCompoundDrawablesRelativeWithIntrinsicBounds(null,aboutUsIcon,null,null);

        btnMoreP.setTypeface(ImportantTexts);
        btnMoreP.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_AboutUs_Text_Color")));
        btnMoreP.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_AboutUs_Background_Color")));
        btnMoreP.setCompoundDrawablesRelativeWithIntrinsicBounds(null,aboutUsIcon,null,null);

        btnVIPL.setTypeface(ImportantTexts);
        btnVIPL.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_VIP_Text_Color")));
        btnVIPL.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_VIP_Background_Color")));
        btnVIPL.setCompoundDrawablesRelativeWithIntrinsicBounds(null,vipIcon,null,null);

        btnVIPP.setTypeface(ImportantTexts);
        btnVIPP.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_VIP_Text_Color")));
        btnVIPP.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_VIP_Background_Color")));
        btnVIPP.setCompoundDrawablesRelativeWithIntrinsicBounds(null,vipIcon,null,null);

        btnYourOpinionL.setTypeface(ImportantTexts);
        btnYourOpinionL.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_Suggestions_Text_Color")));
        btnYourOpinionL.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_Suggestions_Background_Color")));
        btnYourOpinionL.setCompoundDrawablesRelativeWithIntrinsicBounds(null,suggesionsIcon,null,null);

        btnYourOpinionP.setTypeface(ImportantTexts);
        btnYourOpinionP.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_Suggestions_Text_Color")));
        btnYourOpinionP.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_Suggestions_Background_Color")));
        btnYourOpinionP.setCompoundDrawablesRelativeWithIntrinsicBounds(null,suggesionsIcon,null,null);

        mailBadge.setTypeface(ImportantTexts);
        mailBadge.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_Stored_Posts_Counter_Background_Color")));
        mailBadge.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_Stored_Posts_Counter_Text_Color")));

        final Button languageFlipper;    //flip button to english/arabic
        final View mbackground;

        mbackground=findViewById(R.id.con_LanguageFlipper);
        languageFlipper=findViewById(R.id.btn_LanguageFlipper);
        String languageFlipperShow;
        // Only the exact string "True" shows the flipper; any other value makes it INVISIBLE,
        // which keeps its space in the layout.
        languageFlipperShow=dbAdapter.GetSettingValue("Show_LanguageFlipper_Main");
        if(languageFlipperShow.equals("True")){
            languageFlipper.setVisibility(View.VISIBLE);
            languageFlipper.setVisibility(View.VISIBLE);
        }else{
            languageFlipper.setVisibility(View.INVISIBLE);
            languageFlipper.setVisibility(View.INVISIBLE);
        }
        languageFlipper.setText(getString(R.string.btn_LanguageFlipper));
        // The flipper gets the typeface of the language it switches to, for example "ar" while
        // English is showing.
        if (Current_Language.equals("en")){
            languageFlipper.setTypeface(gtf.ImportantText(this,"ar"));
        }else{
            languageFlipper.setTypeface(gtf.ImportantText(this,"en"));
        }
        // The flipper reuses the menu-bar and Our Menu colors, so it needs no color keys of its
        // own.
        mbackground.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_MenuBar_Background_Color")));
        languageFlipper.setBackgroundColor(Color.parseColor(dbAdapter.GetColorValue("Home_OurMenu_Background_Color")));
        languageFlipper.setTextColor(Color.parseColor(dbAdapter.GetColorValue("Home_OurMenu_Text_Color")));

        dbAdapter.close();
    }

    /**
     * Every call starts from "Valid". When online, CheckContractThread runs in the background and
     * may replace this result later, so "Valid" holds until it finishes. When offline, the stored
     * "Contract_LastChecked" is compared with now. If that preference is missing, the fixed
     * fallback timestamp is used instead.
     */
    private void CheckContract()
    {
        contractResult = new ContentValues();
        contractResult.put("Contract_Status","Valid");
        contractResult.put("Contract_Message","Enjoy Menu 5in1");
        if(isNetworkAvailable()) {

            CheckContractThread sendCheckContract = new CheckContractThread();
            sendCheckContract.execute();
        }else{
            // offline: status becomes uncertain once the last check is more than 7 days old
            String lastChecked;
            Date last_Checked;
            Date present_date;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            lastChecked=prefs.getString("Contract_LastChecked","2017-01-01 00:00:01");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try{
                last_Checked = sdf.parse(lastChecked);

                present_date = new Date();
                long diffDays = GetElapsedDays(last_Checked, present_date);

                // Only whole days over seven count. For example, 9 elapsed days gives "Not Sure",
                // while 7 days and 23 hours truncates to 7 and stays "Valid".
                if (diffDays > 7) {
                    contractResult.put("Contract_Status","Not Sure");
                    contractResult.put("Contract_Message","We Could Not Check For Contract Status, Please Connect Tablet To Internet");
                }
            } catch(ParseException e){
                // An unparseable stored timestamp leaves the status "Valid" and only reports the
                // parse error.
                ShowToast("Error, "+ e.getMessage());
            }
        }
    }

    /**
     * The millisecond difference is divided by 86,400,000 with integer division, so partial days
     * are dropped. For example, 36 hours is 129,600,000 ms and gives 1. The result is negative if
     * the earlier date is after the later one.
     */
    private long GetElapsedDays(Date last_checked, Date present_date)
    {
        long diff = present_date.getTime() - last_checked.getTime();
        long daysInMilli = 1000 * 60 * 60 * 24;
        return diff/daysInMilli;
    }

    /**
     * Returns true only when there is an active network that is both available and connected. Any
     * exception is logged and treated as offline. It is also called from background threads in the
     * tasks below.
     */
    private boolean isNetworkAvailable()
    {

            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = null;
                if (connectivityManager != null) {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                }
                return networkInfo != null && networkInfo.isAvailable() &&
                        networkInfo.isConnected();
            }catch (Exception e){
                Log.d("Connectivity Exception", e.getMessage());
                return false;
            }
    }


    /**
     * The dialog cannot be closed by back or by an outside touch, only by its two buttons. The
     * soft keyboard starts hidden, and the button font is always the English one. Cancel leaves
     * isFirstRun at "True", so the dialog returns on the next onCreate.
     */
    public void ShowFirstRunDialog()
    {
        firstRunDialog=new Dialog(MainActivity.this);
        firstRunDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        firstRunDialog.setContentView(R.layout.firstrun_dialog);
        firstRunDialog.setCancelable(false);
        firstRunDialog.setCanceledOnTouchOutside(false);

        Typeface NormalTexts;
        GenerateTypeFace gtf= new GenerateTypeFace();
        String currLang="en";

        NormalTexts=gtf.NormalText(this,currLang);

        Button btn_OK;
        Button btn_Cancel;
        final EditText edt_Profile_ID;
        final EditText edt_Profile_PA;

        firstRunDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        edt_Profile_ID=firstRunDialog.findViewById(R.id.edt_Profile_ID);
        edt_Profile_PA=firstRunDialog.findViewById(R.id.edt_Profile_PA);

        btn_OK=firstRunDialog.findViewById(R.id.btn_OK);
        btn_OK.setTypeface(NormalTexts);
        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The credentials are written with commit, which is synchronous, so they are on
                // disk before GetLatestFiles begins.
                firstRunDialog.dismiss();
                firstRunDialog=null;
                entered_Profile_ID=edt_Profile_ID.getText().toString();
                entered_Profile_PA=edt_Profile_PA.getText().toString();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Profile_ID",entered_Profile_ID);
                editor.putString("Profile_PA",entered_Profile_PA);
                editor.commit();

                GetLatestFiles sendGetLatestFiles = new GetLatestFiles();
                sendGetLatestFiles.execute();
            }
        });

        btn_Cancel=firstRunDialog.findViewById(R.id.btn_Cancel);
        btn_Cancel.setTypeface(NormalTexts);
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstRunDialog.dismiss();
                firstRunDialog=null;
            }
        });
        firstRunDialog.show();
    }


    /**
     * Downloads the profile settings first. The colors, sections, categories, items, promotions,
     * about-us text and questions are fetched in that order only when the profile "Code" is "OK".
     * onPostExecute then either chains the image task or, on any other code, shows the returned
     * "Desc" and reopens the credentials dialog.
     */
    private class GetLatestFiles extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MainActivity.this);
            pd.setTitle(getResources().getString(R.string.msg_Loading));
            pd.setMessage("Loading Assets, Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (isNetworkAvailable()) {
                // Each publishProgress call reaches onProgressUpdate on the UI thread, which
                // replaces the progress dialog's message with the step name.
                publishProgress("Downloading Settings");
                GetProfileSettings gps = new GetProfileSettings();
                regProfileResult = gps.GetSettingsValues(MainActivity.this);

                if (regProfileResult.get("Code").equals("OK")){
                    publishProgress("Downloading Theme Colors");
                    GetColorsOfMenu gcm = new GetColorsOfMenu();
                    gcm.GetColorsValues(MainActivity.this);
                    publishProgress("Downloading Sections");
                    GetKinds gk = new GetKinds();
                    gk.GetKindsValues(MainActivity.this);
                    publishProgress("Downloading Categories");
                    GetCats gc = new GetCats();
                    gc.GetCatsValues(MainActivity.this);
                    publishProgress("Downloading Items Names & Descriptions");
                    GetItems gi = new GetItems();
                    gi.GetItemsValues(MainActivity.this);
                    publishProgress("Downloading Promotions");
                    GetPromotions gp = new GetPromotions();
                    gp.GetPromos(MainActivity.this);
                    publishProgress("Downloading About Us Paragraph");
                    GetAboutUs gau = new GetAboutUs();
                    gau.GetAboutUsValues(MainActivity.this);
                    publishProgress("Downloading Express Questions");
                    GetQuestions gq = new GetQuestions();
                    gq.GetQuestionsValues(MainActivity.this);
                }
            } else {
                // Offline is reported in the same Code and Desc shape as a server reply, so
                // onPostExecute handles both cases the same way.
                regProfileResult = new ContentValues();
                regProfileResult.put("Code", "No Internet");
                regProfileResult.put("Desc", "No Connectivity !");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            pd.setMessage(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pd.dismiss();
            if (regProfileResult.get("Code").equals("OK")){
                GetUpdatedImages sendGetUpdatedImages = new GetUpdatedImages();
                sendGetUpdatedImages.execute();
            }else{
                ShowToast(regProfileResult.getAsString("Desc"));
                ShowFirstRunDialog();
            }
        }
    }

    /**
     * Writes into the app's private files directory under fileName, replacing any file of that
     * name. A failed image is logged and deleted, and false is returned.
     */
    private boolean DownLoadImage(String url, String fileName){
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream   = openFileOutput(fileName, Context.MODE_PRIVATE);
            Downloader.DownloadFromUrl(url, fileOutputStream);  //Method to download Images from URL
            return true;
        } catch (IOException e) {
            Log.e("Image Not Found", fileName+ e.getMessage());
            deleteFile(fileName);
            return false;
        }
    }

    /**
     * Formats the current time in UTC with Locale.US, so the digits stay ASCII whatever the device
     * locale. The output has the same pattern the contract code parses.
     */
    private static String getUTCDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /**
     * Deletes every file in the app's files directory and empties tbl_ImagesToDownload.
     * GetImagesList then refills the table, and each listed image is saved to a file named by its
     * Image_ID. When offline it does nothing in the background, but onPostExecute still clears the
     * first-run flag and rebuilds the screen.
     */
    private class GetUpdatedImages extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MainActivity.this);
            pd.setTitle(getResources().getString(R.string.msg_Loading));
            pd.setMessage("Loading Images, Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (isNetworkAvailable()) {
                DatabaseAdapter dbAdapter = new DatabaseAdapter(getApplicationContext());
                dbAdapter.open();
                publishProgress("Deleting Old Assets");
                final File imagesDirectory = new File(getFilesDir().toString() + "/");
                // listFiles returns null when the directory cannot be listed, which is why the
                // loop is guarded.
                File[] files = imagesDirectory.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++)
                    {
                        System.out.println(files[i].getAbsolutePath());
                        System.out.println(files[i].delete());
                    }
                }

                publishProgress("Preparing Empty List");
                dbAdapter.ClearTable("tbl_ImagesToDownload");

                publishProgress("Checking For Images On The Cloud");
                GetImagesList gil = new GetImagesList();
                // A fixed since-stamp is passed rather than the stored "Images_LastUpdated", so
                // the returned list is the full one and matches the directory that was just
                // emptied.
                gil.GetImagesToDownload(MainActivity.this, "2017-01-01 00:00:01");

                Cursor cursor;

                cursor=dbAdapter.GetTableData("tbl_ImagesToDownload");
                // The row count is captured once for progress text such as "Image 3 of 12".
                String totRows=String.valueOf(cursor.getCount());
                boolean allImagesSaved = true;
                if (cursor.moveToFirst()) {
                    int imgNo=1;
                    do {

                        publishProgress("Downloading " + cursor.getString(cursor.getColumnIndex("Image_ID"))+ " - Image " + String.valueOf(imgNo) + " of " + totRows);
                        // The compound &= always evaluates DownLoadImage, so every row is
                        // attempted, and one failure keeps the flag false. For example, true,
                        // false, true ends as false.
                        allImagesSaved &= DownLoadImage(cursor.getString(cursor.getColumnIndex("Image_URL")),cursor.getString(cursor.getColumnIndex("Image_ID")));
                        imgNo++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
                dbAdapter.close();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                // A failed image keeps the stamp back, so the next update lists it again.
                if (allImagesSaved)
                    editor.putString("Images_LastUpdated",getUTCDate());
                editor.commit();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            pd.setMessage(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The first-run flag is cleared whether or not the images were saved. The screen is
            // then rebuilt in the same order onResume uses, so the downloaded settings, colors and
            // images take effect at once.
            pd.dismiss();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("isFirstRun","False");
            editor.commit();

            CheckContract();
            LoadSettings();
            ChangeDirection();
            LoadImages();
            ManageFontsAndColors();
            getStoredPostsCount();
        }
    }

    /**
     * Fetches the contract status off the UI thread and applies it on the UI thread. An "Error"
     * status keeps the current contractResult and applies the same seven-day rule as the offline
     * branch of CheckContract. Any other status replaces contractResult, which the Go_ methods
     * then read.
     */
    private class CheckContractThread extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            if (isNetworkAvailable()) {
                GetContractStatus gcs = new GetContractStatus();
                tempContractResult = gcs.GetContractValues(MainActivity.this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.i("Temp Contract:",tempContractResult.getAsString("Contract_Status"));
            if (tempContractResult.getAsString("Contract_Status").equals("Error")){//contract status could not be fetched
                String lastChecked;
                Date last_Checked;
                Date present_date;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                lastChecked=prefs.getString("Contract_LastChecked","2017-01-01 00:00:01");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try{
                    last_Checked = sdf.parse(lastChecked);

                    present_date = new Date();
                    long diffDays = GetElapsedDays(last_Checked, present_date);

                    if (diffDays > 7) {
                        contractResult.put("Contract_Status","Not Sure");
                        contractResult.put("Contract_Message","We Could Not Check For Contract Status, Please Connect Tablet To Internet");
                    }
                } catch(ParseException e){
                    ShowToast("Error, "+ e.getMessage());
                }
            }else{
                // The result is used whole, so the Go_ methods read its "Contract_Status" and
                // "Contract_Message" keys directly.
                contractResult=tempContractResult;
            }
        }
    }
}

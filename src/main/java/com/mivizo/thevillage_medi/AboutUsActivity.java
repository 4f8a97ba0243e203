/*
 * Shows a full-screen about page whose title, paragraph, colors and images come from the app's
 * settings database through DatabaseAdapter, with each loader opening and closing its own adapter.
 * The starting language arrives as the "Current_Language" intent extra. onCreate fills the screen
 * with LoadSettings, then ManageFontsAndColors, then LoadImages. The language button flips between
 * "en" and "ar", switches the resource locale and re-inflates the layout, so all three loaders
 * must run again to refill the new views. LoadSettings must come before ManageFontsAndColors
 * because it sets the flag that decides whether the language button is shown.
 */
package com.mivizo.thevillage_medi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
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

import java.io.File;
import java.util.Locale;

public class AboutUsActivity extends Activity {

	/**
	 * Static, so every instance of this activity shares the value; onCreate overwrites it from the
	 * intent each time an instance is created.
	 */
	private static String Current_Language = "en";
	/**
	 * Set by LoadSettings and read by ManageFontsAndColors; only the exact stored string "True"
	 * makes it true.
	 */
	private boolean Show_LanguageFlipper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Android requires the window feature to be requested before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.about_us);  
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
	    //Get current language
	    Intent i = getIntent();
	    Current_Language = i.getStringExtra("Current_Language");
	    
	    LoadSettings();
	    ManageFontsAndColors();
	    LoadImages();
	}
	
	public void Go_Home(View V) {
		finish();
	}

	/**
	 * Any value other than "en", including "ar", flips to "en", so the toggle always lands on one
	 * of the two codes.
	 */
	public void Go_LanguageFlipper(View V) {
		if(Current_Language.equals("en"))
			Current_Language = "ar";
		else	
			Current_Language = "en";
		
		LinearLayout ButtonBar = findViewById(R.id.ButtonsBar);
		Log.i("measured height", String.valueOf(ButtonBar.getMeasuredHeight()));
		
		// ChangeDirection calls setContentView, which replaces every view; the three calls after
		// it refill the new views, which would otherwise show only the layout's defaults.
		ChangeDirection();
		
		LoadSettings();
		ManageFontsAndColors();
		LoadImages();
		
	}
	
	protected void LoadImages() {
		DatabaseAdapter vDatabaseAdapter = new DatabaseAdapter(this);
		vDatabaseAdapter.openForRead();
		String Menu5in1_Client_ID = vDatabaseAdapter.GetSettingValue("Menu5in1_Client_ID");	
		vDatabaseAdapter.close();
		String FilePath = this.getFilesDir().toString();
		// The file name drops every dot from the client ID, so ID "4.1" looks for AboutUs_41.jpg
		// in the app's private files directory.
		File AboutUsImage = new File(FilePath + "/AboutUs_" + Menu5in1_Client_ID.replace(".", "") + ".jpg");
		ImageView img_AboutUs = findViewById(R.id.img_AboutUs);
		// When the file is missing, the image view keeps whatever the layout gave it and only a
		// log line is written.
		if (AboutUsImage.exists()){ 
            Bitmap myBitmap = BitmapFactory.decodeFile(AboutUsImage.getAbsolutePath());  
            img_AboutUs.setImageBitmap(myBitmap);  
		} else
			Log.i("About Image", "File Not Found"); 	    
	    //Background
		GenerateBackGroundImage vGenerateBackGroundImage = new GenerateBackGroundImage(); 
	    RelativeLayout Main_Layout = findViewById(R.id.Main_Layout);
	    Main_Layout.setBackground(vGenerateBackGroundImage.AboutUs_BG_Tiled(this));		
	}	

	
	protected void LoadSettings() {
		DatabaseAdapter vDatabaseAdapter = new DatabaseAdapter(this);
		vDatabaseAdapter.openForRead();

		
		String AboutUS_Title_en = vDatabaseAdapter.GetSettingValue("AboutUs_Title_en");
		String AboutUS_Title_ar = vDatabaseAdapter.GetSettingValue("AboutUs_Title_ar");
		String AboutUS_Paragraph_en = vDatabaseAdapter.GetSettingValue("AboutUs_Paragraph_en");
		String AboutUS_Paragraph_ar = vDatabaseAdapter.GetSettingValue("AboutUs_Paragraph_ar");
	
		String temp_Show_LanguageFlipper = vDatabaseAdapter.GetSettingValue("Show_LanguageFlipper");
		
		if(temp_Show_LanguageFlipper.equals("True"))
			Show_LanguageFlipper = true;
		else
			Show_LanguageFlipper = false;
	
		
		TextView tv_AboutUs_Title = findViewById(R.id.tv_AboutUs_Title);
		TextView tv_AboutUS_Paragraph = findViewById(R.id.tv_AboutUs_Paragraph);
		
		// Any language other than "en" gets the Arabic title and paragraph.
		if(Current_Language.equals("en")) {
			tv_AboutUs_Title.setText(AboutUS_Title_en);
			tv_AboutUS_Paragraph.setText(AboutUS_Paragraph_en);
		}
		else {
			tv_AboutUs_Title.setText(AboutUS_Title_ar);
			tv_AboutUS_Paragraph.setText(AboutUS_Paragraph_ar);
		}
		vDatabaseAdapter.close();
	}
	
	
	protected void ChangeDirection() {		
		Locale locale = new Locale(Current_Language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updating the base context's resources makes the following inflation and later lookups,
        // such as getString for the button label in ManageFontsAndColors, resolve for the new
        // locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.about_us);
	}
	
	public void ManageFontsAndColors() {
		LinearLayout ButtonBar; 
		TextView tv_AboutUs_Title;
		TextView tv_AboutUs_Paragraph;
		Button btn_LanguageFlipper;
		
		DatabaseAdapter vDatabaseAdapter = new DatabaseAdapter(this);
		vDatabaseAdapter.openForRead();
		
		// Stored colors must be strings Color.parseColor accepts, such as "#FF8800"; any other
		// value makes it throw.
		int Menu_Button_Bar_Tint_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Menu_Button_Bar_Tint_Color"));
		int Menu_Button_Bar_Background_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Menu_Button_Bar_Background_Color"));

		int AboutUs_Title_Text_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("AboutUs_Title_Text_Color"));
		int AboutUs_Paragraph_Text_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("AboutUs_Paragraph_Text_Color"));

		
		ImageButton btn_GoBack = findViewById(R.id.btn_GoBack);
		btn_LanguageFlipper = findViewById(R.id.btn_LanguageFlipper);
		ButtonBar = findViewById(R.id.ButtonsBar);

		btn_GoBack.setColorFilter(Menu_Button_Bar_Tint_Color, PorterDuff.Mode.SRC_ATOP);	
		btn_LanguageFlipper.setText(getString(R.string.btn_LanguageFlipper));
		btn_LanguageFlipper.setTextColor(Menu_Button_Bar_Tint_Color);
		// The button is drawn in the font of the language it switches to, the opposite of
		// Current_Language.
		if(Current_Language.equals("en"))
			btn_LanguageFlipper.setTypeface(new GenerateTypeFace().ImportantText(this, "ar"));
		else
			btn_LanguageFlipper.setTypeface(new GenerateTypeFace().ImportantText(this, "en"));

		if(Show_LanguageFlipper)
			btn_LanguageFlipper.setVisibility(View.VISIBLE);
		else
			btn_LanguageFlipper.setVisibility(View.GONE);
		
		ButtonBar.setBackgroundColor(Menu_Button_Bar_Background_Color);
		

		tv_AboutUs_Title = findViewById(R.id.tv_AboutUs_Title);
		tv_AboutUs_Paragraph = findViewById(R.id.tv_AboutUs_Paragraph);
		
		tv_AboutUs_Title.setTextColor(AboutUs_Title_Text_Color);
		tv_AboutUs_Paragraph.setTextColor(AboutUs_Paragraph_Text_Color);

		vDatabaseAdapter.close();
      
	}

	
}

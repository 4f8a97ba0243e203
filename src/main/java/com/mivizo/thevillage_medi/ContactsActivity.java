/*
 * Collects a visitor's name, phone and email on a full-screen form and sends them through
 * RegContacts on a background task, in English or Arabic. Screen text, fonts and colors come from
 * the settings database. ChangeDirection may re-inflate the layout, so onStart, onResume and the
 * language button call it first and only then call ManageFontsAndColors and LoadImages to style
 * the current views. Sending needs only a phone number. Without one, a reminder dialog appears;
 * otherwise the data is posted and a thank-you dialog closes the activity when its button is
 * tapped or after 7.5 seconds.
 */
package com.mivizo.thevillage_medi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class ContactsActivity extends Activity {

	private String Current_Language = "en";
	// The language the layout was last inflated in
	private String Shown_Language;

	/**
	 * Kept in fields so the delayed auto-close runnables can tell, by a null check, whether the
	 * button already closed the dialog.
	 */
	private Dialog	eDialog;
	private Dialog	nDialog;
	
	/**
	 * Filled by GetData from the trimmed form fields and read by PostIt on its background thread.
	 */
	private String Phone = "";
	private String FName = "";
	private String Email = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.contacts);   
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    //Get current language
	    Intent i = getIntent();
	    Current_Language = i.getStringExtra("Current_Language");	    
	    
	    // onStart and onResume follow and restyle the screen again. They inflate the layout again
	    // only for a language it was not inflated in, so typed field text survives a pause and resume.
	    ManageFontsAndColors();
     
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// ChangeDirection must run first, because a re-inflation replaces the views the next two
		// calls style. On the first start Shown_Language is still null, so the layout built in
		// onCreate is inflated again and replaced.
		ChangeDirection();
		ManageFontsAndColors();
	    LoadImages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onStart work. After a pause with no language change, ChangeDirection keeps
		// the current views, so only colors, fonts and the background are applied again.
		ChangeDirection();
		ManageFontsAndColors();
	    LoadImages();
	}
	
	public void Go_Home(View V) {
		finish();
	}

	/**
	 * Any value other than "en" flips to "en". The new language differs from Shown_Language, so
	 * ChangeDirection re-inflates the layout and the text already typed in the fields is lost.
	 */
	public void Go_LanguageFlipper(View V) {
		if(Current_Language.equals("en"))
			Current_Language = "ar";
		else	
			Current_Language = "en";

		ChangeDirection();
		ManageFontsAndColors();	
        LoadImages();
	}

	@Override
	public void onBackPressed() {
	    finish();
	}

	/**
	 * Only the phone field is required; name and email may be empty. The thank-you dialog opens at
	 * once and neither waits for the post to finish nor reports its outcome.
	 */
	public void Send_Request(View V) {
		GetData();
		if(Phone.equals(""))
			ShowNotCompleteDialog();
		else {
			PostData();
			ShowEndDialog();
		}
	}
	
	public void PostData() {
		new PostIt().execute();		
	}
	
	/**
	 * Passes the FName, Phone, Email and Current_Language fields to RegContactsValues off the main
	 * thread and returns nothing to the UI.
	 */
	private class PostIt extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			RegContacts vRegContacts = new RegContacts();

			// Passes the application context, which stays valid after this activity finishes.
			vRegContacts.RegContactsValues(getApplicationContext(), FName, Phone, Email, Current_Language);

			return null;
		}
		
	}
	
	public void GetData() {
		EditText edt_contacts_FullName = findViewById(R.id.edt_contacts_FullName);
		EditText edt_contacts_PhoneNo = findViewById(R.id.edt_contacts_PhoneNo);
		EditText edt_contacts_Email_Address = findViewById(R.id.edt_contacts_Email_Address);
		
		// trim removes leading and trailing whitespace, so a phone field of only spaces counts as
		// empty in Send_Request.
		FName = edt_contacts_FullName.getText().toString().trim();
		Phone = edt_contacts_PhoneNo.getText().toString().trim();
		Email = edt_contacts_Email_Address.getText().toString().trim();
	}

	protected void LoadImages() {

		//Background
		GenerateBackGroundImage vGenerateBackGroundImage = new GenerateBackGroundImage();
	    RelativeLayout Main_Layout = findViewById(R.id.Main_Layout);
	    Main_Layout.setBackground(vGenerateBackGroundImage.Inner_BG_Tiled(this));		
	}
	
	public void ManageFontsAndColors() {
		LinearLayout ButtonBar; 
		TextView tv_CustomerSatisfactionSurvey;
		RelativeLayout ly_ContactsTitleContainer;
		TextView tv_contacts_FullName;
		RelativeLayout ly_ContactsFNameContainer;
		TextView tv_contacts_PhoneNo;
		RelativeLayout ly_ContactsPhoneContainer;
		TextView tv_contacts_Email_Address;
		RelativeLayout ly_ContactsEmailContainer;
		Button btn_Send;
		RelativeLayout ly_ContactsSendBtnContainer; 
		Button btn_LanguageFlipper;
		
		DatabaseAdapter vDatabaseAdapter = new DatabaseAdapter(this);
		vDatabaseAdapter.openForRead();

		// Only the exact string "True" shows the language button.
		boolean Show_LanguageFlipper = vDatabaseAdapter.GetSettingValue("Show_LanguageFlipper").equals("True");
		
		ButtonBar = findViewById(R.id.ButtonsBar);
		ly_ContactsTitleContainer = findViewById(R.id.ly_ContactsTitleContainer);
		ly_ContactsFNameContainer = findViewById(R.id.ly_ContactsFNameContainer);
		ly_ContactsPhoneContainer = findViewById(R.id.ly_ContactsPhoneContainer);
		ly_ContactsEmailContainer = findViewById(R.id.ly_ContactsEmailContainer);
		ly_ContactsSendBtnContainer = findViewById(R.id.ly_ContactsSendBtnContainer);
		
		int Menu_Button_Bar_Background_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Menu_Button_Bar_Background_Color"));
		int Menu_Button_Bar_Tint_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Menu_Button_Bar_Tint_Color"));
		int Contacts_Title_Background_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Title_Background_Color"));
		int Contacts_Field_Background_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Field_Background_Color"));
		int Contacts_Button_Send_Background_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Button_Send_Background_Color"));
		
		int Contacts_Title_Text_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Title_Text_Color"));
		int Contacts_Field_Text_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Field_Text_Color"));
		int Contacts_Button_Send_Text_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Button_Send_Text_Color"));

		ImageButton btn_GoBack = findViewById(R.id.btn_GoBack);
		btn_LanguageFlipper = findViewById(R.id.btn_LanguageFlipper);

		btn_GoBack.setColorFilter(Menu_Button_Bar_Tint_Color, PorterDuff.Mode.SRC_ATOP);	
		btn_LanguageFlipper.setText(getString(R.string.btn_LanguageFlipper));
		btn_LanguageFlipper.setTextColor(Menu_Button_Bar_Tint_Color);
		// The button uses the font of the language it switches to, the opposite of
		// Current_Language.
		if(Current_Language.equals("en"))
			btn_LanguageFlipper.setTypeface(new GenerateTypeFace().ImportantText(this, "ar"));
		else
			btn_LanguageFlipper.setTypeface(new GenerateTypeFace().ImportantText(this, "en"));

		ButtonBar.setBackgroundColor(Menu_Button_Bar_Background_Color);
		ly_ContactsTitleContainer.setBackgroundColor(Contacts_Title_Background_Color);
		ly_ContactsFNameContainer.setBackgroundColor(Contacts_Field_Background_Color);
		ly_ContactsPhoneContainer.setBackgroundColor(Contacts_Field_Background_Color);
		ly_ContactsEmailContainer.setBackgroundColor(Contacts_Field_Background_Color);
		ly_ContactsSendBtnContainer.setBackgroundColor(Contacts_Button_Send_Background_Color);
		
		//Get Font type
		GenerateTypeFace vGenerateTypeFace = new GenerateTypeFace();
		Typeface I_Font = vGenerateTypeFace.ImportantText(this, Current_Language);
		Typeface N_Font = vGenerateTypeFace.NormalText(this, Current_Language);

		if(Show_LanguageFlipper)
			btn_LanguageFlipper.setVisibility(View.VISIBLE);
		else
			btn_LanguageFlipper.setVisibility(View.GONE);
		
		tv_CustomerSatisfactionSurvey = findViewById(R.id.tv_CustomerSatisfactionSurvey);
		// Only "ar" selects the Arabic title; any other language shows the English one.
		if(Current_Language.equals("ar")) {
			String VIP_Title_ar = vDatabaseAdapter.GetSettingValue("VIP_Title_ar");
			tv_CustomerSatisfactionSurvey.setText(VIP_Title_ar);
		}
		else {
			String VIP_Title_en = vDatabaseAdapter.GetSettingValue("VIP_Title_en");		
			tv_CustomerSatisfactionSurvey.setText(VIP_Title_en);
		}
		tv_contacts_FullName = findViewById(R.id.tv_contacts_FullName);
		tv_contacts_PhoneNo = findViewById(R.id.tv_contacts_PhoneNo);
		tv_contacts_Email_Address = findViewById(R.id.tv_contacts_Email_Address);
		btn_Send = findViewById(R.id.btn_Send);
		
		tv_CustomerSatisfactionSurvey.setTypeface(I_Font);
		tv_CustomerSatisfactionSurvey.setTextColor(Contacts_Title_Text_Color);
		tv_contacts_FullName.setTypeface(N_Font);
		tv_contacts_FullName.setTextColor(Contacts_Field_Text_Color);
		tv_contacts_PhoneNo.setTypeface(N_Font);
		tv_contacts_PhoneNo.setTextColor(Contacts_Field_Text_Color);
		tv_contacts_Email_Address.setTypeface(N_Font);
		tv_contacts_Email_Address.setTextColor(Contacts_Field_Text_Color);
		btn_Send.setTypeface(I_Font);
		btn_Send.setTextColor(Contacts_Button_Send_Text_Color);
		btn_Send.setBackgroundColor(Contacts_Button_Send_Background_Color);
		
		vDatabaseAdapter.close();
	}
	
	public void ChangeDirection() {		
		Locale locale = new Locale(Current_Language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updating the base resources makes the following setContentView and later getString
        // calls, such as the button label, use the new locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Example: once Arabic is chosen, Shown_Language becomes "ar", and later onStart and
        // onResume calls leave the views in place until the button switches back to "en".
        if (!Current_Language.equals(Shown_Language)) {
        	setContentView(R.layout.contacts);
        	Shown_Language = Current_Language;
        }
	}
	
	/**
	 * Shows the thanks text in both languages at once, styled with the form's colors, then closes
	 * the activity on the button or after 7500 ms, whichever comes first.
	 */
	public void ShowEndDialog() {
		DatabaseAdapter vDatabaseAdapter = new DatabaseAdapter(this);
		vDatabaseAdapter.openForRead();
		
		eDialog = new Dialog(this);
		eDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		eDialog.setContentView(R.layout.contacts_end_dialog);
		
		RelativeLayout ly_Contacts_End_Dialog = eDialog.findViewById(R.id.ly_Contacts_End_Dialog);
		int Contacts_Field_Background_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Field_Background_Color"));
		ly_Contacts_End_Dialog.setBackgroundColor(Contacts_Field_Background_Color);
		
		Button btn = eDialog.findViewById(R.id.button1);
		int Contacts_Button_Send_Text_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Button_Send_Text_Color"));
		int Contacts_Button_Send_Background_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Button_Send_Background_Color"));
		btn.setTextColor(Contacts_Button_Send_Text_Color);
		btn.setBackgroundColor(Contacts_Button_Send_Background_Color);
		
		TextView Dialog_Line_en = eDialog.findViewById(R.id.Dialog_Line_en);
		TextView Dialog_Line_ar = eDialog.findViewById(R.id.Dialog_Line_ar);		
		String VIP_Thanks_en = vDatabaseAdapter.GetSettingValue("VIP_Thanks_en");		
		String VIP_Thanks_ar = vDatabaseAdapter.GetSettingValue("VIP_Thanks_ar");	
		Dialog_Line_en.setText(VIP_Thanks_en);
		Dialog_Line_ar.setText(VIP_Thanks_ar);
		
		int Contacts_Field_Text_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Field_Text_Color"));
		Dialog_Line_en.setTextColor(Contacts_Field_Text_Color);
		Dialog_Line_ar.setTextColor(Contacts_Field_Text_Color);
		
		//Close database as it not needed anymore
		vDatabaseAdapter.close();
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				eDialog.dismiss();
				// Clearing the field makes the pending runnable skip its work, so finish runs only
				// once.
				eDialog = null;
				finish();
			}
		});

		eDialog.show();
		final Runnable r = new Runnable()   {
			@SuppressWarnings("null")
			public void run()   {
				// A null field means the button already closed the dialog and finished the
				// activity.
				if(eDialog != null) {
					eDialog.dismiss();
					eDialog = null;
					finish();
				}
			}
		};
		Handler handler = new Handler();
		// The Handler is created on the main thread, so the runnable runs there 7500 ms, that is
		// 7.5 seconds, later.
		handler.postDelayed(r, 7500);		
	}
	
	/**
	 * Tells the user the form is incomplete. Unlike the end dialog, it never finishes the
	 * activity, so the form stays open for another try.
	 */
	public void ShowNotCompleteDialog() {
		DatabaseAdapter vDatabaseAdapter = new DatabaseAdapter(this);
		vDatabaseAdapter.openForRead();
		
		nDialog = new Dialog(this);
		nDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		nDialog.setContentView(R.layout.contacts_not_complete_dialog);
		
		RelativeLayout ly_Contacts_Not_Complete_Dialog = nDialog.findViewById(R.id.ly_Contacts_Not_Complete_Dialog);
		int Contacts_Field_Background_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Field_Background_Color"));
		ly_Contacts_Not_Complete_Dialog.setBackgroundColor(Contacts_Field_Background_Color);
		
		Button btn = nDialog.findViewById(R.id.button1);
		int Contacts_Button_Send_Text_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Button_Send_Text_Color"));
		int Contacts_Button_Send_Background_Color =  Color.parseColor(vDatabaseAdapter.GetColorValue("Contacts_Button_Send_Background_Color"));
		btn.setTextColor(Contacts_Button_Send_Text_Color);
		btn.setBackgroundColor(Contacts_Button_Send_Background_Color);
		
		//Close database as it not needed anymore
		vDatabaseAdapter.close();
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nDialog.dismiss();
				nDialog = null;
			}
		});

		nDialog.show();
		final Runnable r = new Runnable()   {
			@SuppressWarnings("null")
			public void run()   {
				// The runnable only dismisses the dialog and does not clear nDialog, so after a
				// timeout the field stays set until the next ShowNotCompleteDialog replaces it.
				if(nDialog != null) {
					nDialog.dismiss();
				}
			}
		};
		Handler handler = new Handler();
		handler.postDelayed(r, 7500);		
	}
	
}

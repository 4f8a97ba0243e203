/*
 * Fetches the tablet profile for the profile credentials kept in the default shared preferences
 * and rebuilds the settings table from the reply. GetSettingsValues checks connectivity, posts the
 * credentials with PostCall and lets ParseProfile walk the XML. The reply's Code and Desc are
 * collected into callResult, which is returned to the caller. When Code is exactly OK the settings
 * table is emptied, and each setting element is stored through its own short-lived
 * DatabaseAdapter. Failures are shown only as toasts posted to the main thread.
 */
package com.mivizo.thevillage_medi;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class GetProfileSettings {
	
	/**
	 * Set at the start of GetSettingsValues. The network check, the database helpers and the
	 * toasts all read it.
	 */
	private Context context;
	/**
	 * Holds only the Code and Desc values. It is rebuilt empty on each GetSettingsValues call, so
	 * callers get an empty set when there is no network or the reply carries neither element.
	 */
	private ContentValues callResult;
	
	/**
	 * Blocks until the request and the parse finish, then returns callResult. Callers read the
	 * outcome from its Code and Desc entries, and Code is absent if parsing failed before reaching
	 * it.
	 */
	ContentValues GetSettingsValues(Context ctx){
		context = ctx;
		callResult = new ContentValues();
		if (!isNetworkAvailable()) {
			showToastInThread(context,"Network is not available, please try again later");
		}else{
			//Get Profile Parameters from Shared Preferences
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);	
    		// Missing preferences fall back to these default strings, so a request is still sent
    		// when no profile has been saved.
    		String profileID = prefs.getString("Profile_ID", "DemoProfile");
    		String profilePA = prefs.getString("Profile_PA", "PROFILE_PASSWORD_PLACEHOLDER");
			
			final HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("Profile_ID", profileID);
	        parameters.put("Profile_PA", profilePA);
	        String url = "https://webservice.example/services/MenuGetTabletProfile.asmx/GetProfile";
        	// A null reply makes getBytes in ParseProfile throw, giving the failure toast and a
        	// callResult without Code.
        	String result = new PostCall().performPostCall(url, parameters);
			ParseProfile(result);
		}
		return callResult;
	}
	
	/**
	 * Uses the same pull loop as the item and kind downloads. text is reset at each start tag, set
	 * by text events and consumed at the matching end tag, and tags are matched without regard to
	 * case.
	 */
	private void ParseProfile(String xml){
		int eventTypeInner;
		String endTagInner;
		String text="";
		try {
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser xpp = factory.newPullParser();
	        ByteArrayInputStream inputStream = new ByteArrayInputStream((xml).getBytes("UTF-8"));
	        xpp.setInput(new BufferedReader(new InputStreamReader(inputStream, "utf8"),8192));
	        eventTypeInner = xpp.getEventType();	        
	        while (eventTypeInner != XmlPullParser.END_DOCUMENT) {
		          endTagInner = xpp.getName();
		          
		          switch(eventTypeInner){
				       case XmlPullParser.START_TAG:
				      	 text = "";
				      	 if (endTagInner.equalsIgnoreCase("Profile")){}				          
				         break;
				       case XmlPullParser.TEXT:
				    	   text = xpp.getText();
				    	   break;
				       // Most setting elements are stored under their own tag name through
				       // WriteSettings. Social_Inquiries and Social_Delivery are stored as
				       // Social_Phone_1st and Social_Phone_2nd, and Contract_ID alone goes through
				       // UpdateSettings. Profile and unknown tags are ignored. Settings are
				       // written whatever Code said; only the clear depends on it.
				       case XmlPullParser.END_TAG:
				      	 if (endTagInner.equalsIgnoreCase("Profile")){}
				      	 else if (endTagInner.equalsIgnoreCase("Code")){
				      		 // The OK check is case-sensitive. Any other Code, such as "ok", keeps
				      		 // the old settings, while the setting elements after it are still
				      		 // passed to WriteSettings. Example: Code OK followed by Client_Name
				      		 // empties the table first and then adds Client_Name.
				      		 callResult.put("Code",text);
				      		 //Clear Settings only for a reply that brings new ones; its Code comes before them
				      		 if (text.equals("OK")){
				      			 // A separate adapter is opened and closed just for the clear, in
				      			 // the same way each setting write below opens its own.
				      			 DatabaseAdapter db = new DatabaseAdapter(context);
				      			 db.open();
				      			 db.dbClearSettingsTable();
				      			 db.close();
				      		 }
				      	 }
				      	 else if (endTagInner.equalsIgnoreCase("Desc")){callResult.put("Desc",text);}
				      	 //Settings
				      	 else if (endTagInner.equalsIgnoreCase("Client_Name")){WriteSettings("Client_Name",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Client_Branch")){WriteSettings("Client_Branch",text);}
				      	 
				      	 else if (endTagInner.equalsIgnoreCase("Menu5in1_Client_ID")){WriteSettings("Menu5in1_Client_ID",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Menu5in1_Client_PA")){WriteSettings("Menu5in1_Client_PA",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Express_Client_ID")){WriteSettings("Express_Client_ID",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Express_Client_PA")){WriteSettings("Express_Client_PA",text);}
				      	 //Social
				      	 else if (endTagInner.equalsIgnoreCase("Social_Facebook")){WriteSettings("Social_Facebook",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Social_Twitter")){WriteSettings("Social_Twitter",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Social_Instagram")){WriteSettings("Social_Instagram",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Social_Inquiries")){WriteSettings("Social_Phone_1st",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Social_Delivery")){WriteSettings("Social_Phone_2nd",text);}
				      	 //Screens
				      	 else if (endTagInner.equalsIgnoreCase("MainScreen_bg")){WriteSettings("MainScreen_bg",text);}
				      	 else if (endTagInner.equalsIgnoreCase("InnerScreen_bg")){WriteSettings("InnerScreen_bg",text);}				      	 
				      	 else if (endTagInner.equalsIgnoreCase("AboutUs_Image")){WriteSettings("AboutUs_Image",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Orientation")){WriteSettings("Orientation",text);}
				      	 
				      	 else if (endTagInner.equalsIgnoreCase("MainScreen_bg_Repeat")){WriteSettings("MainScreen_bg_Repeat",text);}
				      	 else if (endTagInner.equalsIgnoreCase("InnerScreen_bg_Repeat")){WriteSettings("InnerScreen_bg_Repeat",text);}				      	 
				      	 else if (endTagInner.equalsIgnoreCase("AboutUs_Image_Repeat")){WriteSettings("AboutUs_Image_Repeat",text);}
				      	 
				      	 //Logo
				      	 else if (endTagInner.equalsIgnoreCase("LogoFile")){WriteSettings("LogoFile",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Show_LogoFile")){WriteSettings("Show_LogoFile",text);}
				      	
				      	 else if (endTagInner.equalsIgnoreCase("Initial_Section")){WriteSettings("Initial_Section",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Contract_ID")){UpdateSettings("Contract_ID",text);}
				      	 else if (endTagInner.equalsIgnoreCase("ColorsTemplate_Name")){WriteSettings("ColorsTemplate_Name",text);}
				      	 
				      	 else if (endTagInner.equalsIgnoreCase("Text_For_1st_Phone")){WriteSettings("Text_For_1st_Phone",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Text_For_2nd_Phone")){WriteSettings("Text_For_2nd_Phone",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Show_Basket_Value")){WriteSettings("Show_Basket_Value",text);}
				      	 
				      	 else if (endTagInner.equalsIgnoreCase("Basket_Currency_en")){WriteSettings("Basket_Currency_en",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Basket_Currency_ar")){WriteSettings("Basket_Currency_ar",text);}
				      				      	 
				      	 else if (endTagInner.equalsIgnoreCase("Ready_To_Order_Text_en")){WriteSettings("Ready_To_Order_Text_en",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Ready_To_Order_Text_ar")){WriteSettings("Ready_To_Order_Text_ar",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Express_Title_en")){WriteSettings("Express_Title_en",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Express_Title_ar")){WriteSettings("Express_Title_ar",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Express_Thanks_en")){WriteSettings("Express_Thanks_en",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Express_Thanks_ar")){WriteSettings("Express_Thanks_ar",text);}
				      	 else if (endTagInner.equalsIgnoreCase("VIP_Title_en")){WriteSettings("VIP_Title_en",text);}
				      	 else if (endTagInner.equalsIgnoreCase("VIP_Title_ar")){WriteSettings("VIP_Title_ar",text);}
				      	 else if (endTagInner.equalsIgnoreCase("VIP_Thanks_en")){WriteSettings("VIP_Thanks_en",text);}
				      	 else if (endTagInner.equalsIgnoreCase("VIP_Thanks_ar")){WriteSettings("VIP_Thanks_ar",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Initial_Language")){WriteSettings("Initial_Language",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Show_LanguageFlipper")){WriteSettings("Show_LanguageFlipper",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Show_LanguageFlipper_Main")){WriteSettings("Show_LanguageFlipper_Main",text);}
				      	 
				      	 else if (endTagInner.equalsIgnoreCase("Separator_File")){WriteSettings("Separator_File",text);}
				      	 else if (endTagInner.equalsIgnoreCase("Show_Seprator")){WriteSettings("Show_Seprator",text);}
				      	 
				      	 else if (endTagInner.equalsIgnoreCase("ImportantFont_ar")){WriteSettings("ImportantFont_ar",text);}
				      	 else if (endTagInner.equalsIgnoreCase("ImportantFont_en")){WriteSettings("ImportantFont_en",text);}
				      	 else if (endTagInner.equalsIgnoreCase("NormalFont_ar")){WriteSettings("NormalFont_ar",text);}
				      	 else if (endTagInner.equalsIgnoreCase("NormalFont_en")){WriteSettings("NormalFont_en",text);}
				         break;
				       default:
				      	 break;
		          	}
		          eventTypeInner = xpp.next();	
	        	}
		      }
	      catch (Exception e)
	     		{
	    	  		// Nothing is logged here. Settings stored before the failure stay, and
	    	  		// callResult keeps whatever Code and Desc were read so far.
	    	  		showToastInThread(context,"Get Questions Parsing Failed");
	     		}		
	}

	/**
	 * Adds one setting per call via dbCreateSettingRecord, opening and closing the database each
	 * time.
	 */
	private void WriteSettings(String Name,String Value){
		DatabaseAdapter db = new DatabaseAdapter(context);
		db.open();	
		db.dbCreateSettingRecord(Name,Value);
		db.close();
	}
	
	/**
	 * Used only for Contract_ID. It calls dbUpdateSettingRecord instead of the create call, with
	 * the same open, write and close steps.
	 */
	private void UpdateSettings(String Name,String Value){
		DatabaseAdapter db = new DatabaseAdapter(context);
		db.open();	
		db.dbUpdateSettingRecord(Name,Value);
		db.close();
	}
	
	/**
	 * Returns true also while connecting. Returns false when getActiveNetworkInfo reports no
	 * active network by returning null.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	private void showToastInThread(final Context context, final String text)
	{
		// Posting to the main looper lets background callers show the toast, which is built and
		// shown on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}	
}

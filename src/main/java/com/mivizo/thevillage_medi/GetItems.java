/*
 * Downloads the menu items for the client credentials stored in the settings table and replaces
 * tbl_Items with them. GetItemsValues checks connectivity, reads the two credentials, posts them
 * with PostCall and passes the reply string to ParseItems. ParseItems collects each Item element's
 * children into a ContentValues and calls WriteItems at the Item's end tag. WriteItems empties the
 * table before the first insert. Problems are reported by long toasts posted to the main thread.
 */
package com.mivizo.thevillage_medi;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetItems {

	private String logTag = "Get Items";
	/**
	 * Assigned first in GetItemsValues and read by isNetworkAvailable, WriteItems and the toasts,
	 * so it must be set before any of them run.
	 */
	private Context context;
	// The stored items are cleared when the reply brings the first new one, so a failed call keeps them
	private boolean itemsCleared = false;
	
	/**
	 * Does the request, the parse and every database write on the calling thread, and returns when
	 * parsing ends. With no network, no setting is read and nothing is sent.
	 */
	public void GetItemsValues(Context ctx){
		context = ctx;
		if (!isNetworkAvailable()) {
			showToastInThread(context,"Network is not available, please try again later");
		}else{
			DatabaseAdapter db = new DatabaseAdapter(context);
			db.open();					
			//Get Settings from DB
			String Client_ID = db.GetSettingValue("Menu5in1_Client_ID");
			String Client_PA = db.GetSettingValue("Menu5in1_Client_PA");
			db.close();
			
			final HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("Client_ID", Client_ID);
	        parameters.put("Client_PA", Client_PA);
	        String url = "https://webservice.example/services/MenuGetItems.asmx/GetItems";
        	// The reply is parsed as it comes. A null reply makes getBytes in ParseItems throw,
        	// which ends in the parsing-failed toast with tbl_Items untouched.
        	String result = new PostCall().performPostCall(url, parameters);
			ParseItems(result);
		}
		
	}
	
	/**
	 * Keeps the latest text event's value in text and, at each end tag, stores it in initialValues
	 * under the matching column. Tag matching ignores case, and unknown tags are skipped. Example:
	 * Item_ID 7 and Show_Nut 1 inside one Item store Item_ID as the integer 7 and Show_Nut as the
	 * string "1", and WriteItems then runs once at the Item end tag.
	 */
	private void ParseItems(String xml){
		int eventType;
		String endTag;
		String text="";
	    ContentValues initialValues = new ContentValues();
		try {
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser xpp = factory.newPullParser();
            ByteArrayInputStream inputStream = new ByteArrayInputStream((xml).getBytes("UTF-8"));
	        xpp.setInput(new BufferedReader(new InputStreamReader(inputStream, "utf8"),8192));
	        
	        eventType = xpp.getEventType();
	        
	        while (eventType != XmlPullParser.END_DOCUMENT) {
		          endTag = xpp.getName();
		          
		          switch(eventType){
				       case XmlPullParser.START_TAG:
				      	 // Reset at every start tag so an element with no text, such as an empty
				      	 // Item_Image, stores an empty string rather than the previous element's
				      	 // text.
				      	 text = "";
				      	 // A fresh ContentValues for each Item keeps one item's columns from
				      	 // carrying into the next. Anything stored before the first Item is
				      	 // dropped when it starts.
				      	 if (endTag.equalsIgnoreCase("Item")){initialValues = new ContentValues();}				          
				         break;
				       case XmlPullParser.TEXT:
				    	   text = xpp.getText();
				    	   break;
				       case XmlPullParser.END_TAG:
				      	 // Cat_ID, Item_ID and Item_Order go through Integer.parseInt. Empty or
				      	 // non-numeric text there throws NumberFormatException, which ends the
				      	 // whole parse in the catch and keeps only the rows already written.
				      	 if (endTag.equalsIgnoreCase("Item")){WriteItems(initialValues);}
				      	 else if (endTag.equalsIgnoreCase("Cat_Kind")){initialValues.put("Cat_Kind", text);}
				      	 else if (endTag.equalsIgnoreCase("Cat_ID")){initialValues.put("Cat_ID",Integer.parseInt(text));}
				      	 else if (endTag.equalsIgnoreCase("Item_ID")){initialValues.put("Item_ID",Integer.parseInt(text));}
				      	 
				      	 else if (endTag.equalsIgnoreCase("Item_Name_en")){initialValues.put("Item_Name_en", text);}
				      	 else if (endTag.equalsIgnoreCase("Item_Name_ar")){initialValues.put("Item_Name_ar", text);}
				      	 else if (endTag.equalsIgnoreCase("Item_About_en")){initialValues.put("Item_About_en", text);}
				      	 else if (endTag.equalsIgnoreCase("Item_About_ar")){initialValues.put("Item_About_ar", text);}

				      	 else if (endTag.equalsIgnoreCase("Item_Price_en")){initialValues.put("Item_Price_en", text);}
				      	 else if (endTag.equalsIgnoreCase("Item_Price_ar")){initialValues.put("Item_Price_ar", text);}
				      	 else if (endTag.equalsIgnoreCase("Item_Currency_en")){initialValues.put("Item_Currency_en", text);}
				      	 else if (endTag.equalsIgnoreCase("Item_Currency_ar")){initialValues.put("Item_Currency_ar", text);}
				      				      	 
				      	 else if (endTag.equalsIgnoreCase("Item_Image")){initialValues.put("Item_Image", text);}
				      	 else if (endTag.equalsIgnoreCase("Show_Image")){initialValues.put("Show_Image", text);}
				      	 else if (endTag.equalsIgnoreCase("Item_GIF")){initialValues.put("Item_GIF", text);}
				      	 else if (endTag.equalsIgnoreCase("Show_GIF")){initialValues.put("Show_GIF", text);}
				      	 
				      	 else if (endTag.equalsIgnoreCase("Show_Basket")){initialValues.put("Show_Basket", text);}
				      	 else if (endTag.equalsIgnoreCase("Show_New_Meal")){initialValues.put("Show_New_Meal", text);}
				      	 else if (endTag.equalsIgnoreCase("Show_Special")){initialValues.put("Show_Special", text);}
				      	 
				      	 else if (endTag.equalsIgnoreCase("Show_Chili")){initialValues.put("Show_Chili", text);}
				      	 else if (endTag.equalsIgnoreCase("Show_Light")){initialValues.put("Show_Light", text);}
				      	 else if (endTag.equalsIgnoreCase("Show_Wine")){initialValues.put("Show_Wine", text);}
				      	 else if (endTag.equalsIgnoreCase("Show_Vege")){initialValues.put("Show_Vege", text);}
				      	 else if (endTag.equalsIgnoreCase("Show_Nut")){initialValues.put("Show_Nut", text);}
				      	 else if (endTag.equalsIgnoreCase("Show_ShellFish")){initialValues.put("Show_ShellFish", text);}
				      	 else if (endTag.equalsIgnoreCase("Show_Diary")){initialValues.put("Show_Diary", text);}
				      	 else if (endTag.equalsIgnoreCase("Show_HousePouring")){initialValues.put("Show_HousePouring", text);}
				      	 				      	 
				      	 else if (endTag.equalsIgnoreCase("Item_Order")){initialValues.put("Item_Order",Integer.parseInt(text));}
				         break;
				       default:
				      	 break;
		          	}
		          eventType = xpp.next();	
	        	}
		      }
	      catch (Exception e)
	     		{
	    	  		// Any exception thrown by the parser, a number conversion or WriteItems lands
	    	  		// here. The loop stops and the remaining items are not read.
	    	  		Log.e(logTag, "Parsing Failed", e);
	    	  		showToastInThread(context,"Get Items Parsing Failed");
	     		}		
	}
	
	private void WriteItems(ContentValues initialValues){
		DatabaseAdapter db = new DatabaseAdapter(context);
		db.open();				
		initialValues.put("_id", db.GetNewRecordID("tbl_Items","_id"));
		// Only the first item written by this instance clears tbl_Items. The flag is never reset,
		// so later items in the same reply are added after it instead of wiping it.
		if (!itemsCleared) {
			db.ClearTable("tbl_Items");
			itemsCleared = true;
		}
		db.dbCreateItemsRecord(initialValues);
		db.close();
	}
	
	
	
	/**
	 * Returns true also while a connection is still being set up. Returns false when
	 * getActiveNetworkInfo reports no active network by returning null.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	private void showToastInThread(final Context context, final String text)
	{
		// Posting to the main looper lets this be called from a background thread, because the
		// toast is then built and shown on the main thread.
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

/*
 * Downloads the menu kinds for the stored client credentials and replaces tbl_Kinds with them, by
 * the same request, parse and write path as the item download. ParseKinds holds the current kind's
 * fields in local strings and calls WriteKindRow at each Kind end tag. WriteKindRow builds the
 * row, clears the table before the first insert and adds the row.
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

public class GetKinds {

	private String logTag = "Get Kinds";
	private Context context;
	// The stored kinds are cleared when the reply brings the first new one, so a failed call keeps them
	private boolean kindsCleared = false;
	
	public void GetKindsValues(Context ctx){
		context = ctx;
		if (!isNetworkAvailable()) {
			showToastInThread(context,"Network is not available, please try again later");
		}else{
			//Get Settings from DB
			DatabaseAdapter dbG = new DatabaseAdapter(context);
			// Opened for reading only, since this step just looks up the two credential settings.
			dbG.openForRead();			
			String Client_ID = dbG.GetSettingValue("Menu5in1_Client_ID");
			String Client_PA = dbG.GetSettingValue("Menu5in1_Client_PA");
			dbG.close();
			
			final HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("Client_ID", Client_ID);
	        parameters.put("Client_PA", Client_PA);
	        String url = "https://webservice.example/services/MenuGetKinds.asmx/GetKinds";
        	// A null reply fails at getBytes in ParseKinds and ends in the failure toast with
        	// tbl_Kinds unchanged.
        	String result = new PostCall().performPostCall(url, parameters);
			ParseKinds(result);
		}
		
	}
	
	private void ParseKinds(String xml){
		int eventType;
		String endTag;
		String text="";
		// These locals are not reset between Kind elements. A kind lacking one of these children
		// reuses the previous kind's value, or this starting value for the first kind. Kind_Order
		// starts as "0" so parseInt gets a number when no order was sent.
		String Kind_Name = "Kind_Name";
		String Kind_Desc_en = "iKind_Desc_en";
		String Kind_Desc_ar = "iKind_Desc_ar";
		String Kind_Image = "iKind_Image";
		String Kind_Order = "0";		
		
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
				    	 text = "";
				    	 if (endTag.equalsIgnoreCase("Kind")){}				          
				         break;
				       case XmlPullParser.TEXT:
				    	   text = xpp.getText();
				    	   break;
				       case XmlPullParser.END_TAG:
				      	 // A Kind end tag writes a row with the values gathered so far. The
				      	 // Icon_File_Name element supplies the kind's image.
				      	 if(endTag.equalsIgnoreCase("Kind")){
				      		WriteKindRow(Kind_Name,Kind_Desc_en,Kind_Desc_ar,Kind_Image,Kind_Order);
				      		}
				      	 
				      	 else if (endTag.equalsIgnoreCase("Kind_Name")){Kind_Name = text;}
				      	 else if (endTag.equalsIgnoreCase("Kind_Desc_en")){Kind_Desc_en = text;}
				      	 else if (endTag.equalsIgnoreCase("Kind_Desc_ar")){Kind_Desc_ar = text;}
				      	 else if (endTag.equalsIgnoreCase("Icon_File_Name")){Kind_Image = text;}
				      	 else if (endTag.equalsIgnoreCase("Kind_Order")){Kind_Order = text;}
				         break;
				       default:
				      	 break;
		          	}
		          eventType = xpp.next();	
	        	}
		      }
	      catch (Exception e)
	     		{
	    	  		// Exceptions thrown inside WriteKindRow, such as a non-numeric order, also end
	    	  		// up here and stop the remaining kinds.
	    	  		Log.e(logTag, "Parsing Failed", e);
	    	  		showToastInThread(context,"Get Kinds Parsing Failed");
	     		}		
	}
	
	private void WriteKindRow(String KindName,
			String KindDescEn,
			String KindDescAr,
			String KindImage,
			String KindOrder){
		
		ContentValues args = new ContentValues();	
		DatabaseAdapter db = new DatabaseAdapter(context);
		db.open();	
		args.put("_id", db.GetNewRecordID("tbl_Kinds","_id"));
		args.put("Kind_Name", KindName);
		args.put("Kind_Desc_en", KindDescEn);
		args.put("Kind_Desc_ar", KindDescAr);
		args.put("Kind_Image", KindImage);
		// The order is converted before the clear below: "3" becomes 3, while "" throws. A bad
		// order on the first kind therefore stops the run with the earlier kinds still stored.
		args.put("Kind_Order", Integer.parseInt(KindOrder));
		// Clears at most once for each instance, because the flag is never reset.
		if (!kindsCleared) {
			db.ClearTable("tbl_Kinds");
			kindsCleared = true;
		}
		db.dbCreateKindsRecord(args);
		db.close();
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	private void showToastInThread(final Context context, final String text)
	{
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

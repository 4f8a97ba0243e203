package com.mivizo.thevillage_medi;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Get the list of the Promotions from the servers then
 * store it in the database
 */
public class GetPromotions {

    private String logTag = "Get Promotions";
    private Context context;

    public void GetPromos(Context context) {
        this.context = context;
        if (!isNetworkAvailable()) {
            showToastInThread(this.context, "Network is not available, please try again later");
        } else {
            // Clear the stored Promotions in the database
            DatabaseAdapter dbHelper = new DatabaseAdapter(this.context);
            dbHelper.open();
            dbHelper.ClearTable("tbl_Promotions");
            String client_ID = dbHelper.GetSettingValue("Menu5in1_Client_ID");
            String client_PA = dbHelper.GetSettingValue("Menu5in1_Client_PA");
            dbHelper.close();

            // Use PostCall to download the list of promotions
            HashMap<String, String> postDataParam = new HashMap<String, String>();
            postDataParam.put("Client_ID", client_ID);
            postDataParam.put("Client_PA", client_PA);
            String post_Response = new PostCall().performPostCall("http://backend.example/services/MenuGetPromotions.asmx/GetPromotions", postDataParam);

            // save the list to database
            ParsePromos(post_Response);
        }
    }

    private void ParsePromos(String promotionsInfo) {
        try {
            String currentText = "";
            ContentValues newValues = new ContentValues();

            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(new StringReader(promotionsInfo));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = xpp.getName();
                if (eventType == XmlPullParser.START_TAG && tag.equalsIgnoreCase("Promo")) {
                    newValues = new ContentValues();
                } else if (eventType == XmlPullParser.TEXT) {
                    currentText = xpp.getText();
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tag.equalsIgnoreCase("Promo"))
                        WritePromoRow(newValues);
                    else if (tag.equalsIgnoreCase("Promo_ID") || tag.equalsIgnoreCase("Promo_Order"))
                        newValues.put(tag, Integer.parseInt(currentText));
                    else if (tag.equalsIgnoreCase("Promo_Image"))
                        newValues.put(tag, currentText);
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            Log.e(logTag, "Parsing Failed", e);
            showToastInThread(context, "Get Promotions Parsing Failed");
        }
    }

    private void WritePromoRow(ContentValues newValues) {
        DatabaseAdapter adapter = new DatabaseAdapter(context);
        adapter.open();
        newValues.put("_id", adapter.GetNewRecordID("tbl_Promotions", "_id"));
        adapter.dbCreatePromotionsRecord(newValues);
        adapter.close();
    }

    /**
     * Check Internet connection
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void showToastInThread(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}

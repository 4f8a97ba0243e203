/*
 * Downloads the colour entries of the configured colour template and replaces the stored colours
 * with them. GetColorsValues stores the Context, checks connectivity, reads the template name from
 * the settings table, posts it and passes the XML reply to ParseColors. The parser gathers each
 * Color element's key and value, and WriteColorRow writes them at the element's closing tag; the
 * first write of an instance empties tbl_Colors. Failures are logged and shown as a toast on the
 * main thread.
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

/**
 * Get the list of the menu Colors from the servers then
 * store it in the database
 */
public class GetColorsOfMenu {

    /**
     * Set by GetColorsValues; the network check, the error toast and WriteColorRow all read it.
     */
    private Context context;
    // The stored Colors are cleared when the reply brings the first new one, so a failed call keeps them
    private boolean colorsCleared = false;

    public void GetColorsValues(Context context) {
        this.context = context;
        String post_Response;
        if (!isNetworkAvailable()) {
            showToastInThread(this.context,"Network is not available, please try again later");
        } else {
            DatabaseAdapter dbHelper = new DatabaseAdapter(this.context);
            dbHelper.open();
            // The setting is stored as ColorsTemplate_Name but sent under the form field
            // ColorTemplate_Name.
            String colorTemplate_Name = dbHelper.GetSettingValue("ColorsTemplate_Name");
            dbHelper.close();

            // Use PostCall to download the list of colors
            HashMap<String, String> postDataParam = new HashMap<String, String>();
            postDataParam.put("ColorTemplate_Name", colorTemplate_Name);
            PostCall postCall = new PostCall();
            // If the reply is null, getBytes throws inside ParseColors; the exception is logged as
            // a parse failure and tbl_Colors is left untouched.
            post_Response =postCall.performPostCall("https://backend.example/services/MenuGetColors.asmx/GetColors", postDataParam);

            // save the list to database
            ParseColors(post_Response);
        }
    }

    private String logTag= "Get Colors";

    private void ParseColors(String colorsInfo) {

        try {
            int     eventType;
            String  currentText="";

            // These placeholders apply to the first Color only; they are not reset for each
            // element, so a Color that lacks Color_Value reuses the previous Color's value.
            String iColor_Key = "iColor_Key";
            String iColor_Value = "iColor_Value";

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            ByteArrayInputStream    is = new ByteArrayInputStream(colorsInfo.getBytes("UTF-8"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf8"),8192);


            xpp.setInput(reader);
            eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag;
                tag = xpp.getName();

                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Resetting here gives an empty Color_Key or Color_Value element the value
                        // "" instead of leftover whitespace.
                        currentText = "";
                        if (tag.equalsIgnoreCase("Color")) {
                        }
                        break;
                    case XmlPullParser.TEXT:
                        currentText = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // Children close before their parent, so the key and value pair is
                        // complete when the Color end tag arrives.
                        if (tag.equalsIgnoreCase("Color")) {
                            WriteColorRow(iColor_Key,iColor_Value);
                        }
                        else if (tag.equalsIgnoreCase("Color_Key"))
                            iColor_Key = currentText;
                        else if (tag.equalsIgnoreCase("Color_Value"))
                            iColor_Value = currentText;
                        break;
                }
                    eventType = xpp.next();
            }

        } catch (Exception e) {
            // Rows written before the exception remain in the table.
            Log.e(logTag,"Parsing Failed",e);
            showToastInThread(context,"Get Colors Parsing Failed");
        }
    }

/**
 * Opens a writable adapter for one row, clears tbl_Colors on the instance's first call, inserts
 * the key and value with a fresh _id, and closes the adapter.
 */
private void WriteColorRow(String iColor_Key,String iColor_Value) {
    DatabaseAdapter adapter;
    ContentValues newValues = new ContentValues();

    adapter = new DatabaseAdapter(context);
    adapter.open();

    newValues.put("_id", adapter.GetNewRecordID("tbl_Colors", "_id" ));
    newValues.put("Color_Key", iColor_Key);
    newValues.put("Color_Value", iColor_Value);
    // The clear happens only once a row is ready, so a reply with no Color elements keeps the old
    // colours.
    if (!colorsCleared) {
        adapter.ClearTable("tbl_Colors");
        colorsCleared = true;
    }

    adapter.dbCreateColorRecord(newValues);
    adapter.close();
}

    /**
     * Check Internet connection
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still connecting counts as available; null network info means there
        // is no default network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     *
     * @param context the context to show the Toast
     * @param text    The Text content to Toast
     *                Posts the Toast to the main thread, so it can be called from a background thread
     */
    private void showToastInThread(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper, so the toast may appear after the caller has already
                // returned.
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

}

/*
 * Downloads the client's category list and replaces the stored categories with it. GetCatsValues
 * stores the Context, checks connectivity, reads the client ID and PA settings, posts them to the
 * categories service and passes the XML reply to ParseCats. The parser collects each Cat element's
 * child values in local variables. At the element's closing tag it hands them to WriteCatRow,
 * which clears tbl_Cats once per instance and inserts the row with a fresh _id. Errors end
 * parsing, are logged under logTag and are shown as a toast from the main thread.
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
 * Get the list of the Categories from the servers then
 * store it in the database
 */
public class GetCats {

    /**
     * Set by GetCatsValues and read by the network check, the error toast and WriteCatRow, so that
     * method must be called first.
     */
    private Context context;
    // The stored Categories are cleared when the reply brings the first new one, so a failed call keeps them
    private boolean catsCleared = false;

    public void GetCatsValues(Context context) {
        this.context = context;
        String post_Response;
        if (!isNetworkAvailable()) {
            showToastInThread(this.context,"Network is not available, please try again later");
        } else {
            DatabaseAdapter dbHelper = new DatabaseAdapter(this.context);
            dbHelper.open();
            // Both credentials are read from the settings table and sent as the Client_ID and
            // Client_PA form fields.
            String client_ID = dbHelper.GetSettingValue("Menu5in1_Client_ID");
            String client_PA = dbHelper.GetSettingValue("Menu5in1_Client_PA");
            dbHelper.close();

            // Use PostCall to download the list of categories
            HashMap<String, String> postDataParam = new HashMap<String, String>();
            postDataParam.put("Client_ID", client_ID);
            postDataParam.put("Client_PA", client_PA);
            PostCall postCall = new PostCall();
            // A null reply would make getBytes throw inside ParseCats, where it is logged and
            // toasted like a parse error; no row is then written, so the table keeps its old
            // contents.
            post_Response =postCall.performPostCall("https://backend.example/services/MenuGetCats.asmx/GetCats", postDataParam);

            // save the list to database
            ParseCats(post_Response);
        }
    }

    private String logTag= "Get Cats";

    private void ParseCats(String catsInfo) {

        try {
            int     eventType;
            String  currentText="";

            // These defaults apply to the first Cat only. The variables are not reset between Cat
            // elements, so a child missing from a later Cat keeps the previous Cat's value. Cat_ID
            // and Cat_Order default to "0" so that their integer parse succeeds.
            String iCat_Kind = "Drink";
            String iCat_ID = "0";
            String iCat_Name_en = "iCat_Name_en";
            String iCat_Name_ar = "iCat_Name_ar";
            String iCat_Image = "iCat_Image";
            String iShow_Image = "False";
            String iCat_Order = "0";

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            ByteArrayInputStream    is = new ByteArrayInputStream(catsInfo.getBytes("UTF-8"));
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
                        // Clearing here makes an empty child such as an empty Cat_Image set its
                        // variable to "" rather than to leftover text.
                        currentText = "";
                        if (tag.equalsIgnoreCase("Cat")) {
                        }
                        break;
                    case XmlPullParser.TEXT:
                        currentText = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // A Cat's closing tag comes after its children, so by now every child
                        // present in this Cat has updated its variable; the child tags only store
                        // values, and the row is written only here.
                        if (tag.equalsIgnoreCase("Cat")) {
                            WriteCatRow( iCat_Kind,  iCat_ID,  iCat_Name_en,  iCat_Name_ar,  iCat_Image, iShow_Image, iCat_Order);
                        }
                        else if (tag.equalsIgnoreCase("Cat_Kind"))
                            iCat_Kind = currentText;
                        else if (tag.equalsIgnoreCase("Cat_ID"))
                            iCat_ID = currentText;
                        else if (tag.equalsIgnoreCase("Cat_Name_en"))
                            iCat_Name_en = currentText;
                        else if (tag.equalsIgnoreCase("Cat_Name_ar"))
                            iCat_Name_ar = currentText;
                        else if (tag.equalsIgnoreCase("Cat_Image"))
                            iCat_Image = currentText;
                        else if (tag.equalsIgnoreCase("Show_Image"))
                            iShow_Image = currentText;
                        else if (tag.equalsIgnoreCase("Cat_Order")) {
                            iCat_Order = currentText;
                        }
                        break;
                }
                    eventType = xpp.next();
            }

        } catch (Exception e) {
            // Rows written before the failure stay, and so does the clear that came before the
            // first of them.
            Log.e(logTag,"Parsing Failed",e);
            showToastInThread(context,"Get Cats Parsing Failed");
        }
    }

    /**
     * Each call opens its own writable adapter, builds one tbl_Cats row and closes the adapter.
     */
    private void WriteCatRow(String iCat_Kind, String iCat_ID, String iCat_Name_en, String iCat_Name_ar, String iCat_Image, String iShow_Image, String iCat_Order) {
        DatabaseAdapter adapter;
        ContentValues newValues = new ContentValues();

        adapter = new DatabaseAdapter(context);
        adapter.open();

        newValues.put("_id", adapter.GetNewRecordID("tbl_Cats", "_id" ));
        newValues.put("Cat_Kind", iCat_Kind);
        // Integer.parseInt throws NumberFormatException for empty or non-numeric text, for example
        // Cat_ID "" from an empty element. The exception propagates to the catch in ParseCats and
        // ends the parse before this row is inserted, or, for the first row, before the table is
        // cleared.
        newValues.put("Cat_ID", Integer.parseInt(iCat_ID));
        newValues.put("Cat_Name_en", iCat_Name_en);
        newValues.put("Cat_Name_ar", iCat_Name_ar);
        newValues.put("Cat_Image", iCat_Image);
        newValues.put("Show_Image", iShow_Image);
        newValues.put("Cat_Order", Integer.parseInt(iCat_Order));
        // The clear runs only after both integer parses have succeeded, so a reply whose first Cat
        // cannot be parsed leaves the old categories in place.
        if (!catsCleared) {
            adapter.ClearTable("tbl_Cats");
            catsCleared = true;
        }
        adapter.dbCreateCatsRecord(newValues);
        adapter.close();
    }


    /**
     * Check Internet connection
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up counts as available; there is no active network
        // info when no default network exists.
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
                // The Runnable runs later on the main looper, so the toast may appear after the
                // caller has returned.
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

}

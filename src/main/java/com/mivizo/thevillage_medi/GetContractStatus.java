/*
 * Asks the server for the status of the stored contract and returns what it reports.
 * GetContractValues stores the Context, starts a fresh result, checks connectivity, reads
 * Contract_ID from the settings table, posts it and hands the XML reply to ParseContract.
 * ParseContract fills the shared callResult as it meets status and message elements. When the
 * Contract element closes, the current UTC time is saved in the default shared preferences as the
 * time of the last check. The result is returned even when it is empty or only partly filled, so a
 * caller may receive it without either key.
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
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Check the contract status with the server and
 * return the result
 */
class GetContractStatus {

    /**
     * Shared between GetContractValues and ParseContract; it is replaced at the start of each
     * call, so results never carry over from an earlier call.
     */
    private ContentValues callResult;
    private Context context;

    ContentValues GetContractValues(Context context) {
        this.context = context;

        // Created before the network check, so the offline path returns an empty ContentValues and
        // never null.
        callResult = new ContentValues();
            if (!isNetworkAvailable()) {
                showToastInThread(this.context, "Network is not available, please try again later");
            } else {
                DatabaseAdapter dbHelper = new DatabaseAdapter(context);
                dbHelper.openForRead();
                String contract_ID = dbHelper.GetSettingValue("Contract_ID");
                Log.i("Contract",contract_ID);

                dbHelper.close();

                // Use PostCall to check the contract status
                HashMap<String, String> postDataParam = new HashMap<String, String>();
                postDataParam.put("Contract_ID", contract_ID);
                PostCall postCall = new PostCall();
                // The reply is logged and then parsed; parse errors are caught in ParseContract,
                // which leaves callResult holding whatever was put before the failure.
                String post_Response = postCall.performPostCall("http://backend.example/services/MenuCheckContractStatus.asmx/GetContractStatus", postDataParam);
                Log.i("Post Response",post_Response);

                ParseContract(post_Response);
            }

        // Empty when offline or when parsing failed before any status element; otherwise it holds
        // Contract_Status, Contract_Message or both.
        return callResult;
    }

    private void ParseContract(String ContractInfo) {

        try {
            int     eventType;
            String  currentText="";

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            ByteArrayInputStream    is = new ByteArrayInputStream(ContractInfo.getBytes("UTF-8"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf8"),8192);


            xpp.setInput(reader);
            eventType = xpp.getEventType();
            // getName is null on text events, but it is only dereferenced in the tag cases.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String element;
                element = xpp.getName();

                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (element.equalsIgnoreCase("Contract")) {
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Every text event, including whitespace between tags, overwrites
                        // currentText, and the next matching END_TAG stores whatever was read
                        // last.
                        currentText = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // Code and Contract_Status fill the same key, as do Desc and
                        // Contract_Message; ContentValues.put replaces, so if a reply carries both
                        // forms, the one that closes later wins. The last-checked time is written
                        // only when a Contract element closes, so a reply without that element
                        // leaves the timestamp unchanged.
                        if (element.equalsIgnoreCase("Contract"))
                            // Update Contract_LastChecked into Shared preference file
                            updateContractLastChecked();
                        else if (element.equalsIgnoreCase("Code"))
                            callResult.put("Contract_Status", currentText);
                        else if (element.equalsIgnoreCase("Desc"))
                            callResult.put("Contract_Message", currentText);
                        else if (element.equalsIgnoreCase("Contract_Status"))
                            callResult.put("Contract_Status", currentText);
                        else if (element.equalsIgnoreCase("Contract_Message" ))
                            callResult.put("Contract_Message", currentText);

                        break;
                }
                eventType = xpp.next();
            }

        } catch (Exception e) {
            // Any exception, including one from a null reply or malformed XML, ends parsing; keys
            // already put stay in callResult.
            showToastInThread(context, "Get Contract Status Parsing Failed");
        }
    }

    /**
     * commit writes to storage synchronously on the calling thread before it returns.
     */
    private void updateContractLastChecked() {
        String presDate = getUTCDate();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Contract_LastChecked", presDate);
        editor.commit();
    }

    /**
     * Check Internet connection
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up counts as available; null info means there is no
        // default network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     *
     * @param context The context to show the Toast
     * @param text    The Text content to Toast<br>
     *                Posts the Toast to the main thread, so it can be called from a background thread
     */
    private void showToastInThread(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Formats the current instant as year-month-day followed by a 24-hour hour:minute:second,
     * always in UTC, so the stored value does not depend on the device's time zone.
     */
    private static String getUTCDate()
    {
        String utcDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcDate = sdf.format(new Date());

        return utcDate;
    }
}

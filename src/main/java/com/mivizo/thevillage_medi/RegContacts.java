/*
 * Registers a guest's name, mobile, email and language with a remote service, or queues the
 * request when offline. RegContactsValues adds the stored Client_ID, Client_PA and branch
 * settings. It then either posts the map and parses the XML reply, or saves the encoded body with
 * its URL in tbl_StoredPosts. It works the same way as RegAnswers: a Code other than OK in the
 * reply becomes a long toast posted through the main looper.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RegContacts {
    /**
     * ParseResponse sets these before ReportFailure reads them. An instance reused for another
     * call keeps the earlier values until the next reply overwrites them.
     */
    private String Code = "";
    private String Desc = "";
    private Context context;
    private String MessagePrefix = "Register Contacts: ";
    private String logTag = "Reg Contacts";

    public void RegContactsValues(Context ctx, String Col_Name, String Col_Mobile, String Col_Email, String Col_Lang) {
        // Stored first because isNetworkAvailable, WritePostToDB and the toast calls all read this
        // field.
        context = ctx;
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.openForRead();
        String Client_ID = db.GetSettingValue("Express_Client_ID");
        String Client_PA = db.GetSettingValue("Express_Client_PA");
        String Col_Branch = db.GetSettingValue("Client_Branch");
        db.close();

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put ("Client_ID", Client_ID);
        parameters.put ("Client_PA", Client_PA);
        parameters.put ("Col_Name", Col_Name);
        parameters.put ("Col_Mobile", Col_Mobile);
        parameters.put ("Col_Email", Col_Email);
        parameters.put ("Col_Lang", Col_Lang);
        parameters.put ("Col_Branch", Col_Branch);

        // Without a network, the request is stored instead of sent, and no reply is parsed, so no
        // toast appears.
        if (!isNetworkAvailable()){
            WritePostToDB("https://service-host.example/services/Express_RegisterGuest.asmx/RegGuest", PostDataToString(parameters));
        }
        else
        {
            PostCall rc = new PostCall();
            String serverResponse;
            // Only this online path produces a reply; its text goes straight to the XML parser.
            serverResponse = rc.performPostCall("https://service-host.example/services/Express_RegisterGuest.asmx/RegGuest", parameters);
            ParseResponse(serverResponse);
        }
    }

    /**
     * Inserts one queued post row with a new _id. The body is stored already encoded, matching
     * PostCallForStoredData, which writes its body unchanged.
     */
    private void WritePostToDB(String URL, String Data){
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.open();
        ContentValues RegContactsRecord = new ContentValues();
        RegContactsRecord.put("_id",db.GetNewRecordID("tbl_StoredPosts", "_id"));
        RegContactsRecord.put("URL", URL);
        RegContactsRecord.put("Data", Data);
        db.dbCreateStoredPostsRecord(RegContactsRecord);
        db.close();
    }

    /**
     * Tracks the latest text node, which each opening tag resets. On closing tags it copies that
     * text into Code or Desc, and it reports when response closes. For example,
     * <response><Code>ERR</Code><Desc>Bad</Desc></response> shows "Register Contacts: ERR, Bad".
     */
    private void ParseResponse(String loggedRes){
        int event;
        String text = "";
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();

            XmlPullParser responseParser = parserFactory.newPullParser();
            InputStream stream = new ByteArrayInputStream(loggedRes.getBytes("UTF-8"));
            BufferedReader r = new BufferedReader(new InputStreamReader(stream, "utf8"),8192);
            responseParser.setInput(r);
            event = responseParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String name = responseParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        text = "";
                        if (name.equalsIgnoreCase("root")) {
                        }
                        break;

                    case XmlPullParser.TEXT:
                        text = responseParser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        // The report runs only when a response element closes, so a reply without
                        // one shows no toast whatever its Code.
                        if (name.equalsIgnoreCase("response")) {
                            ReportFailure();
                        } else if (name.equalsIgnoreCase("Code")) {
                            Code = text;
                        } else if (name.equalsIgnoreCase("Desc")) {
                            Desc = text;
                        }
                        break;
                }
                event = responseParser.next();
            }
        } catch (Exception e) {
            // Logs the exception object itself, including its class, then shows a toast.
            Log.e(logTag,"Parsing Error" + e);
            showToastInThread(context, "Register Contacts Parsing Failed");
        }
    }

    /**
     * The match is exact and case-sensitive, so ok or a missing Code is also reported.
     */
    private void ReportFailure() {
        if (!Code.equals("OK")) {
            showToastInThread(context, MessagePrefix + Code + ", " + Desc);
        }
    }

    /**
     * Handler on the main looper lets callers on any thread raise the toast.
     */
    private void showToastInThread(final Context context, final String  text)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A missing ConnectivityManager, no active network or any exception all leave the result
     * false.
     */
    private boolean isNetworkAvailable() {
        boolean isAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = null;
            if (cm != null) {
                ni = cm.getActiveNetworkInfo();
            }
            if (ni != null) {
                isAvailable = ni.isAvailable() && ni.isConnected();
            }
        } catch (Exception e) {
            Log.d("Connectivity Exception", e.getMessage());
        }
        return isAvailable;
    }

    /**
     * Joins URL-encoded key=value pairs with &, in HashMap iteration order; for example,
     * Col_Lang=en and Col_Name=A B give Col_Lang=en&Col_Name=A+B in some order. If any encoding
     * step throws, the method returns a single space.
     */
    private String PostDataToString(HashMap<String, String> params) {
        String result = " ";
        try {
            StringBuilder result2 = new StringBuilder();
            boolean first = true;

            for(Map.Entry<String, String> entry : params.entrySet()){
                if (first)
                    first = false;
                else
                    result2.append("&");
                result2.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result2.append("=");
                result2.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            result = result2.toString();
        } catch(Exception e) {
            Log.e(logTag,"Preparing Stored Data Error " + e.getMessage());
        }
        return result;
    }
}

/*
 * Sends one favorite item with its quantity to a remote favorites service, or queues the request
 * in the local stored-posts table when the device has no connection. RegFavoritesValues builds the
 * form fields from stored settings and the current date and time. Offline, it encodes them with
 * PostDataToString and hands them to WritePostToDB; online, it posts them through PostCall and
 * passes the XML reply to ParseResponse. ParseResponse fills the shared Code and Desc fields as
 * their closing tags pass, then calls ReportFailure at the closing response tag, which toasts on
 * the main thread unless Code is OK. The context field is set at the start of RegFavoritesValues,
 * so every private helper relies on that call coming first.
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
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RegFavorites {

    /**
     * Assigned by RegFavoritesValues and used by the helpers for database access, the connectivity
     * check and toasts.
     */
    private Context context;
    private String MessagePrefix = "Register Favorites: ";
    /**
     * Filled by ParseResponse from the reply's Code and Desc elements; they stay on the instance
     * between calls, so a reply lacking one of them leaves the earlier value in place.
     */
    private String Code = "", Desc = "";
    private String logTag = "Reg Favorites";

    /**
     * Each call gets a fresh random Set_ID; itemId and itemQty go out unchanged as Item_ID and
     * Item_Qty.
     */
    public void RegFavoritesValues(Context context, String itemId, String itemQty)
    {
        //Register the favorite item on the server, or store the call when offline

        this.context = context;

        // Date and time come from one formatted string so both halves describe the same instant:
        // dd/MM/yyyy is ten characters, index 10 is the ';' separator, and substring(11) takes
        // HH:mm:ss.
        String myDate = new SimpleDateFormat("dd/MM/yyyy;HH:mm:ss", Locale.US).format(new Date());
        String colDate = myDate.substring(0,10);
        String colTime = myDate.substring(11);

        //read the settings from the database
        DatabaseAdapter db = new DatabaseAdapter(this.context);
        // A read-only open is enough because only the three settings are fetched, and the handle
        // is closed before any network or write work starts.
        db.openForRead();
        String outClientID = db.GetSettingValue("Menu5in1_Client_ID");
        String outClientPass = db.GetSettingValue("Menu5in1_Client_PA");
        String outBranchID = db.GetSettingValue("Client_Branch");
        db.close();

        HashMap<String, String> params = new HashMap<>();
        // The id is kept inside the queued body as well, so a later upload of a stored post sends
        // the same Set_ID.
        params.put("Set_ID", UUID.randomUUID().toString());
        params.put("Client_ID", outClientID);
        params.put("Client_PA", outClientPass);
        params.put("Client_Branch", outBranchID);
        params.put("Col_Date", colDate);
        params.put("Col_Time", colTime);
        params.put("Item_ID", itemId);
        params.put("Item_Qty", itemQty);

        //Check if the phone has internet connection
        if(!isNetworkAvailable())
            WritePostToDB("https://backend.example/services/MenuRegFavorite.asmx/RegFavorite", PostDataToString(params));
        else {
            //Prepare the Post Call
            PostCall p = new PostCall();
            //Execute the post call and store the result
            String postResult = p.performPostCall("https://backend.example/services/MenuRegFavorite.asmx/RegFavorite", params);

            //parse the resulted xml document
            ParseResponse(postResult);

        }//if (!isNetworkAvailable())... else
    }

    /**
     * Queues the URL and the already-encoded body as one row of tbl_StoredPosts, with its _id
     * taken from GetNewRecordID on that table; SetPreferenceActivity's stored-posts upload replays
     * these rows.
     */
    private void WritePostToDB(String url, String Data) {
        //write the post call in the data base
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.open();
        ContentValues cv = new ContentValues();
        cv.put("_id", db.GetNewRecordID("tbl_StoredPosts", "_id"));
        cv.put("URL", url);
        cv.put("Data", Data);
        db.dbCreateStoredPostsRecord(cv);
        db.close();
    }

    /**
     * Any Code other than exactly OK, including the empty starting value, is shown with its Desc;
     * for example Code ERR and Desc Bad item give "Register Favorites: ERR, Bad item".
     */
    private void ReportFailure()
    {
        if (!Code.equals("OK"))
            showToastInThread(context, MessagePrefix + Code + ", " + Desc);
    }

    /**
     * Walks the reply with a pull parser, keeping the text of the latest TEXT event; each
     * START_TAG clears it, so an element with no text yields an empty string.
     */
    private void ParseResponse(String pr) {
        try {
            String text="";

            //We have to instantiate a XMLPullParserFactory instance
            //have the factory return an instance of XML pull parser
            //Have the pull parser parse the provided xml response
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            // The reply is turned into UTF-8 bytes and read back as UTF-8, so the parser sees the
            // same characters the string held.
            ByteArrayInputStream bais = new ByteArrayInputStream(pr.getBytes("UTF-8"));
            xpp.setInput(new BufferedReader(new InputStreamReader(bais, "utf8"), 8192));

            //loop through all reached events
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events, which is why it is only compared
                // inside the tag cases.
                String name = xpp.getName();

                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        //Do nothing
                        break;
                    case XmlPullParser.START_TAG:
                        text = "";
                        if (name.equalsIgnoreCase("root")){
                            //Do nothing
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        break;
                    // Code and Desc must close before response does, otherwise ReportFailure
                    // judges the values left from earlier.
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("response"))
                            ReportFailure();
                        else if (name.equalsIgnoreCase("Code"))
                            Code = text;
                        else if (name.equalsIgnoreCase("Desc"))
                            Desc = text;
                        break;
                }
                eventType = xpp.next();
            }

        }catch (Exception e){
            // Any failure, including a null reply, which throws at getBytes, ends parsing with a
            // log entry and a parse-failure toast; fields read so far keep their values.
            Log.e(logTag, "Parsing Error " + e.getMessage());
            showToastInThread(context, "Register Favorites Parsing Failed");
        }
    }

    /**
     * Posting to the main looper lets the toast be raised from a background thread; ctx and msg
     * are final so the Runnable can capture them.
     */
    private void showToastInThread(final Context ctx, final String msg)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private boolean isNetworkAvailable() {
        //Check if there is network connection
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so the live post is tried
        // instead of queuing.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Produces a form-encoded body: each key and value is URL-encoded as UTF-8 and the pairs are
     * joined with '&', in HashMap iteration order rather than insertion order; for example Item_ID
     * "a b" becomes Item_ID=a+b.
     */
    private String PostDataToString(HashMap<String, String> params) {
        //Create a string from the data (params)
        try {
            StringBuilder result = new StringBuilder();
            boolean first = true;

            for(Map.Entry<String, String> entry : params.entrySet()) {
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return result.toString();
        }//try
        catch (Exception ex) {
            // If encoding throws, as it does for a null setting value, a single space is returned
            // and that is what gets stored as the queued body.
            Log.e(logTag, "Preparing Stored Data Error " + ex.getMessage());
            return " ";
        }//catch
    }

}//public class RegFavorites

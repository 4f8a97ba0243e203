/*
 * Downloads the About Us texts for the stored client and saves them as settings. GetAboutUsValues
 * must run first, because it stores the Context that the other methods use. It checks
 * connectivity, reads the client ID from the settings table, posts it to the About Us service and
 * hands the XML reply to ParseAboutUs. The parser walks the reply with a pull parser and writes
 * each recognised title or paragraph through WriteSettings, which opens its own adapter for each
 * value. Failures are reported only by a long toast posted to the main thread.
 */
package com.mivizo.thevillage_medi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class GetAboutUs {
    /**
     * Set by GetAboutUsValues; the network check, the parser's error toast and the settings
     * writers all read it, so none of them may run before that call.
     */
    private Context context;

    void GetAboutUsValues(Context context) {
        this.context = context;
        String post_Response;
        // When offline, nothing is requested or written, and the toast is the only effect.
        if (!isNetworkAvailable()) {
            showToastInThread(this.context, "Network is not available, please try again later");
        } else {
            DatabaseAdapter dbHelper = new DatabaseAdapter(this.context);
            dbHelper.openForRead();
            // The client ID comes from the settings table, so that setting must already be stored;
            // its value is sent as the Client_ID form field.
            String client_ID = dbHelper.GetSettingValue("Menu5in1_Client_ID");
            dbHelper.close();

            // Use PostCall to download the About Us information
            HashMap<String, String> postDataParam = new HashMap<String, String>();
            postDataParam.put("Client_ID", client_ID);
            PostCall postCall = new PostCall();
            // The reply string is passed to the parser as is; if it is null, getBytes throws
            // inside ParseAboutUs, where the exception is caught and shown as the parsing failure
            // toast.
            post_Response =postCall.performPostCall("https://backend.example/services/MenuGetAboutUs.asmx/GetAboutUs", postDataParam);

            // save the information to database
            ParseAboutUs(post_Response);
        }
    }

    private void ParseAboutUs(String AboutUsInfo) {

        try {
            int     eventType;
            String  currentText="";

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            // The string is encoded to UTF-8 bytes and decoded back with the same charset, so the
            // parser reads the original characters through an 8 KB buffered reader.
            ByteArrayInputStream is = new ByteArrayInputStream(AboutUsInfo.getBytes("UTF-8"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf8"), 8192);

            xpp.setInput(reader);
            eventType = xpp.getEventType();
            // Each pass handles one event; getName is null for text events, but it is only
            // dereferenced in the tag cases.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String element;
                element = xpp.getName();

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Clearing here means an empty element such as Title_en with no content
                        // ends with currentText "" rather than the text of an earlier element, so
                        // an empty value is written.
                        currentText = "";
                        if (element.equalsIgnoreCase("AboutUs")) {
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Whitespace between tags also arrives as text, so the END_TAG branch sees
                        // only the text read between an element's start and end tags.
                        currentText = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // Values are written only at each element's closing tag, once its text is
                        // complete. The paragraph tags map to the AboutUs_Paragraph_* keys, and in
                        // them the literal two-character sequence backslash-n becomes a real line
                        // break, so "One\nTwo" as sent is stored on two lines.
                        if (element.equalsIgnoreCase("AboutUs")) {
                        }
                        // Take the value of each element to the current values to be updated into the Settings database
                        else if (element.equalsIgnoreCase("Title_en"))
                            WriteSettings("AboutUs_Title_en", currentText);
                        else if (element.equalsIgnoreCase("Title_ar"))
                            WriteSettings("AboutUs_Title_ar", currentText);
                        else if (element.equalsIgnoreCase("PerGraph_en"))
                            WriteSettings("AboutUs_Paragraph_en", currentText.replace("\\n", "\n"));
                        else if (element.equalsIgnoreCase("PerGraph_ar"))
                            WriteSettings("AboutUs_Paragraph_ar", currentText.replace("\\n", "\n"));
                        break;
                }
                eventType = xpp.next();
            }

        } catch (Exception e) {
            // Any exception, whether from a null reply, malformed XML or a database write, ends
            // parsing here; values written before it stay saved.
            showToastInThread(context, "Get About Us Parsing Failed");
        }
    }

    /**
     * Opens a writable adapter for a single value and closes it again, so each recognised element
     * costs one open, insert and close; what the insert does is decided by dbCreateSettingRecord.
     */
    private void WriteSettings (String ID, String value) {
        DatabaseAdapter settingsDbHelper;
        //create new settings Adapter and write the sent (settingID, settingValue) to the database
        settingsDbHelper = new DatabaseAdapter(context);
        settingsDbHelper.open();
        settingsDbHelper.dbCreateSettingRecord (ID, value);
        settingsDbHelper.close();
    }

    /**
     * Uses the same open, call and close pattern as WriteSettings, but goes through
     * dbUpdateSettingRecord.
     */
    private void UpdateSettings(String ID, String value) {
        DatabaseAdapter settingsDbHelper;
        //create new settings Adapter and update the sent (settingID, settingValue) in the database
        settingsDbHelper = new DatabaseAdapter(context);

        settingsDbHelper.open();
        settingsDbHelper.dbUpdateSettingRecord(ID, value);
        settingsDbHelper.close();
    }

    /**
     * Check Internet connection
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up counts as available; getActiveNetworkInfo
        // returns null when there is no default network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     *
     * @param context The context to show the Toast
     * @param text    The Text content to Toast
     *                Posts the Toast to the main thread, so it can be called from a background thread
     */
    private void showToastInThread(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The Runnable runs later on the main looper, so the toast may appear after the
                // calling method has already returned.
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

}

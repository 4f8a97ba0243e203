package com.mivizo.thevillage_medi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Get the three survey questions in English and Arabic from the servers then
 * store them in the Settings table, where ExpressActivity reads them
 */
class GetQuestions {

    private static final List<String> QUESTION_KEYS = Arrays.asList("Q1_en", "Q2_en", "Q3_en", "Q1_ar", "Q2_ar", "Q3_ar");
    private String logTag = "Get Questions";
    private Context context;

    void GetQuestionsValues(Context context) {
        this.context = context;
        if (!isNetworkAvailable()) {
            showToastInThread(this.context, "Network is not available, please try again later");
        } else {
            DatabaseAdapter dbHelper = new DatabaseAdapter(this.context);
            dbHelper.openForRead();
            String client_ID = dbHelper.GetSettingValue("Express_Client_ID");
            String client_PA = dbHelper.GetSettingValue("Express_Client_PA");
            dbHelper.close();

            // Use PostCall to download the questions
            HashMap<String, String> postDataParam = new HashMap<String, String>();
            postDataParam.put("Client_ID", client_ID);
            postDataParam.put("Client_PA", client_PA);
            String post_Response = new PostCall().performPostCall("http://service-host.example/services/Express_GetQuestions.asmx/GetQuestions", postDataParam);

            // save the questions to database
            ParseQuestions(post_Response);
        }
    }

    private void ParseQuestions(String questionsInfo) {
        try {
            String currentText = "";
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(new StringReader(questionsInfo));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.TEXT)
                    currentText = xpp.getText();
                else if (eventType == XmlPullParser.END_TAG && QUESTION_KEYS.contains(xpp.getName()))
                    WriteSettings(xpp.getName(), currentText);
                eventType = xpp.next();
            }
        } catch (Exception e) {
            Log.e(logTag, "Parsing Failed", e);
            showToastInThread(context, "Get Questions Parsing Failed");
        }
    }

    private void WriteSettings(String ID, String value) {
        DatabaseAdapter settingsDbHelper = new DatabaseAdapter(context);
        settingsDbHelper.open();
        settingsDbHelper.dbCreateSettingRecord(ID, value);
        settingsDbHelper.close();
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

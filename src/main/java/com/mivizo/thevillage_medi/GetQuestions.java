/*
 * Fetches the survey question texts with the client's own ID and password, and writes each one as
 * a Settings record named after its XML element. The reply is walked as a stream of pull-parser
 * events: text is remembered, and on the closing tag of one of the six keys it is stored.
 */
package com.mivizo.thevillage_medi;

import android.content.Context;
import android.util.Log;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Get the three survey questions in English and Arabic from the servers then store them in the
 * Settings table, where ExpressActivity reads them. Its callers check the connection first.
 */
class GetQuestions {

    /**
     * Element names are matched exactly, case included. An error reply from PostCall contains none
     * of them, so a failed call writes nothing.
     */
    private static final List<String> QUESTION_KEYS = Arrays.asList("Q1_en", "Q2_en", "Q3_en", "Q1_ar", "Q2_ar", "Q3_ar");

    void GetQuestionsValues(Context context) {
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.open();
        HashMap<String, String> postDataParam = new HashMap<String, String>();
        postDataParam.put("Client_ID", db.GetSettingValue("Express_Client_ID"));
        postDataParam.put("Client_PA", db.GetSettingValue("Express_Client_PA"));
        String questionsInfo = new PostCall().performPostCall("https://service-host.example/services/Express_GetQuestions.asmx/GetQuestions", postDataParam);
        try {
            String currentText = "";
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(new StringReader(questionsInfo));
            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                // Resetting at each start tag keeps an empty question element from picking up the
                // text of the element before it.
                if (eventType == XmlPullParser.START_TAG)
                    currentText = "";
                else if (eventType == XmlPullParser.TEXT)
                    currentText = xpp.getText();
                else if (eventType == XmlPullParser.END_TAG && QUESTION_KEYS.contains(xpp.getName()))
                    db.dbCreateSettingRecord(xpp.getName(), currentText);
            }
        } catch (Exception e) {
            Log.e("Get Questions", "Parsing Failed", e);
        }
        db.close();
    }
}

/*
 * Fetches the promotion list for the client whose ID and password are stored in the Settings
 * table, then rebuilds tbl_Promotions from the XML reply. GetPromos posts the credentials through
 * PostCall and walks the reply with a pull parser. The list element clears the table, each
 * promotion element starts a new set of fields, and the closing tag of a promotion writes it.
 */
package com.mivizo.thevillage_medi;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Get the list of the Promotions from the servers then store it in the database. Its callers
 * check the connection first.
 */
public class GetPromotions {

    public void GetPromos(Context context) {
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.open();
        HashMap<String, String> postDataParam = new HashMap<String, String>();
        postDataParam.put("Client_ID", db.GetSettingValue("Menu5in1_Client_ID"));
        postDataParam.put("Client_PA", db.GetSettingValue("Menu5in1_Client_PA"));
        // PostCall returns its own Error response instead of null when the call fails, so setInput
        // always gets a string.
        String promotionsInfo = new PostCall().performPostCall("https://backend.example/services/MenuGetPromotions.asmx/GetPromotions", postDataParam);
        try {
            String currentText = "";
            ContentValues promo = new ContentValues();
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(new StringReader(promotionsInfo));
            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                // getName is null for TEXT events. Every check below tests the event type first,
                // so the && stops before equalsIgnoreCase can run on null.
                String tag = xpp.getName();
                // Clearing the text at each start tag means an empty element, such as an empty
                // Promo_Image, stores an empty string rather than the previous field's text.
                if (eventType == XmlPullParser.START_TAG)
                    currentText = "";
                // The stored Promotions make way only once the reply brings the list, so a failed call keeps them
                if (eventType == XmlPullParser.START_TAG && tag.equalsIgnoreCase("Promos"))
                    db.ClearTable("tbl_Promotions");
                else if (eventType == XmlPullParser.START_TAG && tag.equalsIgnoreCase("Promo"))
                    promo = new ContentValues();
                else if (eventType == XmlPullParser.TEXT)
                    currentText = xpp.getText();
                else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase("Promo"))
                    db.dbCreatePromotionsRecord(promo);
                else if (eventType == XmlPullParser.END_TAG && (tag.equalsIgnoreCase("Promo_ID") || tag.equalsIgnoreCase("Promo_Order")))
                    promo.put(tag, Integer.parseInt(currentText));
                else if (eventType == XmlPullParser.END_TAG && tag.equalsIgnoreCase("Promo_Image"))
                    promo.put(tag, currentText);
            }
        } catch (Exception e) {
            // A Promo_ID or Promo_Order that is not a whole number makes parseInt throw, which
            // ends the loop here. The database is still closed below.
            Log.e("Get Promotions", "Parsing Failed", e);
        }
        db.close();
    }
}

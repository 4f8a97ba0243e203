/*
 * Fetches the list of images changed since a given request date and queues each one in the local
 * database for download. GetImagesToDownload stores the Context, checks connectivity, sends the
 * client ID, the PA and the date to the images service, and passes the XML reply to ParseImages.
 * The parser builds one ContentValues per OneImage element from its Image_ID and Image_URL
 * children and hands it to WriteImage when the element closes. Nothing in this class clears the
 * queue table, so each call only adds rows.
 */
package com.mivizo.thevillage_medi;

import android.content.ContentValues;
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

class GetImagesList {
    /**
     * Set by GetImagesToDownload; the network check, the error toast and WriteImage read it.
     */
    private Context context;

    /**
     * lastTabRequestDate is passed through unchanged as Tablet_Req_Date; this class neither checks
     * nor formats it.
     */
    void GetImagesToDownload(Context context, String lastTabRequestDate) {
        this.context = context;
        String post_Response;
        if (!isNetworkAvailable()) {
            showToastInThread(this.context,"Network is not available, please try again later");
        } else {

            DatabaseAdapter dbHelper = new DatabaseAdapter(this.context);
            dbHelper.openForRead();
            String client_ID = dbHelper.GetSettingValue("Menu5in1_Client_ID");
            String client_PA = dbHelper.GetSettingValue("Menu5in1_Client_PA");
            dbHelper.close();

            // Use PostCall to download the list of updated images
            HashMap<String, String> postDataParam = new HashMap<String, String>();
            postDataParam.put("Client_ID", client_ID);
            postDataParam.put("Client_PA", client_PA);
            postDataParam.put("Tablet_Req_Date", lastTabRequestDate);
            PostCall postCall = new PostCall();
            post_Response = postCall.performPostCall("https://backend.example/services/MenuGetUpdatedImages.asmx/GetImagesList", postDataParam);
            // A null reply makes getBytes throw inside ParseImages, where it is caught as a parse
            // failure and nothing is written.
            ParseImages(post_Response);
        }

    }

        private void ParseImages(String ImagesInfo)
        {

            // Created before parsing, so Image_ID or Image_URL elements outside any OneImage still
            // have a target instead of a null reference.
            ContentValues  newValues = new ContentValues();
            try {
                int eventType;
                String currentText = "";

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = factory.newPullParser();

                ByteArrayInputStream is = new ByteArrayInputStream(ImagesInfo.getBytes("UTF-8"));
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf8"), 8192);

                xpp.setInput(reader);
                eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String tag;
                    tag = xpp.getName();

                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            currentText = "";
                            if (tag.equalsIgnoreCase("OneImage")) {
                                // A fresh object for each OneImage keeps one image's values from
                                // leaking into the next; a OneImage that lacks Image_URL is
                                // written without that key.
                                newValues = new ContentValues();
                            }
                            break;
                        case XmlPullParser.TEXT:
                            currentText = xpp.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            // Child elements close before their parent, so both values are in
                            // newValues when it is written.
                            if (tag.equalsIgnoreCase("OneImage")) {
                                WriteImage(newValues);
                            }
                            // These are used for data fetching
                            else if (tag.equalsIgnoreCase("Image_ID")) {
                                // Stored as the text received; an empty element stores "" because
                                // currentText is cleared at each start tag.
                                newValues.put("Image_ID", currentText);
                            }
                            else if (tag.equalsIgnoreCase("Image_URL")) {
                                newValues.put("Image_URL", currentText);
                            }
                            break;
                    }
                        eventType = xpp.next();
                }

            } catch (Exception e) {
                // Images written before the exception stay queued.
                showToastInThread(context,"Get Images List Parsing Failed");
            }


        }

        /**
         * Each image costs one adapter open, insert and close.
         */
        private void WriteImage(ContentValues newValues) {
            DatabaseAdapter adapter = new DatabaseAdapter(context);
            adapter.open();
            adapter.dbCreateImagesToDownloadRecord(newValues);
            adapter.close();
        }

        /**
         * Check Internet connection
         */
        private boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A connection that is still connecting counts as available; null info means there is
            // no default network.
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
                    // Runs on the main looper, so the toast may appear after the caller has
                    // already returned.
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            });
        };
    }

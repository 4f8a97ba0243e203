/*
 * A full-screen settings screen that hosts PrefsFragment and runs its button actions: downloading
 * menu data, downloading images, emptying the favorites table and uploading queued posts. The
 * download and upload jobs are AsyncTasks that share the pd field for a non-cancelable progress
 * dialog, update it through publishProgress and dismiss it in onPostExecute. The asset job fetches
 * settings first and fetches the rest of the menu data only when that call answers OK. The image
 * job lists images changed since a stored UTC stamp, or all of them after wiping the private
 * files, downloads each one, and moves the stamp forward only when every image was saved.
 */
package com.mivizo.thevillage_medi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SetPreferenceActivity extends Activity {

    /**
     * Set in onCreate and passed by the background tasks as their Context.
     */
    Context ctx;
    /**
     * Each task's onPreExecute assigns a new dialog here, and its later callbacks update and
     * dismiss whatever this field holds at that moment.
     */
    ProgressDialog pd;
    PrefsFragment pf;
    /**
     * Set by the button handlers just before GetUpdatedImages starts and read in its background
     * step.
     */
    private boolean getAllImages = false;
    /**
     * Holds Code and Desc for the asset download: replaced by the settings call's result when
     * online, written directly when offline, and its Desc is toasted at the end.
     */
    ContentValues callResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pf = new PrefsFragment();
        // The fragment replaces the whole content area; pf is kept so the image task can ask it to
        // refresh its file count.
        getFragmentManager().beginTransaction().replace(android.R.id.content, pf).commit();
        ctx = this;
    }

    public void Go_DownloadAssets(View v) {
        // A fresh ContentValues is needed here because the offline branch writes its Code and Desc
        // into this object rather than creating one.
        callResult = new ContentValues();
        new GetLatestFiles().execute();
    }

    /**
     * Incremental download: only images changed since the stored stamp are requested and existing
     * files are kept.
     */
    public void Go_DownloadUpdatedImages(View v) {
        getAllImages = false;
        new GetUpdatedImages().execute();
    }

    /**
     * Full download: every private file is deleted and the stored stamp is ignored.
     */
    public void Go_DownloadImages(View v) {
        getAllImages = true;
        new GetUpdatedImages().execute();
    }

    /**
     * Empties tbl_Favorite right away on the UI thread, with no confirmation step.
     */
    public void Go_ClearFav(View v) {
        DatabaseAdapter db = new DatabaseAdapter(getApplicationContext());
        db.open();
        db.ClearTable("tbl_Favorite");
        db.close();
        ShowToast("Basket is empty now!");
    }

    public void Go_UploadStoredPosts(View v) {
        // Replays the rows that RegFavorites queued in tbl_StoredPosts while offline.
        new uploadStoredPosts().execute();
    }

    public void ShowToast(String Msg) {
        Toast toast = Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Streams the URL into a private file named fileName; on IOException the partial file is
     * deleted so no broken image remains, and false tells the caller the image is missing.
     */
    private boolean DownLoadImage(String URL, String fileName) {
        try {
            Downloader.DownloadFromUrl(URL, openFileOutput(fileName, Context.MODE_PRIVATE));
            return true;
        }//try
        catch (IOException e) {
            Log.e("Image Not Found", fileName + e.getMessage());
            deleteFile(fileName);
            return false;
        }//catch
    }

    /**
     * Requires an active network that is both available and connected; a missing
     * ConnectivityManager or any exception counts as no network.
     */
    private boolean isNetworkAvailable() {
        boolean isConnected = false;
        try{//try
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = null;
            if(cm!=null)
                netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected())
                isConnected = true;
            return isConnected;
        }//try
        catch (Exception ex){Log.d("Connectivity Exception", ex.getMessage());}//catch
        return isConnected;
    }

    private class GetLatestFiles extends AsyncTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SetPreferenceActivity.this);
            pd.setTitle(getResources().getString(R.string.msg_Loading));
            pd.setMessage("Loading Assets, Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        /**
         * The steps run one after another in this order, and every download after settings runs
         * only when the settings call answers Code OK.
         */
        @Override
        protected Void doInBackground(Void... params) {

            //Check if the phone has internet connection
            if (isNetworkAvailable()) {
                publishProgress("Downloading Settings");
                GetProfileSettings getProfileSettings = new GetProfileSettings();
                callResult = getProfileSettings.GetSettingsValues(SetPreferenceActivity.this);

                // Any other Code leaves the settings result, with its Desc, as the message toasted
                // when the task ends.
                if (callResult.get("Code").equals("OK")) {
                    publishProgress("Downloading Theme Colors");
                    GetColorsOfMenu getColorsOfMenu = new GetColorsOfMenu();
                    getColorsOfMenu.GetColorsValues(SetPreferenceActivity.this);

                    publishProgress("Downloading Sections");
                    GetKinds getKinds = new GetKinds();
                    getKinds.GetKindsValues(SetPreferenceActivity.this);

                    publishProgress("Downloading Categories");
                    GetCats getCats = new GetCats();
                    getCats.GetCatsValues(SetPreferenceActivity.this);

                    publishProgress("Downloading Items Names & Descriptions");
                    GetItems getItems = new GetItems();
                    getItems.GetItemsValues(SetPreferenceActivity.this);

                    publishProgress("Downloading Promotions");
                    GetPromotions getPromotions = new GetPromotions();
                    getPromotions.GetPromos(SetPreferenceActivity.this);

                    publishProgress("Downloading About Us Paragraph");
                    GetAboutUs getAboutUs = new GetAboutUs();
                    getAboutUs.GetAboutUsValues(SetPreferenceActivity.this);

                    publishProgress("Downloading Express Questions");
                    GetQuestions getQuestions = new GetQuestions();
                    getQuestions.GetQuestionsValues(SetPreferenceActivity.this);

                }//if callResult.get("Code")...
            }//if (isNetworkAvailable())
            else {
                // Offline, the ContentValues created by Go_DownloadAssets receives these values so
                // onPostExecute has a Desc to show.
                callResult.put("Code", "No Internet");
                callResult.put("Desc", "No Connectivity !");
            }//else
            return null;
        }

        @Override
        protected void onProgressUpdate(String... Prog) {
            //publish the progress to the dialog
            pd.setMessage(Prog[0]);
        }//onProgressUpdate

        @Override
        protected void onPostExecute(Void param) {
            //Remove the progress dialog
            pd.dismiss();
            ShowToast(callResult.getAsString("Desc"));
        }
    }

    private class GetUpdatedImages extends AsyncTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SetPreferenceActivity.this);
            pd.setTitle(getResources().getString(R.string.msg_Loading));
            pd.setMessage("Loading Images, Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            //Check if the phone has internet connection
            if (isNetworkAvailable()) {
                //Get the time the images updated for the last time from the shared preferences
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The fixed default stamp is used until a run saves every image and stores a real
                // one.
                String latest = sp.getString("Images_LastUpdated", "1971-01-12 00:00:01");

                DatabaseAdapter db = new DatabaseAdapter(getApplicationContext());
                db.open();

                //If the user requested to download all images
                if (getAllImages) {
                    // A full download asks GetImagesToDownload from the default stamp rather than
                    // from the stored one.
                    latest = "1971-01-12 00:00:01";

                    publishProgress("Deleting Old Assets");
                    //delete all those files
                    File dir = new File(getFilesDir().toString() + "/");
                    File[] FileList = dir.listFiles();
                    if (FileList != null) {
                        //delete all files in the list
                        for (int i = 0; i < FileList.length; i++) {
                            System.out.println(FileList[i].getAbsolutePath());
                            System.out.println(FileList[i].delete());
                        }
                    }//if (FileList != null)
                }//if (getAllImages)

                // The table is emptied first so only rows written by this run's
                // GetImagesToDownload are downloaded.
                publishProgress("Preparing Empty List");
                //make sure the list of the files to download is empty
                db.ClearTable("tbl_ImagesToDownload");

                publishProgress("Checking For Images On The Cloud");
                //fill the table with the images to download
                GetImagesList getImagesList = new GetImagesList();
                // GetImagesToDownload fills tbl_ImagesToDownload using the chosen stamp, and the
                // loop below reads that table through the handle opened above.
                getImagesList.GetImagesToDownload(ctx, latest);

                //iterate on all files in the table
                Cursor cursor = db.GetTableData("tbl_ImagesToDownload");
                // Taken once for the progress text, so the fifth of forty rows shows "Image 5 of
                // 40".
                String totalImages = String.valueOf(cursor.getCount());
                boolean allImagesSaved = true;
                if (cursor.moveToFirst()) {
                    int curImage = 1;
                    do {
                        //download the first / next file
                        publishProgress("Downloading " + cursor.getString(cursor.getColumnIndex("Image_ID")) +
                                " - Image " + String.valueOf(curImage) + " of " + totalImages);
                        // Saved under its Image_ID as a private file. A failed image is logged and
                        // left out, and the loop goes on.
                        allImagesSaved &= DownLoadImage(
                                cursor.getString(cursor.getColumnIndex("Image_URL")),
                                cursor.getString(cursor.getColumnIndex("Image_ID"))
                        );
                        curImage++;
                    } while (cursor.moveToNext());
                }//if-do-while
                cursor.close();
                db.close();

                //Update the shared preferences time
                SharedPreferences.Editor preferencesEditor = sp.edit();
                // Stamped after the loop in UTC, in the same yyyy-MM-dd HH:mm:ss form as the
                // default, only when every image was saved, so a failed one is listed again.
                if (allImagesSaved)
                    preferencesEditor.putString("Images_LastUpdated", getUTCDate());
                // commit writes synchronously before the task finishes; when nothing was put, the
                // stored stamp stays as it was.
                preferencesEditor.commit();

            }//if (isNetworkAvailable())
            return null;
        }

        @Override
        protected void onProgressUpdate(String... Prog) {
            //publish the progress to the dialog
            pd.setMessage(Prog[0]);
        }//onProgressUpdate

        @Override
        protected void onPostExecute(Void param) {
            //Remove the progress dialog
            pd.dismiss();
            // Runs after the dialog closes so the fragment's file count reflects the files just
            // added or deleted.
            pf.updateFilesCount();
            ShowToast("Finish Downloading Updated Images");
        }
    }

    private class uploadStoredPosts extends AsyncTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SetPreferenceActivity.this);
            pd.setTitle("Uploading");
            pd.setMessage("Uploading Stored Posts, Please wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Offline, the rows stay queued and only the finishing toast appears.
            if (isNetworkAvailable()) {
                DatabaseAdapter db = new DatabaseAdapter(ctx);
                db.openForRead();
                Cursor cursor = db.GetTableData("tbl_StoredPosts");
                if (cursor.moveToFirst()) {
                    do {
                        PostCallForStoredData pc = new PostCallForStoredData();
                        publishProgress("Uploading Post No. " + cursor.getString(cursor.getColumnIndex("_id")));
                        // A post leaves the table only once its service answers OK, so a failed one
                        // is kept for a later try.
                        if (pc.performPostCall(cursor.getString(cursor.getColumnIndex("URL")), cursor.getString(cursor.getColumnIndex("Data"))).contains("<Code>OK</Code>"))
                            db.dbDeleteStoredPostRecord(cursor.getString(cursor.getColumnIndex("_id")));
                    } while (cursor.moveToNext());
                }//if-do-while
                cursor.close();
                db.close();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... Prog) {
            //publish the progress to the dialog
            pd.setMessage(Prog[0]);
        }//onProgressUpdate

        @Override
        protected void onPostExecute(Void param) {
            //Remove the progress dialog
            pd.dismiss();
            ShowToast("Finish Uploading Stored Posts");
        }
    }

    /**
     * Same yyyy-MM-dd HH:mm:ss form as the stored default, fixed to UTC and Locale.US so the stamp
     * does not depend on the device's time zone or language.
     */
    private static String getUTCDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        format.setTimeZone(timeZone);
        return format.format(new Date());
    }

}//public class SetPreferenceActivity extends Activity

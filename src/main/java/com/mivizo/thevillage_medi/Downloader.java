package com.mivizo.thevillage_medi;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {
	
    private static String myTag = "StackSites";
    static final int POST_PROGRESS = 1;

    /**
     * Copies the URL's body into the given stream and closes it on success. A bad URL raises
     * MalformedURLException, which is an IOException; every failure is logged and thrown on to the
     * caller.
     */
    public static void DownloadFromUrl(String imageURL, FileOutputStream outputStream) throws IOException {  //this is the downloader method
        try {
        	// The tag is reset on every call, so log lines from here always use "Downloader".
        	myTag = "Downloader";

        	Log.i(myTag, imageURL);
            URL url = new URL(imageURL);

            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

            /*
             * Define InputStreams to read from the URLConnection.
             */
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);

			int read;
			// 1024-byte chunks. Only the count actually read is written, so the final short chunk
			// is not padded.
			byte[] bytes = new byte[1024];
			while ((read = bis.read(bytes)) != -1) {
				bos.write(bytes, 0, read);
			}

			bos.flush();
			bos.close();
			bis.close();

    	} catch (IOException e) {
            Log.d(myTag, "Error: " + e);
            throw e;
        }
    }


}

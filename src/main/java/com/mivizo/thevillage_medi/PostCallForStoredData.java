/*
 * Sends a ready-made request body by HTTP POST and returns the server's reply as one string. The
 * body is written exactly as given, so it must already be in the key=value&... form that
 * RegAnswers and RegContacts build and store when offline. Any exception is logged and swallowed,
 * so callers get an empty or partial string instead of an error.
 */
package com.mivizo.thevillage_medi;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostCallForStoredData {
    private String logTag = "PostingSD";
    public PostCallForStoredData (){}

    public String performPostCall(String requestURL, String sdata)
    {
        URL url;
        StringBuilder sb = new StringBuilder();
        try {
            url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both limits are 15000 ms, so a stalled connect or read fails after 15 seconds and
            // lands in the catch.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            Log.i(logTag, "Posting stored data to " + requestURL);
            writer.write(sdata);

            writer.flush();
            writer.close();
            os.close();
            // This must come after the writer is flushed and closed, so the whole body is sent
            // before the reply is awaited.
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                int c;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Reads one char at a time until -1 marks end of stream.
                while ((c = br.read()) != -1) {
                    sb.append((char) c);
                }
                br.close();
            }
            else {
                // Replies other than 200 are read from the error stream, so a server error message
                // still reaches the caller.
                int c;
                BufferedReader br=new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                while ((c = br.read()) != -1) {
                    sb.append((char) c);
                }
                br.close();
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        return sb.toString();
    }
}

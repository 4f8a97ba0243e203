/*
 * Sends an HTTP POST with the parameters as a UTF-8 form body and reads the whole reply as text.
 * performPostCall writes the body built by getPostDataString and returns the reply only on HTTP
 * 200. A non-200 status or any exception becomes the XML from errorResponse, so callers always get
 * a string to parse.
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
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form data to a web service and returns the reply body. A failed call returns a response
 * with Code "Error" and the reason in Desc, in the same form the services use.
 */
public class PostCall {
    private String logTag = "Posting";

    public String performPostCall(String requestURL, HashMap<String, String> postDataParams)
    {
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Each limit is 15,000 ms, so a silent server turns into the Error reply after about
            // 15 seconds of waiting to connect or to read.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return errorResponse("HTTP " + responseCode + " from " + requestURL);
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            int c;
            while ((c = br.read()) != -1) {
                sb.append((char) c);
            }
            br.close();
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            return errorResponse(e.toString());
        }
        return sb.toString();
    }

    private String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        // HashMap iteration order is unspecified, so the pairs may be sent in any order. Keys and
        // values are URL-encoded, e.g. a space becomes +.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private String errorResponse(String desc) {
        // & is escaped before <, because otherwise the &lt; just made would turn into &amp;lt;.
        // For example, a<b&c becomes a&lt;b&amp;c.
        return "<response><Code>Error</Code><Desc>" + desc.replace("&", "&amp;").replace("<", "&lt;")
                + "</Desc></response>";
    }
}

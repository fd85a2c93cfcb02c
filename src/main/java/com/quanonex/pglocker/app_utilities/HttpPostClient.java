/*
 * Sends a JSON body by HTTP POST and parses the whole response body as one JSON object, logging
 * any failure through Logcat. The finally block always disconnects, whether the call returns the
 * object or null.
 */
package com.quanonex.pglocker.app_utilities;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostClient {
    private static final String tag = "HttpPostClient";

    /**
     * POSTs the JSON to the URL and returns the answer as a JSONObject; null when the request or
     * the parse fails.
     */
    public static JSONObject sendHttpPost(String url, JSONObject json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each give up after 15 s, and a timeout ends in the catch with
            // null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for status codes of 400 and above, so such answers also give
            // null instead of their body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // A body that is not one JSON object, such as an array or an empty answer, throws here
            // and gives null.
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            Logcat.e(tag, "sendHttpPost error: " + e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

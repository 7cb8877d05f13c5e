/*
 * Sends a POST through HttpURLConnection and reads the whole reply as UTF-8 text. The public entry
 * points differ only in the content type they declare, or in sending no body at all. Failures are
 * logged and become an empty string instead of an exception, so callers that parse the reply fail
 * at the parse.
 */
package com.ad.goply.letag.ad.util;

import com.ad.goply.letag.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP POST. Every method returns the reply body, or "" on any failure.
 */
public class HttpClientUtil {
    /**
     * Allows 10 s for connecting and 10 s for each blocking read; it is not a cap on the whole
     * request.
     */
    private static final int TIMEOUT = 10 * 1000;

    /** Ad-config request; the body is form text from OnlineBaseParam.getBaseParamEncode. */
    public static String sendPostAd(String url, String body) {
        return post(url, body, "application/x-www-form-urlencoded");
    }

    public static String sendPost(String url) {
        return post(url, null, null);
    }

    /** The body is JSON text. */
    public static String sendPost(String url, String body) {
        return post(url, body, "application/json");
    }

    private static String post(String url, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            // With a null body no output stream is opened and no Content-Type is sent. Otherwise
            // "; charset=UTF-8" is appended to the given type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for status codes of 400 and above, so an error reply's body is
            // never read and the caller gets "".
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        } finally {
            // Runs after both success and failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

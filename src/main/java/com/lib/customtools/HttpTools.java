/*
 * Sends form-encoded POST requests over HttpURLConnection and returns the whole body as a UTF-8
 * string. Both public entry points lead into post. post builds the body, sends it with a fixed
 * length, reads the answer only on HTTP 200 and records the outcome in the shared requestResult
 * field. Any failure returns "" instead of throwing, so callers tell an error from an empty answer
 * through getRequestResult.
 */
package com.lib.customtools;

import android.content.Context;

import com.lib.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form-encoded POST requests to the platform. Each request returns the answer's body, or "" when
 * there is no answer; getRequestResult tells how the last request ended.
 */
public class HttpTools {

    private static final String Tag = "HttpTools";

    /** The platform answered with HTTP 200 (Activity_Main compares with 1: an empty body then counts as a timeout). */
    public static final int REQUEST_OK = 1;
    /** No answer in time (connect or read timeout). */
    public static final int REQUEST_TIMEOUT = 2;
    /** The connection failed, or the answer was not HTTP 200. */
    public static final int REQUEST_ERROR = 3;

    /**
     * Milliseconds: 15 s to connect and 30 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Declared volatile so a value written by a request thread is seen by any reader. All requests
     * share it, so it holds the outcome of whichever request finished last, and REQUEST_OK before
     * any request has run.
     */
    private static volatile int requestResult = REQUEST_OK;

    /** How the last request ended: REQUEST_OK, REQUEST_TIMEOUT or REQUEST_ERROR. */
    public static int getRequestResult() {
        return requestResult;
    }

    /** Posts params as a form to url and returns the answer's body, "" when there is none. */
    public static String get_https_post_response(Context context, String url, Map<String, String> params) {
        return post(url, params);
    }

    /** The same form POST, for callers without a context. */
    public static String getOkHttpsPostRequest(String url, Map<String, String> params) {
        return post(url, params);
    }

    private static String post(String address, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            // The body is encoded before connecting, so an encoding failure never opens a
            // connection.
            byte[] body = formEncode(params).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends Content-Length from the byte count and streams the body
            // without buffering it.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // getResponseCode waits for the answer; any status other than 200 is treated as an
            // error with an empty result.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.e(Tag, "POST " + address + " answered HTTP " + code, false);
                requestResult = REQUEST_ERROR;
                return "";
            }
            String answer;
            try (InputStream in = connection.getInputStream()) {
                answer = readAll(in);
            }
            requestResult = REQUEST_OK;
            return answer;
        } catch (SocketTimeoutException e) {
            Logger.e(Tag, "POST " + address + " timed out", false);
            requestResult = REQUEST_TIMEOUT;
            return "";
        } catch (IOException | IllegalArgumentException e) {
            Logger.e(Tag, "POST " + address + " failed: " + e.getMessage(), false);
            requestResult = REQUEST_ERROR;
            return "";
        } finally {
            // The connection is released on every path, including the early return on a status
            // other than 200.
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String formEncode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() != 0)
                    form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1)
            buffer.write(chunk, 0, n);
        // Decoding once at the end keeps a multi-byte UTF-8 character whole even when it straddles
        // two 8192-byte chunks.
        return buffer.toString("UTF-8");
    }
}

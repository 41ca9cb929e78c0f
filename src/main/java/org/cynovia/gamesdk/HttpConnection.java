/*
 * Builds a request from a URL, optional form values and a listener, and exec then sends it on the
 * caller's thread or on a new thread. Whether params is present decides the method: null gives a
 * GET, and any list, even an empty one, gives a POST. Success, an HTTP error status and an
 * exception each end in a single listener call on whichever thread ran the request. The exception
 * is an async start that is interrupted during its delay, which returns with no callback.
 */
package org.cynovia.gamesdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One HTTP request: a GET, or a POST of URL-encoded form values. The listener gets the status
 * code and body; a request that fails before a status arrives reports -1.
 */
public class HttpConnection {
    public interface CallbackListener {
        /**
         * code is the HTTP status or -1; body is the response text decoded as UTF-8, or "" when
         * nothing was read.
         */
        void callBack(int code, String body);
    }

    private static final String TAG = "HttpConnection";

    private final String _url;
    private final List<NameValuePair> _params;
    private final CallbackListener _listener;

    private HttpConnection(String url, List<NameValuePair> params, CallbackListener listener) {
        _url = url;
        _params = params;
        _listener = listener;
    }

    public static HttpConnection create(String url, CallbackListener listener) {
        // Leaves params null, so run sends a plain GET.
        return new HttpConnection(url, null, listener);
    }

    public static HttpConnection create(String url, List<NameValuePair> params, CallbackListener listener) {
        return new HttpConnection(url, params, listener);
    }

    public void exec(boolean async) {
        exec(async, 0);
    }

    /**
     * Sync runs on the caller's thread and ignores the delay; async runs on a new thread after
     * delayMs.
     */
    public void exec(boolean async, final int delayMs) {
        if (!async) {
            run();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A delay of 0 returns at once, so exec(true) starts without waiting.
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    // An interrupt during the delay drops the request, and the listener is never
                    // called.
                    return;
                }
                // Qualified so that it calls the outer run(), not this Runnable's own run().
                HttpConnection.this.run();
            }
        }).start();
    }

    private void run() {
        // These stay -1 and "" if anything before getResponseCode throws.
        int code = -1;
        String body = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(_url).openConnection();
            if (_params != null) {
                // The form string is encoded to UTF-8 bytes before the method and headers are set,
                // because the body is written in one piece.
                byte[] form = HttpHelper.ListsToHttpParamsAndValueTencentUrlEncode(_params).getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(form);
                os.close();
            }
            code = conn.getResponseCode();
            // A status of 400 or more reads the error stream, so a 404 still yields its body;
            // getErrorStream may return null, and the check below covers that case.
            InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (is != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = is.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                is.close();
                // Decodes only after every byte has been collected, so a multibyte character split
                // across two 4096-byte reads stays whole.
                body = bytes.toString("UTF-8");
            }
            conn.disconnect();
        } catch (Exception e) {
            // An exception after the status arrived keeps that code but leaves the body empty.
            Log.w(TAG, "request failed: " + _url, e);
        }
        // For an async request this runs on the worker thread, not on the UI thread.
        _listener.callBack(code, body);
    }
}

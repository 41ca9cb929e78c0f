// Stand-in for the Facebook SDK's Graph API (a sign-in service). The "me" request GETs
// <graph url>/me with the access token; the graph url is the system property facebook.graph.url,
// by default a server on this machine. The callback gets the reply's JSON and the response on the
// main looper; a reply with an "error" member, or no reply, is a Graph error.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mToken;
    private final GraphJSONObjectCallback mCallback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        mToken = token;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                JSONObject json = null;
                String error;
                try {
                    String base = System.getProperty("facebook.graph.url", "http://127.0.0.1:18080/graph");
                    conn = (HttpURLConnection) new URL(base + "/me?fields=id,name&access_token="
                            + URLEncoder.encode(mToken.getToken(), "UTF-8")).openConnection();
                    InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; is != null && (n = is.read(buffer)) != -1; ) body.write(buffer, 0, n);
                    json = new JSONObject(body.toString("UTF-8"));
                    error = json.has("error") ? json.get("error").toString() : null;
                } catch (Exception e) {
                    error = e.toString();
                }
                final GraphResponse response = new GraphResponse(conn, error);
                final JSONObject object = json;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onCompleted(object, response);
                    }
                });
            }
        }).start();
    }
}

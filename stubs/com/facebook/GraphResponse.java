// Stand-in for the Facebook SDK's Graph API (a sign-in service): a Graph reply.
package com.facebook;

import java.net.HttpURLConnection;

public class GraphResponse {
    private final HttpURLConnection mConnection;
    private final String mError;

    GraphResponse(HttpURLConnection connection, String error) {
        mConnection = connection;
        mError = error;
    }

    /** The "error" of the reply, or why it failed; null when there is none. */
    public String getError() {
        return mError;
    }

    public HttpURLConnection getConnection() {
        return mConnection;
    }
}

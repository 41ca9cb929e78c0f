// Stand-in for Google Play services' client and its sign-in service (not served). With no player
// signed in, connect fails with SIGN_IN_REQUIRED and a resolution that starts the host's sign-in
// screen (action SIGN_IN_ACTION) for result; the host's screen signs a player in with signIn.
// Once a player is signed in, connect calls onConnected. On a device without Play services
// (setServiceMissing) it fails with SERVICE_MISSING and no resolution. Callbacks arrive on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.SIGN_IN";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static Player sSignedIn;
    private static boolean sServiceMissing;

    public static void setServiceMissing(boolean missing) {
        sServiceMissing = missing;
    }

    /** What the host's sign-in screen does when a player signs in (null signs out). */
    public static void signIn(Player player) {
        sSignedIn = player;
    }

    public static Player signedInPlayer() {
        return sSignedIn;
    }

    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mCallbacks = builder.mCallbacks;
        mFailedListeners = builder.mFailedListeners;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sSignedIn != null && !sServiceMissing) {
                    mConnected = true;
                    for (ConnectionCallbacks c : mCallbacks) c.onConnected(null);
                } else {
                    ConnectionResult result = sServiceMissing ? new ConnectionResult(ConnectionResult.SERVICE_MISSING, null)
                            : new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(SIGN_IN_ACTION));
                    Log.i("GoogleApiClient", "connect failed: error " + result.getErrorCode());
                    for (OnConnectionFailedListener l : mFailedListeners) l.onConnectionFailed(result);
                }
            }
        });
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static class Builder {
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}

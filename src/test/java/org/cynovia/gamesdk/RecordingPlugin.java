/*
 * A test plugin that records each SDK and lifecycle call it gets as a string. Its return value is
 * set by the test through claims, or, for activity results, by matching claimedRequestCode.
 */
package org.cynovia.gamesdk;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;

/** A test's plugin after the app's own: records calls, claims what it is told to. */
public class RecordingPlugin extends InterfaceGameSdk {
    /**
     * A copy-on-write list lets calls be added while a test iterates over it.
     */
    public final List<String> calls = new CopyOnWriteArrayList<String>();
    /**
     * Returned by each recording call that returns a boolean, except onActivityResult; false by
     * default.
     */
    public boolean claims;
    /**
     * Only this request code is claimed; -1 matches no code the app starts activities with in
     * these tests.
     */
    public int claimedRequestCode = -1;

    private boolean record(String call) {
        calls.add(call);
        return claims;
    }

    @Override public boolean Init() { return record("Init"); }
    @Override public boolean Login(List<NameValuePair> params) { return record("Login " + params); }
    @Override public boolean Pay(List<NameValuePair> params) { return record("Pay " + params); }
    @Override public boolean Analytics(List<NameValuePair> params) { return record("Analytics " + params); }
    /**
     * Only the function name is recorded, not its parameters.
     */
    @Override public boolean CallSdk(String funname, String params) { return record("CallSdk " + funname); }
    @Override public boolean CallUrl(String url) { return record("CallUrl " + url); }
    /**
     * Recorded whatever the code; the return depends only on claimedRequestCode, not on claims.
     */
    @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode);
        return requestCode == claimedRequestCode;
    }
    @Override public void onCreate() { record("onCreate"); }
    @Override public void onStart() { record("onStart"); }
    @Override public void onRestart() { record("onRestart"); }
    @Override public void onResume() { record("onResume"); }
    @Override public void onPause() { record("onPause"); }
    @Override public void onStop() { record("onStop"); }
    @Override public void onDestroy() { record("onDestroy"); }
    @Override public void onSaveInstanceState(Bundle outState) { record("onSaveInstanceState"); }
}

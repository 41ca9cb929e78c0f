// Stand-in for the game's native library (libgame.so is not part of this project): a Robolectric
// shadow of GameSdkShell's native methods, listed under shadows= in robolectric.properties. Each
// call is logged and kept in order in calls.
package org.cynovia.gamesdk.nativelib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cynovia.gamesdk.GameSdkShell;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameSdkShell.class)
public class ShadowGameSdkShell {
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    static void keep(String call) {
        Log.i("native", call);
        calls.add(call);
    }

    @Implementation
    protected static void nativeOnGameResult(String className, String event, String params) {
        keep("nativeOnGameResult(" + className + ", " + event + ", " + params + ")");
    }

    @Implementation
    protected static void nativeOnLoginResult(String className, int ret, String msg) {
        keep("nativeOnLoginResult(" + className + ", " + ret + ", " + msg + ")");
    }

    @Implementation
    protected static void nativeOnLogoutResult(String className, int ret, String msg) {
        keep("nativeOnLogoutResult(" + className + ", " + ret + ", " + msg + ")");
    }

    @Implementation
    protected static void nativeOnPayResult(String className, int ret, String msg) {
        keep("nativeOnPayResult(" + className + ", " + ret + ", " + msg + ")");
    }

    @Implementation
    protected static void nativeOnShareResult(String className, int ret, String msg) {
        keep("nativeOnShareResult(" + className + ", " + ret + ", " + msg + ")");
    }
}

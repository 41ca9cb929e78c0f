/*
 * Static hub between the game's native code and the registered SDK plugins. Lifecycle calls fan
 * out to every plugin in registration order, while Login, Pay, Share, Analytics and CallSdk are
 * posted to a Handler with a 300 ms delay and offered to plugins in that order until one returns
 * true. Results come back through the on...Result methods, which call the matching native callback
 * on the GL thread with a slash-separated class name, and all but onGameResult first send an
 * analytics report. addPlug must come before onCreate, and onCreate must run before any request
 * method, since it creates the Handler and builds the login suffix.
 */
package org.cynovia.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GameSdkShell {
    protected static Activity _activity = null;
    /**
     * Stays "nil" unless SetDeviceId runs before onCreate, which copies it into the login suffix
     * once.
     */
    private static String _deviceid = "nil";
    public static void SetDeviceId(String deviceid) {
        _deviceid = deviceid;
    }
    public static void Init() {
    }

    /**
     * Registration order sets priority: first-accept dispatch stops at the earliest plugin that
     * returns true.
     */
    private static List<InterfaceGameSdk> _allList = new ArrayList<InterfaceGameSdk>();

    public static void addPlug(InterfaceGameSdk gameSdk_) {
        _allList.add(gameSdk_);
    }

    private static final String TAG = "GameSdkShell";
    /**
     * Implemented in the native library; each receives the plugin class name with '/' separators.
     */
    private static native void nativeOnGameResult(String className, String event, String params);
    private static native void nativeOnLoginResult(String className, int ret, String msg);
    private static native void nativeOnLogoutResult(String className, int ret, String msg);
    private static native void nativeOnPayResult(String className, int ret, String msg);
    private static native void nativeOnShareResult(String className, int ret, String msg);

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    //// Activity lifecycle

    public static void onCreate() {
        Log.i(TAG, "onCreate begin");

        _activity = Cocos2dxHelper.getActivity();

        // The suffix is fixed at onCreate from Config; with QD_Key "k", the other keys unset and
        // no device id set, it reads "&qdKey=k&code1=&code2=&gameKey=&deviceid=nil".
        _loginSuccessAppend = "&qdKey=" + Config.instance().getString("QD_Key", "");
        _loginSuccessAppend = _loginSuccessAppend + "&code1=" + Config.instance().getString("QD_Code1", "");
        _loginSuccessAppend = _loginSuccessAppend + "&code2=" + Config.instance().getString("QD_Code2", "");
        _loginSuccessAppend = _loginSuccessAppend + "&gameKey=" + Config.instance().getString("GameKey", "");
        _loginSuccessAppend = _loginSuccessAppend + "&deviceid=" + _deviceid;

        // The Handler binds to the looper of the thread calling onCreate and exists before the
        // plugins start, so a plugin may call PostDelayRunnable from Init or onCreate.
        _handler = new Handler();

        Iterator<InterfaceGameSdk> itr = _allList.iterator();
        while (itr.hasNext()) {
            InterfaceGameSdk elem = itr.next();
            // Each plugin gets Init immediately followed by onCreate, one plugin at a time.
            elem.Init();
            elem.onCreate();
        }

        String mtype = Build.MODEL;
        // Reports the device model as the SdkBegin event through the first plugin that accepts it.
        InternalAnalyticsOnUiThread("SdkBegin", mtype);

        Log.i(TAG, "onCreate end");
    }

    public static void onRestart() {
        Log.i(TAG, "onRestart begin");
        Iterator<InterfaceGameSdk> itr = _allList.iterator();
        while (itr.hasNext()) {
            InterfaceGameSdk elem = itr.next();
            elem.onRestart();
        }
        Log.i(TAG, "onRestart end");
    }

    public static void onStart() {
        Log.i(TAG, "onStart begin");
        Iterator<InterfaceGameSdk> itr = _allList.iterator();
        while (itr.hasNext()) {
            InterfaceGameSdk elem = itr.next();
            elem.onStart();
        }
        Log.i(TAG, "onStart end");
    }

    public static void onStop() {
        Log.i(TAG, "onStop begin");
        Iterator<InterfaceGameSdk> itr = _allList.iterator();
        while (itr.hasNext()) {
            InterfaceGameSdk elem = itr.next();
            elem.onStop();
        }
        Log.i(TAG, "onStop end");
    }

    public static void onPause() {
        Log.i(TAG, "onPause begin");
        Iterator<InterfaceGameSdk> itr = _allList.iterator();
        while (itr.hasNext()) {
            InterfaceGameSdk elem = itr.next();
            elem.onPause();
        }
        Log.i(TAG, "onPause end");
    }

    public static void onResume() {
        Log.i(TAG, "onResume begin");
        Iterator<InterfaceGameSdk> itr = _allList.iterator();
        while (itr.hasNext()) {
            InterfaceGameSdk elem = itr.next();
            elem.onResume();
        }
        Log.i(TAG, "onResume end");
    }

    public static void onDestroy() {
        Log.i(TAG, "onDestroy begin");
        Iterator<InterfaceGameSdk> itr = _allList.iterator();
        while (itr.hasNext()) {
            InterfaceGameSdk elem = itr.next();
            elem.onDestroy();
        }
        Log.i(TAG, "onDestroy end");
    }

    /**
     * Unlike the request methods, every plugin sees the result even after one has accepted it; the
     * return is true if any did.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult" + requestCode);
        boolean ret = false;
        Iterator<InterfaceGameSdk> itr = _allList.iterator();
        while (itr.hasNext()) {
            InterfaceGameSdk elem = itr.next();
            if (elem.onActivityResult(requestCode, resultCode, data)) {
                ret = true;
            }
        }
        return ret;
    }

    public static void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
        Iterator<InterfaceGameSdk> itr = _allList.iterator();
        while (itr.hasNext()) {
            InterfaceGameSdk elem = itr.next();
            elem.onSaveInstanceState(outState);
        }
    }

    /**
     * Accepts slash or dot separators, so "a/b/Plug" loads a.b.Plug; gives null when the class is
     * missing or its no-argument constructor fails.
     */
    protected static Object _createFullNameObject(String classFullName) {
        Object rstObj = null;
        Class<?> c = null;
        Log.i(TAG, "class name : ----" + classFullName + "----");
        try {
            String fullName = classFullName.replace('/', '.');
            c = Class.forName(fullName);
        }
        catch (ClassNotFoundException e) {
            Log.e(TAG, "Class " + classFullName + " not found.");
            e.printStackTrace();
            return rstObj;
        }

        try {
            rstObj = c.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rstObj;
    }

    public static int GetPlatformType() {
        return 1;
    }

    public static String GetQdKey() {
        return Config.instance().getString("QD_Key", "");
    }

    public static String GetGameName() {
        return Config.instance().getString("GameName", "");
    }

    public static String GetStringConfig(String key, String def) {
        return Config.instance().getString(key, def);
    }

    public static int GetIntConfig(String key, int def) {
        return Config.instance().getInt(key, def);
    }

    /**
     * Booleans are stored as ints: the default maps to 1 or 0, and any nonzero stored value reads
     * as true.
     */
    public static boolean GetBoolConfig(String key, boolean def) {
        int _def = def ? 1 : 0;
        int ret = Config.instance().getInt(key, _def);
        return ret == 0 ? false : true;
    }

    /**
     * Handles the two notification functions itself and returns true for them, so CallSdk never
     * offers those names to plugins.
     */
    public static boolean handleCallSdk(String funname, String params) {
        boolean ret = false;
        if (funname.equals("AddNotification")) {
            ret = true;

            List<NameValuePair> paramsList = HttpHelper.HttpParamsToLists(params);

            String id = HttpHelper.GetValueStringFromList(paramsList, "id", "");
            String notifyId = HttpHelper.GetValueStringFromList(paramsList, "notifyId", "");
            String msg = HttpHelper.GetValueStringFromList(paramsList, "msg", "");
            String delayTime = HttpHelper.GetValueStringFromList(paramsList, "delayTime", "");
            String times = HttpHelper.GetValueStringFromList(paramsList, "times", "");
            String cycleTime = HttpHelper.GetValueStringFromList(paramsList, "cycleTime", "");

            // notifyId, delayTime, times and cycleTime must be decimal integers; a missing one
            // defaults to "" and Integer.parseInt throws, which nothing here catches.
            DeviceHelper.addNotification(id, Integer.parseInt(notifyId), msg, Integer.parseInt(delayTime), Integer.parseInt(times), Integer.parseInt(cycleTime));
        } else if (funname.equals("RemoveNotification")) {
            ret = true;
            List<NameValuePair> paramsList = HttpHelper.HttpParamsToLists(params);
            String id = HttpHelper.GetValueStringFromList(paramsList, "id", "");
            DeviceHelper.removeNotification(id);
        }
        return ret;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    //// CallUrl ////////
    public static boolean CallUrl(String url) {
        boolean ret = false;
        Iterator<InterfaceGameSdk> itr = _allList.iterator();
        while (itr.hasNext()) {
            InterfaceGameSdk elem = itr.next();
            if (elem.CallUrl(url)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    //// CallSdk ////////
    public static String CallSdk(String funname_, String params_) {
        final String funname = funname_;
        final String params = params_;
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "CallSdk" + funname + params);

                if (!handleCallSdk(funname, params)) {
                    Iterator<InterfaceGameSdk> itr = _allList.iterator();
                    while (itr.hasNext()) {
                        InterfaceGameSdk elem = itr.next();
                        if (elem.CallSdk(funname, params)) {
                            return;
                        }
                    }
                }
            }
        }, 300);

        return "";
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    //// HandlerCallback
    private static Handler _handler = null;

    public static void PostDelayRunnable(Runnable r, int delay) {
        _handler.postDelayed(r, delay);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ////// Login //////////
    public static void Login(String info) {
        final String logininfo_ = info;
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Login begin");
                InternalAnalyticsOnUiThread("SdkLogin", logininfo_);
                List<NameValuePair> params = HttpHelper.HttpParamsToLists(logininfo_);
                Iterator<InterfaceGameSdk> itr = _allList.iterator();
                while (itr.hasNext()) {
                    InterfaceGameSdk elem = itr.next();
                    if (elem.Login(params)) {
                        return;
                    }
                }
                // Inside the Runnable, getClass() is the anonymous class, so native code receives
                // a name like "org/cynovia/gamesdk/GameSdkShell$N".
                onLoginResult(getClass().getName(), -1, "no plug handle");
                Log.i(TAG, "Login end");
            }
        }, 300);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ////// Pay //////////
    public static void Pay(String info) {
        final String payinfo_ = info;
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Pay begin");
                InternalAnalyticsOnUiThread("SdkPay", payinfo_);
                List<NameValuePair> params = HttpHelper.HttpParamsToLists(payinfo_);
                Iterator<InterfaceGameSdk> itr = _allList.iterator();
                while (itr.hasNext()) {
                    InterfaceGameSdk elem = itr.next();
                    if (elem.Pay(params)) {
                        return;
                    }
                }
                onPayResult(getClass().getName(), -1, "no plug handle");
                Log.i(TAG, "Pay end");
            }
        }, 300);

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ////// Analytics //////////
    public static void InternalAnalyticsOnUiThread(String name, String info) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "report"));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("body", info));
        Iterator<InterfaceGameSdk> itr = _allList.iterator();
        while (itr.hasNext()) {
            InterfaceGameSdk elem = itr.next();
            if (elem.Analytics(params)) {
                break;
            }
        }
    }

    /**
     * The given pairs are tried first as sent; no failure callback follows when both passes go
     * unaccepted.
     */
    public static void Analytics(String info) {
        final String analyticsinfo_ = info;


        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Analytics begin");
                List<NameValuePair> params = HttpHelper.HttpParamsToLists(analyticsinfo_);
                Iterator<InterfaceGameSdk> itr = _allList.iterator();
                while (itr.hasNext()) {
                    InterfaceGameSdk elem = itr.next();
                    if (elem.Analytics(params)) {
                        return;
                    }
                }
                // no plugin took it as is: retry as a report
                params.add(new BasicNameValuePair("type", "report"));
                // The second pass reuses the same list with the type pair at its end, so input
                // that already carried a type entry now holds two.
                itr = _allList.iterator();
                while (itr.hasNext()) {
                    InterfaceGameSdk elem = itr.next();
                    if (elem.Analytics(params)) {
                        return;
                    }
                }
                Log.i(TAG, "Analytics end");
            }
        }, 300);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ////// Share //////////
    public static void Share(String info) {
        final String shareinfo_ = info;
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Share begin");
                InternalAnalyticsOnUiThread("SdkShare", shareinfo_);
                List<NameValuePair> params = HttpHelper.HttpParamsToLists(shareinfo_);
                Iterator<InterfaceGameSdk> itr = _allList.iterator();
                while (itr.hasNext()) {
                    InterfaceGameSdk elem = itr.next();
                    if (elem.Share(params)) {
                        return;
                    }
                }
                onShareResult(getClass().getName(), -1, "no plug handle");
                Log.i(TAG, "Share end");
            }
        }, 300);
    }

    /**
     * Read by onLoginResult at call time; null before onCreate.
     */
    private static String _loginSuccessAppend;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //// Result callback
    public static void onLoginResult(String className, int ret, final String msg) {
        InternalAnalyticsOnUiThread("SdkLoginReturn", String.valueOf(ret));
        final int curRet = ret;
        final String classname = className;
        final String successAppend = _loginSuccessAppend;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String name = classname.replace('.', '/');
                String msg_ = msg;
                if (curRet == 0) {
                    msg_ += successAppend;
                }
                nativeOnLoginResult(name, curRet, msg_);
            }
        });
    }

    /**
     * Same pattern as onLoginResult without the suffix, reported as SdkLogoutReturn.
     */
    public static void onLogoutResult(String className, int ret, final String msg) {
        InternalAnalyticsOnUiThread("SdkLogoutReturn", String.valueOf(ret));
        final int curRet = ret;
        final String classname = className;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String name = classname.replace('.', '/');
                nativeOnLogoutResult(name, curRet, msg);

            }
        });
    }

    /**
     * Same pattern, reported as SdkPayReturn; msg passes through as given.
     */
    public static void onPayResult(String className, int ret, final String msg) {
        InternalAnalyticsOnUiThread("SdkPayReturn", String.valueOf(ret));
        final int curRet = ret;
        final String classname = className;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String name = classname.replace('.', '/');
                nativeOnPayResult(name, curRet, msg);
            }
        });
    }

    /**
     * Same pattern, reported as SdkShareReturn.
     */
    public static void onShareResult(String className, int ret, final String msg) {
        InternalAnalyticsOnUiThread("SdkShareReturn", String.valueOf(ret));
        final int curRet = ret;
        final String classname = className;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String name = classname.replace('.', '/');
                nativeOnShareResult(name, curRet, msg);
            }
        });
    }

    /**
     * Unlike the other result methods, this sends no analytics report and passes event and params
     * unchanged.
     */
    public static void onGameResult(String className, final String event, final String params) {
        final String classname = className;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String name = classname.replace('.', '/');
                nativeOnGameResult(name, event, params);
            }
        });
    }
}

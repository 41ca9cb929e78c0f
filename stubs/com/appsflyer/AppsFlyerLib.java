// Stand-in for the AppsFlyer SDK (ad attribution): tracked events are logged and kept in tracked.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    public static final List<String> tracked = new CopyOnWriteArrayList<String>();

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String line = eventName + " " + new TreeMap<String, Object>(eventValues);
        Log.i("AppsFlyer", line);
        tracked.add(line);
    }
}

// Stand-in for the Adjust SDK (ad attribution): tracked events are logged and kept in tracked.
package com.adjust.sdk;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static final List<String> tracked = new CopyOnWriteArrayList<String>();

    public static void trackEvent(AdjustEvent event) {
        String line = event.token + " revenue=" + event.revenue + " " + event.currency;
        Log.i("Adjust", line);
        tracked.add(line);
    }
}

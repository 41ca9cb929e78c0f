/*
 * Asks ActivityManager whether the app's process, found by its package name, currently has
 * foreground importance.
 */
package org.cynovia.gamesdk;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Util {
    /** True when this app's process is the one in the foreground. */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                // Only the first process with the package's name is checked; visible but
                // non-foreground importance gives false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}

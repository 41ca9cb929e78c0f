package org.cynovia.gamesdk;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Device services for the game's native code: keyboard and recording callbacks into native code,
 * and local notifications scheduled on behalf of the engine's activity.
 */
public class DeviceHelper {
    private static Activity _activity = null;

    public static native void nativeOnInputShow(int left, int top, int right, int bottom);
    public static native void nativeOnInputHide();
    public static native void nativeOnRecordFinish(byte[] data, int length);

    public static void init() {
        _activity = Cocos2dxHelper.getActivity();
    }

    /** Nothing on the Java side pauses with the activity; kept as the engine's lifecycle hook. */
    public static void onResume() {
    }

    /** Nothing on the Java side pauses with the activity; kept as the engine's lifecycle hook. */
    public static void onPause() {
    }

    /**
     * The notification opens the engine's activity, titled with the app's label; icon -1 selects
     * the default launcher icon.
     */
    public static void addNotification(String id, int notifyId, String msg, int delayTime, int times, int cycleTime) {
        String title = _activity.getApplicationInfo().loadLabel(_activity.getPackageManager()).toString();
        NotificationReceiver.addNotification(_activity, id, notifyId, title, msg, delayTime, times, cycleTime,
                _activity.getClass().getName(), -1);
    }

    public static void removeNotification(String id) {
        NotificationReceiver.removeNotification(_activity, id);
    }
}

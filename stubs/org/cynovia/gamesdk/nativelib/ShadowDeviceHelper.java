// Stand-in for the game's native library (libgame.so is not part of this project): a Robolectric
// shadow of DeviceHelper's native methods, listed under shadows= in robolectric.properties. Calls
// are logged and kept in ShadowGameSdkShell.calls; a finished recording's bytes in lastRecord.
package org.cynovia.gamesdk.nativelib;

import org.cynovia.gamesdk.DeviceHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DeviceHelper.class)
public class ShadowDeviceHelper {
    public static volatile byte[] lastRecord;

    @Implementation
    protected static void nativeOnInputShow(int left, int top, int right, int bottom) {
        ShadowGameSdkShell.keep("nativeOnInputShow(" + left + ", " + top + ", " + right + ", " + bottom + ")");
    }

    @Implementation
    protected static void nativeOnInputHide() {
        ShadowGameSdkShell.keep("nativeOnInputHide()");
    }

    @Implementation
    protected static void nativeOnRecordFinish(byte[] data, int length) {
        lastRecord = data;
        ShadowGameSdkShell.keep("nativeOnRecordFinish(" + length + " bytes)");
    }
}

/*
 * Reads the device's Android ID once at process start and gives the same value to GameSdkShell and
 * to the analytics plugin, so both report under one identifier before the SDK plugin is
 * registered.
 */
package com.dalrolio.baijin.clashofcuties.usa;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import org.cynovia.gamesdk.GameSdkShell;
import org.cynovia.gamesdk.ReportAnalytics;

/** Registers the game's plugins before any activity starts: analytics first, then the SDK. */
public class ElexApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        GameSdkShell.SetDeviceId(deviceId);
        GameSdkShell.addPlug(new ReportAnalytics(deviceId));
        GameSdkShell.addPlug(new ElexGameSdk());
        Log.i("ElexApplication", "plugins added: ReportAnalytics, ElexGameSdk");
    }
}

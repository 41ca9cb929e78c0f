package com.dalrolio.baijin.clashofcuties.usa;

import android.content.Context;

import org.cynovia.gamesdk.GPDowndloadInfo;
import org.cynovia.gamesdk.GPGameActivity;

/** The app's expansion-file settings, named in the manifest by GPDowndloadInfoClass. */
public class ElexDowndloadInfo extends GPDowndloadInfo {
    // Placeholder: set the app's own Play public key (Base64) here
    private static final String BASE64_PUBLIC_KEY = "";

    @Override
    public String getMainGameClassName(Context context) {
        return GPGameActivity.class.getName();
    }

    @Override
    public String getGoogleBase64PubliackKey(Context context) {
        return BASE64_PUBLIC_KEY;
    }
}

package com.dalrolio.baijin.clashofcuties.usa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

/** Sign-in helpers for Google Play games services. */
public class ImpUtils {
    private static final String TAG = "ImpUtils";

    /**
     * Starts the result's resolution for requestCode and returns true; when there is none, shows
     * the Play services error dialog (or fallbackErrorMessage) and returns false, as it does when
     * the resolution cannot be sent.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                return false;
            }
        }
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, requestCode);
        if (dialog == null) {
            dialog = makeSimpleDialog(activity, fallbackErrorMessage);
        }
        dialog.show();
        return false;
    }

    /** Tells the user that the sign-in screen came back with an error. */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
        Log.w(TAG, "activity result error: request " + requestCode + ", response " + actResp);
        makeSimpleDialog(activity, activity.getString(errorDescription)).show();
    }

    private static Dialog makeSimpleDialog(Activity activity, String text) {
        return new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }
}

// Stand-in for the Helpshift help desk SDK (a help desk service): the user id, and the FAQ screen,
// which is the host's screen for FAQS_ACTION.
package com.helpshift.support;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Support {
    public static final String FAQS_ACTION = "com.helpshift.support.FAQS";

    public static void setUserIdentifier(String userId) {
        Log.i("Helpshift", "userId=" + userId);
    }

    public static void showFAQs(Activity activity) {
        activity.startActivity(new Intent(FAQS_ACTION));
    }
}

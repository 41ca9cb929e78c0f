// Stand-in for the Helpshift help desk SDK (a help desk service): the user's name and email.
package com.helpshift;

import android.util.Log;

public class Core {
    public static void setNameAndEmail(String name, String email) {
        Log.i("Helpshift", "name=" + name + " email=" + email);
    }
}

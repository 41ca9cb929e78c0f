// Stand-in for Google+ in Google Play services (not served): its API, scope and account calls.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();

    public static class Account {
        /** Forgets the signed-in account, so the next connect asks for sign-in again. */
        public void clearDefaultAccount(GoogleApiClient client) {
            GoogleApiClient.signIn(null);
        }
    }
}

/*
 * Checks that Logout reports success to native code for both login types. For Google it also signs
 * the player out, so the next Google login opens the sign-in screen again.
 */
package com.dalrolio.baijin.clashofcuties.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

import org.cynovia.gamesdk.App;
import org.cynovia.gamesdk.GameActivity;
import org.cynovia.gamesdk.GameSdkShell;
import org.cynovia.gamesdk.nativelib.ShadowGameSdkShell;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * Logout reports code 0 with an empty message; the same string is expected for both login
     * types.
     */
    private static final String LOGOUT = "nativeOnLogoutResult(com/dalrolio/baijin/clashofcuties/usa/ElexGameSdk, 0, )";

    @Test
    public void logoutSignsOutOfTheServiceAndTellsNativeCode() throws Exception {
        GameActivity activity = App.launch().get();
        // Signing in on the fake first lets this login finish without a sign-in screen.
        GoogleApiClient.signIn(new Player("g1", "Bo"));
        GameSdkShell.Login("loginType=google");
        App.runPosted();
        // Waiting for the login result ensures logout starts only after login has finished.
        App.nativeCall("nativeOnLoginResult");

        GameSdkShell.CallSdk("Logout", "loginType=google");
        App.runPosted();
        assertEquals(LOGOUT, App.nativeCall("nativeOnLogoutResult"));
        assertNull(GoogleApiClient.signedInPlayer());
        // Signed out: the next Google login asks for sign-in again.
        GameSdkShell.Login("loginType=google");
        App.runPosted();
        assertEquals(GoogleApiClient.SIGN_IN_ACTION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Clearing is needed because the Google logout's result is still recorded and would
        // satisfy the next nativeCall at once.
        ShadowGameSdkShell.calls.clear();
        GameSdkShell.CallSdk("Logout", "loginType=facebook");
        App.runPosted();
        assertEquals(LOGOUT, App.nativeCall("nativeOnLogoutResult"));
    }
}

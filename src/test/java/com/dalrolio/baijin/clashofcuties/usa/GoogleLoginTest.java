/*
 * Tests Google login through its three outcomes by driving the fake GoogleApiClient's state. A
 * missing service fails at once; a sign-in screen result that is a cancel fails with an alert; a
 * player signed in before an OK result logs in. Each outcome is read from the recorded native
 * login-result call.
 */
package com.dalrolio.baijin.clashofcuties.usa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

import org.cynovia.gamesdk.App;
import org.cynovia.gamesdk.GameActivity;
import org.cynovia.gamesdk.GameSdkShell;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    private static final String ELEX = "nativeOnLoginResult(com/dalrolio/baijin/clashofcuties/usa/ElexGameSdk, ";

    @Test
    public void signInScreenResultBecomesTheLoginResult() throws Exception {
        GameActivity activity = App.launch().get();

        // No Play services: the login fails.
        GoogleApiClient.setServiceMissing(true);
        // Recorded calls are never cleared here, so each check puts the result code into the
        // prefix and takes the latest match.
        GameSdkShell.Login("loginType=google");
        App.runPosted();
        assertEquals(ELEX + "-1, connection failed)", App.nativeCall(ELEX + "-1"));
        // Reset at once so the later logins in this test find the service.
        GoogleApiClient.setServiceMissing(false);

        // Not signed in: the sign-in screen opens once; cancelling it is a login error.
        GameSdkShell.Login("loginType=google");
        App.runPosted();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleApiClient.SIGN_IN_ACTION, signIn.intent.getAction());
        // The sign-in screen is started with request code 9001, the code whose result the app
        // handles.
        assertEquals(9001, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        App.runPosted();
        assertEquals(ELEX + "-1, Sign error)", App.nativeCall(ELEX + "-1"));
        // Besides the native error, the user sees the signin_other_error string in an alert.
        assertEquals(activity.getString(R.string.signin_other_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Signed in on the screen: the player logs in.
        GameSdkShell.Login("loginType=google");
        App.runPosted();
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Signing in on the fake before sending RESULT_OK is what lets the app find a player; the
        // Google login sends an empty token.
        GoogleApiClient.signIn(new Player("g1", "Bo"));
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        App.runPosted();
        assertEquals(ELEX + "0, loginFrom=google&playerId=g1&displayName=Bo&token=&qdKey=baijin&code1=c1&code2=c2"
                + "&gameKey=jsxz&deviceid=null)", App.nativeCall(ELEX + "0"));
    }
}

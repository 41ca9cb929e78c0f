/*
 * Tests the Facebook login path end to end. Each login opens the login screen, and a chosen
 * activity result is fed back to it. On success the app asks a local test server for the player's
 * id and name. The native login-result call it then records is compared for success, cancel, error
 * extras, an HTTP error and a reply with a field missing.
 */
package com.dalrolio.baijin.clashofcuties.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;

import org.cynovia.gamesdk.App;
import org.cynovia.gamesdk.GameActivity;
import org.cynovia.gamesdk.GameSdkShell;
import org.cynovia.gamesdk.TestServer;
import org.cynovia.gamesdk.nativelib.ShadowGameSdkShell;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    /**
     * Prefix of the recorded native login-result call; each assertion appends the result code and
     * message.
     */
    private static final String ELEX = "nativeOnLoginResult(com/dalrolio/baijin/clashofcuties/usa/ElexGameSdk, ";

    /**
     * Clearing the recorded calls first matters because nativeCall returns as soon as any matching
     * call exists, so an earlier login's result would be returned otherwise. Login only posts its
     * work, so runPosted is needed before the login screen has started, and again after the result
     * before the native call can appear.
     */
    private static String login(GameActivity activity, int resultCode, Intent data) throws Exception {
        ShadowGameSdkShell.calls.clear();
        GameSdkShell.Login("loginType=facebook");
        App.runPosted();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_ACTION, screen.intent.getAction());
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        App.runPosted();
        return App.nativeCall(ELEX);
    }

    @Test
    public void loginScreenAndGraphDecideTheLoginResult() throws Exception {
        TestServer server = new TestServer();
        try {
            GameActivity activity = App.launch().get();
            Intent token = new Intent().putExtra("access_token", "tok");

            // The queued body answers the profile request, so id and name become playerId and
            // displayName, and the access_token extra becomes token.
            server.bodies.add("{\"id\":\"f1\",\"name\":\"Cy\"}");
            assertEquals(ELEX + "0, loginFrom=facebook&playerId=f1&displayName=Cy&token=tok&qdKey=baijin&code1=c1"
                    + "&code2=c2&gameKey=jsxz&deviceid=null)", login(activity, Activity.RESULT_OK, token));
            // Exactly one profile request went out, carrying the fields and the token from the
            // result intent.
            assertTrue(server.count("GET /graph/me?fields=id,name&access_token=tok ") == 1);

            // A cancel with no data reports -10, while a cancel whose intent carries an error
            // extra reports -11 with the exception text.
            assertEquals(ELEX + "-10, user cancel)", login(activity, Activity.RESULT_CANCELED, null));
            assertEquals(ELEX + "-11, FacebookException:com.facebook.FacebookException: denied)",
                    login(activity, Activity.RESULT_CANCELED, new Intent().putExtra("error", "denied")));

            // The 400 status and its error body are used together by the next request and give -13
            // with the body's error text.
            server.statuses.add(400);
            server.bodies.add("{\"error\":\"bad token\"}");
            assertEquals(ELEX + "-13, facebook useinfo response error:bad token)", login(activity, Activity.RESULT_OK, token));

            // A reply without name makes the JSON read throw, which is reported as -12 with that
            // exception's message.
            server.bodies.add("{\"id\":\"f1\"}");
            assertEquals(ELEX + "-12, facebook useinfo exception:No value for name)", login(activity, Activity.RESULT_OK, token));
        } finally {
            server.stop();
        }
    }
}

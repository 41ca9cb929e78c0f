/*
 * Checks, under Robolectric, how native-code calls into GameSdkShell are shared out among plugins
 * and how their results come back. A RecordingPlugin is added before App.launch. The test then
 * makes login, share, CallSdk, Analytics and CallUrl calls, runs posted work with App.runPosted,
 * and reads the recorded native callbacks with App.nativeCall. At the end it waits for the
 * matching reports to reach the local TestServer.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    @Test
    public void theFirstPluginThatClaimsACallHandlesItAndResultsReachNativeCode() throws Exception {
        final TestServer server = new TestServer();
        try {
            RecordingPlugin plugin = new RecordingPlugin();
            GameSdkShell.addPlug(plugin);
            App.launch();
            // Clearing after launch drops whatever the plugin recorded while starting up, so the
            // final list holds only this test's calls.
            plugin.calls.clear();

            // ElexGameSdk claims the login; a success carries the settings suffix.
            GoogleApiClient.signIn(new Player("p1", "Ann"));
            GameSdkShell.Login("loginType=google");
            App.runPosted();
            // The expected text has an empty token= and deviceid=null, plus the same qdKey=baijin
            // and gameKey=jsxz values that SettingsTest and StartTest read.
            assertEquals("nativeOnLoginResult(com/dalrolio/baijin/clashofcuties/usa/ElexGameSdk, 0, loginFrom=google"
                    + "&playerId=p1&displayName=Ann&token=&qdKey=baijin&code1=c1&code2=c2&gameKey=jsxz&deviceid=null)",
                    App.nativeCall("nativeOnLoginResult"));

            // No plugin shares: native code gets -1 under the hub's runnable class name.
            GameSdkShell.Share("text=hi");
            App.runPosted();
            String share = App.nativeCall("nativeOnShareResult");
            // Only the start and end are checked because the text after $ is the generated name of
            // an anonymous class.
            assertTrue(share, share.startsWith("nativeOnShareResult(org/cynovia/gamesdk/GameSdkShell$")
                    && share.endsWith(", -1, no plug handle)"));

            // ShowServiceView is ElexGameSdk's; an unknown call goes on to the last plugin.
            GameSdkShell.CallSdk("ShowServiceView", "");
            GameSdkShell.CallSdk("Unknown", "a=1");
            // A call without a type reaches every plugin, then goes round again as a report.
            GameSdkShell.Analytics("name=level&body=5");
            App.runPosted();
            // With claims still false, CallUrl returns false; once it is true the same URL returns
            // true, and both tries are recorded.
            assertFalse(GameSdkShell.CallUrl("http://example/"));
            plugin.claims = true;
            assertTrue(GameSdkShell.CallUrl("http://example/"));
            // The plugin never sees the login or ShowServiceView, and "name=level&body=5" reaches
            // it split into its two parts.
            assertEquals(Arrays.asList("CallSdk Unknown", "Analytics [name=level, body=5]", "CallUrl http://example/",
                    "CallUrl http://example/"),
                    plugin.calls);

            // Reports arrive asynchronously, so the test polls for these two and only then checks
            // the login report without waiting.
            App.waitFor(() -> server.count("name=SdkShareReturn&body=-1") > 0 && server.count("name=level&body=5") > 0);
            assertTrue(server.count("name=SdkLoginReturn&body=0") > 0);
        } finally {
            // TestServer binds the fixed port 18080, so it must be stopped even on failure or the
            // next test cannot bind it.
            server.stop();
        }
    }
}

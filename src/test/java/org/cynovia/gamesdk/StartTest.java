/*
 * Launches the app and checks its start-up state: a GPGameActivity that keeps the screen on, a
 * frame holding the Cocos2dx surface view first and a hidden ImageView second, and a SdkBegin
 * report reaching the local TestServer.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherComesUpWithItsPlugins() throws Exception {
        final TestServer server = new TestServer();
        try {
            GameActivity activity = App.launch().get();

            assertTrue(activity instanceof GPGameActivity);
            // FLAG_KEEP_SCREEN_ON is one bit among the window flags, so it is tested with a mask.
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
            FrameLayout frame = activity.getFrameLayout();
            assertTrue(frame instanceof GameActivity.GameLayout);
            assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
            // GooglePlaySdk's hidden wait view sits in the engine's frame.
            ImageView wait = (ImageView) frame.getChildAt(1);
            assertEquals(View.GONE, wait.getVisibility());

            // The report is sent off the test thread, so the server is polled. The assertion below
            // requires SdkBegin to be the first request, and it leaves the deviceid value between
            // the two checked parts unchecked.
            App.waitFor(() -> server.count("GET /report?platform=baijin&deviceid=") > 0);
            assertTrue(server.requests.get(0), server.requests.get(0).contains("&gameid=jsxz&name=SdkBegin&body="));
        } finally {
            server.stop();
        }
    }
}

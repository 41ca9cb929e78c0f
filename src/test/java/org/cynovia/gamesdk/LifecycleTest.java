/*
 * Registers a recording plugin, runs the activity through a full lifecycle, and checks each
 * callback reached the plugin in order. It then checks that onActivityResult returns true only
 * when a plugin claims the request code.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void everyCallbackReachesThePluginsAndAClaimedResultStopsThere() throws Exception {
        RecordingPlugin plugin = new RecordingPlugin();
        // Added before launch so the plugin also sees Init and onCreate.
        GameSdkShell.addPlug(plugin);
        ActivityController<? extends GameActivity> app = App.launch();
        app.pause().stop().restart().resume().saveInstanceState(new Bundle()).pause().stop().destroy();

        // Init comes before onCreate; the restart repeats onStart and onResume.
        assertEquals(Arrays.asList("Init", "onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onStart", "onResume", "onSaveInstanceState", "onPause", "onStop", "onDestroy"), plugin.calls);

        // Only this code is claimed; the plugin's claims flag stays false.
        plugin.claimedRequestCode = 4242;
        assertTrue(GameSdkShell.onActivityResult(4242, Activity.RESULT_OK, null));
        // No plugin claims 4343, so the result is false, but the plugin was still called.
        assertFalse(GameSdkShell.onActivityResult(4343, Activity.RESULT_OK, null));
        assertTrue(plugin.calls.contains("onActivityResult 4343"));
    }
}

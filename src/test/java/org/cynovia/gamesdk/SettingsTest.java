/*
 * Checks the settings getters that native code reads after App.launch: a present key gives its
 * stored value, and a missing key gives the default passed in.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void nativeCodeReadsTheShippedSettingsWithDefaults() throws Exception {
        App.launch();
        assertEquals("baijin", GameSdkShell.GetQdKey());
        assertEquals("Game", GameSdkShell.GetGameName());
        assertEquals("1001", GameSdkShell.GetStringConfig("AppId", "x"));
        assertEquals("x", GameSdkShell.GetStringConfig("Missing", "x"));
        // AppId reads as the string "1001" and as the int 1001.
        assertEquals(1001, GameSdkShell.GetIntConfig("AppId", 0));
        assertEquals(7, GameSdkShell.GetIntConfig("Missing", 7));
        // ClientId gives back its default 5, just as a missing key does.
        assertEquals(5, GameSdkShell.GetIntConfig("ClientId", 5));
        // Any non-zero int is true.
        assertTrue(GameSdkShell.GetBoolConfig("AppId", false));
        assertFalse(GameSdkShell.GetBoolConfig("Missing", false));
    }
}

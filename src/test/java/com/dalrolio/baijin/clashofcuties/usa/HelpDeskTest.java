/*
 * Checks that player info passed through CallSdk sets the help-desk user, and that ShowServiceView
 * opens the FAQ screen. Both calls run only after runPosted; their effects are read from the
 * Helpshift log tag and the started activity.
 */
package com.dalrolio.baijin.clashofcuties.usa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.helpshift.support.Support;

import org.cynovia.gamesdk.App;
import org.cynovia.gamesdk.GameActivity;
import org.cynovia.gamesdk.GameSdkShell;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpDeskTest {
    @Test
    public void playerInfoSetsTheHelpDeskUserAndServiceViewOpensTheFaq() throws Exception {
        GameActivity activity = App.launch().get();
        GameSdkShell.CallSdk("SetPlayerInfo", "roleId=r9&roleName=Dee&serverId=s1&serverName=One");
        GameSdkShell.CallSdk("ShowServiceView", "");
        App.runPosted();
        // roleId becomes the help-desk user id and roleName the name; no email was given, so it
        // logs null.
        assertEquals("userId=r9", ShadowLog.getLogsForTag("Helpshift").get(0).msg);
        assertEquals("name=Dee email=null", ShadowLog.getLogsForTag("Helpshift").get(1).msg);
        assertEquals(Support.FAQS_ACTION, shadowOf(activity).getNextStartedActivity().getAction());
    }
}

/*
 * Without a billing service bound, Pay shows an alert to the user. A purchase started on an
 * IabHelper before its setup throws.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.cynovia.gamesdk.util.IabHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoBillingTest {
    @Test
    public void withoutTheBillingServicePayTellsTheUser() throws Exception {
        GameActivity activity = App.launch().get();
        GameSdkShell.Pay("orderId=o1&itemId=1&accountId=acc");
        App.runPosted();
        // No billing service is registered here, so the app's billing setup fails and Pay gives
        // this alert.
        assertEquals("The device does not support Goolge Play!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        try {
            // setup was never started on this helper, so launchPurchaseFlow throws
            // IllegalStateException.
            new IabHelper(activity, "").launchPurchaseFlow(activity, "elex_jingshi_01", 100, null, "");
            fail("a purchase before setup must be refused");
        } catch (IllegalStateException expected) {
        }
    }
}

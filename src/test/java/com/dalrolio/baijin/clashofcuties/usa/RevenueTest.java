/*
 * Checks that a payment reported back from the server is tracked once with Adjust and once with
 * AppsFlyer. Amount and currency come from the call's parameters.
 */
package com.dalrolio.baijin.clashofcuties.usa;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;

import java.util.Collections;

import org.cynovia.gamesdk.App;
import org.cynovia.gamesdk.GameSdkShell;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RevenueTest {
    @Test
    public void paymentFromTheServerIsTrackedWithAdjustAndAppsFlyer() throws Exception {
        App.launch();
        GameSdkShell.CallSdk("PayReturnFromServer", "money=5.5&currency=USD");
        App.runPosted();
        // One Adjust event carrying the revenue and currency taken from money and currency.
        assertEquals(Collections.singletonList("rhnzhj revenue=5.5 USD"), Adjust.tracked);
        // The AppsFlyer purchase event has a fixed content id and type and quantity 1; revenue and
        // currency come from the parameters.
        assertEquals(Collections.singletonList("af_purchase {af_content_id=234234, af_content_type=nvwang, "
                + "af_currency=USD, af_quantity=1, af_revenue=5.5}"), AppsFlyerLib.tracked);
    }
}

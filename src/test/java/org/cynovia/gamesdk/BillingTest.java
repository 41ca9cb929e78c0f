/*
 * Tests in-app billing against a fake store service bound through Robolectric. An owned purchase
 * at startup and a paid result from the purchase screen are both refused by the signature check.
 * The test then calls the purchase-finished listener directly, which begins after that check, to
 * see a paid order committed to the test server with a retry after an error status. It also checks
 * that an unknown item fails, that the wait view shows and hides, and that a bad payload or a
 * missing commit URL gives an alert and no request.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;

import com.android.vending.billing.UnpaidBillingService;

import java.net.URLDecoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.cynovia.gamesdk.util.Base64;
import org.cynovia.gamesdk.util.IabResult;
import org.cynovia.gamesdk.util.Purchase;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Prefix of the recorded native pay-result call.
     */
    private static final String ELEX = "nativeOnPayResult(com/dalrolio/baijin/clashofcuties/usa/ElexGameSdk, ";

    /**
     * Builds purchase JSON for the store's item and registers it as owned in the fake service with
     * a fixed signature, so it is both in the store's inventory and ready to pass back as a
     * result.
     */
    private static String purchase(String token, String payload) throws Exception {
        String json = new JSONObject().put("productId", "elex_jingshi_01").put("purchaseToken", token)
                .put("developerPayload", payload).toString();
        UnpaidBillingService.addOwnedPurchase(json, "c2ln");
        return json;
    }

    /**
     * Keeping the dialog shown before the call lets the wait detect a new alert even when an
     * earlier one exists. Calling the listener directly skips the signature check, so only the
     * payload and commit handling are tested.
     */
    private static String alertAfterPaid(String json) throws Exception {
        final Object before = ShadowAlertDialog.getLatestAlertDialog();
        App.googlePlaySdk().mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(json, "c2ln"));
        App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void payBuysThroughTheStoreAndAPaidOrderIsCommitted() throws Exception {
        // Resolve info plus a bound binder are both needed: the first makes the bind intent
        // resolve to the fake service, the second hands back its binder when the app binds.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = "com.android.vending";
        resolve.serviceInfo.name = UnpaidBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(resolve.serviceInfo.packageName,
                resolve.serviceInfo.name), Robolectric.setupService(UnpaidBillingService.class).onBind(bind));
        // An owned purchase whose signature the app's (empty) key cannot check is refused.
        purchase("owned", "{}");
        final TestServer server = new TestServer();
        try {
            GameActivity activity = App.launch().get();
            App.waitFor(() -> ShadowLog.getLogsForTag("IabHelper").stream()
                    .anyMatch(log -> log.msg.startsWith("Purchase signature verification FAILED")));

            // Item 77 is not a known item, so pay fails with -1.
            GameSdkShell.Pay("orderId=o1&itemId=77&accountId=acc");
            App.runPosted();
            assertEquals(ELEX + "-1, pay failed)", App.nativeCall(ELEX));

            // A known item: the wait view, and the store's screen with the order as payload.
            GameSdkShell.Pay("orderId=o2&itemId=1&accountId=acc&zoneId=3&roleId=r");
            App.runPosted();
            // The wait view is the frame layout's second child.
            View wait = activity.getFrameLayout().getChildAt(1);
            assertEquals(View.VISIBLE, wait.getVisibility());
            assertEquals(100, shadowOf(activity).getLastIntentSenderRequest().requestCode);
            // FLAG_NO_CREATE returns the pending intent the fake service already made for the
            // purchase screen, whose saved intent holds the payload the app sent.
            String payload = shadowOf(PendingIntent.getActivity(activity, 0, new Intent(UnpaidBillingService.PURCHASE_ACTION),
                    PendingIntent.FLAG_NO_CREATE)).getSavedIntent().getStringExtra("developerPayload");
            // The order id becomes callbackString; account, zone and role are copied, and the
            // platform key is google.
            assertEquals("{\"callbackString\":\"o2\",\"accountId\":\"acc\",\"zoneId\":\"3\",\"roleId\":\"r\","
                    + "\"platformKey\":\"google\"}", payload);
            // A cancelled result on request code 100 hides the wait view.
            activity.onActivityResult(100, Activity.RESULT_CANCELED, null);
            assertEquals(View.GONE, wait.getVisibility());

            // A paid result whose signature fails the check is refused too.
            GameSdkShell.Pay("orderId=o2&itemId=1");
            App.runPosted();
            // Building the purchase from the real payload means only the signature can cause the
            // refusal here.
            String bought = purchase("t3", payload);
            activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", bought)
                    .putExtra("INAPP_DATA_SIGNATURE", "c2ln"));
            assertEquals(View.GONE, wait.getVisibility());

            // Behind the check: a paid, consumed purchase is committed, retried after a 500.
            server.statuses.add(500);
            App.googlePlaySdk().mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(bought, "c2ln"));
            assertEquals(ELEX + "0, pay success)", App.nativeCall(ELEX + "0"));
            assertEquals(2, server.count("POST /order "));
            String form = server.requests.get(server.requests.size() - 1);
            // substring(12) drops the 12 characters of "POST /order " to leave the form body,
            // which is URL-decoded and parsed.
            List<NameValuePair> sent = HttpHelper.HttpParamsToLists(URLDecoder.decode(form.substring(12), "UTF-8"));
            // paydescription is the Base64 of the order id o2 carried in the payload.
            assertEquals(Base64.encode("o2".getBytes()), HttpHelper.GetValueStringFromList(sent, "paydescription", ""));
            String md5Source = HttpHelper.GetValueStringFromList(sent, "md5Source", "");
            // md5Source is product id, Base64 of the purchase JSON, signature and a fixed tail;
            // its last 10 characters are cut off before comparing, so they are not checked.
            assertEquals("elex_jingshi_01" + Base64.encode(bought.getBytes()) + "c2ln1001android", md5Source.substring(0, md5Source.length() - 10));
            // sign is the MD5 of the full md5Source string.
            assertEquals(MD5.digest(md5Source), HttpHelper.GetValueStringFromList(sent, "sign", ""));

            // A bad payload, or no SdkPayOrderCommit: an alert, and nothing is posted.
            assertEquals("Pay Success JsonError:not json", alertAfterPaid(purchase("t4", "not json")));
            ((java.util.Properties) App.field(Config.instance(), "_values")).setProperty("SdkPayOrderCommit", "");
            assertEquals("SdkPayOrderCommit is empty!", alertAfterPaid(purchase("t5", payload)));
            // Still two: neither alert case posted an order.
            assertEquals(2, server.count("POST /order "));
        } finally {
            server.stop();
        }
    }
}

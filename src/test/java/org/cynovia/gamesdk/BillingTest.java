package org.cynovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.cynovia.gamesdk.util.IabResult;
import org.cynovia.gamesdk.util.Purchase;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static String purchase(String token, String payload) throws Exception {
        return new JSONObject().put("productId", "elex_jingshi_01").put("purchaseToken", token)
                .put("developerPayload", payload).toString();
    }

    @Test
    public void payBuysThroughTheStoreAndAPaidOrderIsCommitted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = "com.android.vending";
        resolve.serviceInfo.name = UnpaidBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", UnpaidBillingService.class.getName()),
                Robolectric.setupService(UnpaidBillingService.class).onBind(bind));
        // An owned purchase whose signature the app's (empty) key cannot check is refused.
        UnpaidBillingService.addOwnedPurchase(purchase("owned", "{}"), "c2ln");
        final TestServer server = new TestServer();
        try {
            GameActivity activity = App.launch().get();
            App.waitFor(() -> ShadowLog.getLogsForTag("GooglePlaySdk.shell").size() >= 3);
            assertEquals("Query inventory finished.", ShadowLog.getLogsForTag("GooglePlaySdk.shell").get(2).msg);
            assertTrue(ShadowLog.getLogsForTag("IabHelper").stream()
                    .anyMatch(log -> log.msg.startsWith("Purchase signature verification FAILED")));

            GameSdkShell.Pay("orderId=o1&itemId=77&accountId=acc");
            App.runPosted();
            assertEquals("nativeOnPayResult(com/dalrolio/baijin/clashofcuties/usa/ElexGameSdk, -1, pay failed)",
                    App.nativeCall("nativeOnPayResult"));

            // A known item shows the wait view and opens the store's screen with the order as payload.
            GameSdkShell.Pay("orderId=o2&itemId=1&accountId=acc&zoneId=3&roleId=r");
            App.runPosted();
            View wait = activity.getFrameLayout().getChildAt(1);
            assertEquals(View.VISIBLE, wait.getVisibility());
            ShadowActivity.IntentSenderRequest store = shadowOf(activity).getLastIntentSenderRequest();
            assertEquals(100, store.requestCode);
            JSONObject payload = new JSONObject(shadowOf(PendingIntent.getActivity(activity, 0,
                    new Intent(UnpaidBillingService.PURCHASE_ACTION), PendingIntent.FLAG_NO_CREATE)).getSavedIntent().getStringExtra("developerPayload"));
            assertEquals("o2 acc 3 r google", payload.getString("callbackString") + " " + payload.getString("accountId")
                    + " " + payload.getString("zoneId") + " " + payload.getString("roleId") + " " + payload.getString("platformKey"));

            activity.onActivityResult(100, Activity.RESULT_CANCELED, null);
            assertEquals(View.GONE, wait.getVisibility());

            // A paid result whose signature fails the check is refused too.
            GameSdkShell.Pay("orderId=o3&itemId=1&accountId=acc");
            App.runPosted();
            String bought = purchase("t3", payload.toString());
            activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", bought).putExtra("INAPP_DATA_SIGNATURE", "c2ln"));
            assertEquals(View.GONE, wait.getVisibility());

            // Behind the check: a paid, consumed purchase is committed, retried after a 500.
            UnpaidBillingService.addOwnedPurchase(bought, "c2ln");
            server.statuses.add(500);
            GooglePlaySdk sdk = App.googlePlaySdk();
            sdk.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(bought, "c2ln"));
            assertEquals("nativeOnPayResult(com/dalrolio/baijin/clashofcuties/usa/ElexGameSdk, 0, pay success)",
                    App.nativeCall("nativeOnPayResult(com/dalrolio/baijin/clashofcuties/usa/ElexGameSdk, 0"));
            assertEquals(2, server.count("POST /order "));
            String form = server.requests.get(server.requests.size() - 1);
            List<NameValuePair> sent = HttpHelper.HttpParamsToLists(URLDecoder.decode(form.substring(form.indexOf(' ', 5) + 1), "UTF-8"));
            assertEquals("r", HttpHelper.GetValueStringFromList(sent, "roleid", ""));
            assertEquals(org.cynovia.gamesdk.util.Base64.encode("o2".getBytes()), HttpHelper.GetValueStringFromList(sent, "paydescription", ""));
            String md5Source = HttpHelper.GetValueStringFromList(sent, "md5Source", "");
            assertTrue(md5Source.startsWith("elex_jingshi_01" + org.cynovia.gamesdk.util.Base64.encode(bought.getBytes()) + "c2ln1001android"));
            assertEquals(MD5.digest(md5Source), HttpHelper.GetValueStringFromList(sent, "sign", ""));

            // A payload that is not the order's JSON shows an alert and posts nothing.
            String broken = purchase("t4", "not json");
            UnpaidBillingService.addOwnedPurchase(broken, "c2ln");
            sdk.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(broken, "c2ln"));
            App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Pay Success JsonError:not json", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(2, server.count("POST /order "));

            // With no SdkPayOrderCommit setting the order cannot be committed: an alert says so.
            ((java.util.Properties) App.field(Config.instance(), "_values")).setProperty("SdkPayOrderCommit", "");
            String unsent = purchase("t5", payload.toString());
            UnpaidBillingService.addOwnedPurchase(unsent, "c2ln");
            sdk.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(unsent, "c2ln"));
            App.waitFor(() -> "SdkPayOrderCommit is empty!".equals(
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            assertEquals(2, server.count("POST /order "));
        } finally {
            server.stop();
        }
    }
}

// Stand-in for the Play Store's billing service. It answers unpaid: billing is supported, nothing
// is owned, a buy intent opens the store's purchase screen (action PURCHASE_ACTION) and a consume
// removes an owned item. Only a test's own call to addOwnedPurchase gives it an owned purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnpaidBillingService extends Service {
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    /** purchaseToken -> {purchase JSON, signature} */
    private static final Map<String, String[]> sOwned = new LinkedHashMap<String, String[]>();

    public static synchronized void addOwnedPurchase(String purchaseJson, String signature) throws JSONException {
        sOwned.put(new JSONObject(purchaseJson).getString("purchaseToken"), new String[] { purchaseJson, signature });
    }

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent screen = new Intent(PURCHASE_ACTION).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
            Bundle bundle = new Bundle();
            // Always RESPONSE_CODE 0, even for an item already owned, where the Play Store answers
            // 7.
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(UnpaidBillingService.this, 0, screen,
                    PendingIntent.FLAG_UPDATE_CURRENT));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (UnpaidBillingService.class) {
                for (String[] owned : sOwned.values()) {
                    data.add(owned[0]);
                    signatures.add(owned[1]);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (UnpaidBillingService.class) {
                return sOwned.remove(purchaseToken) != null ? 0 : 8;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}

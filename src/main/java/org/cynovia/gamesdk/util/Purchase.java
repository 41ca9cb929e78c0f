/*
 * Parses a purchase's JSON once, at construction, and keeps the raw text and signature next to the
 * fields that the billing code reads.
 */
package org.cynovia.gamesdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase: the billing service's signed JSON and its signature. */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // Throws JSONException on malformed text; optString turns a missing field into "" instead
        // of failing.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        // This token is what consumeAsync sends to consume the item.
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    /**
     * The exact signed text; the signature matches only these bytes.
     */
    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    /**
     * Package-private, so only code in this billing package reads the token.
     */
    String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson;
    }
}

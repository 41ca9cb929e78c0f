/*
 * Wraps an in-app billing helper so a caller can set up billing, pick up owned purchases and buy a
 * product, with every outcome reported through one ResultListener. init must run first: it stores
 * the activity and listener, adds the SKUs and starts an asynchronous setup that, on success,
 * queries the inventory. Owned purchases and newly bought ones are both consumed, and each
 * successful consume is reported as onResultPaySuccess. The async callbacks drop their results
 * once mHelper is null, after destroy or a failed setup. The host activity has to pass its
 * activity results to handleActivityResult so a purchase flow can finish.
 */
package org.cynovia.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.gamesdk.util.IabHelper;
import org.cynovia.gamesdk.util.IabResult;
import org.cynovia.gamesdk.util.Inventory;
import org.cynovia.gamesdk.util.Purchase;

public class GooglePlaySdk {
    /**
     * onResultFailed gets one of the RESULT_* codes below as its first argument and the helper's
     * message as its second.
     */
    public interface ResultListener {
        void onResultPaySuccess(Purchase p);
        void onResultInventory(Inventory inventory);
        void onResultFailed(String errorinfo, String message);
    }
    public GooglePlaySdk() {}
    public static String RESULT_INIT_FAILED = "RESULT_INIT_FAILED";
    public static String RESULT_INVENTORY_FAILED = "RESULT_INVENTORY_FAILED";
    public static String RESULT_PURCHASE_FAILED = "RESULT_PURCHASE_FAILED";

    private Activity mContext;
    private IabHelper mHelper;
    private ResultListener mListener;
    /**
     * Never cleared, so SKUs from repeated init calls accumulate; the whole list is sent to the
     * inventory query.
     */
    private List<String> mSkuList = new ArrayList<String>();
    
    /**
     * Builds the wait image only once and only when a layout is given, centered and hidden at
     * first; it is created with mContext, so call this after init.
     */
    public void setWaitingView(android.widget.FrameLayout layout){
    	if(mImageView == null && layout != null){
    		mImageView = new ImageView(mContext);
    		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
    				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    		params.gravity = Gravity.CENTER;
    		layout.addView(mImageView, params);
    		mImageView.setImageResource(R.drawable.wait);
    		mImageView.setVisibility(View.GONE);
    	}
    }
    
    public void init(Activity context, ResultListener listener, String publicKey, List<String> skuList) {
    	
    	this.mContext = context;
    	this.mListener = listener;
    	mHelper = new IabHelper(mContext, publicKey);
        for(String sku : skuList){
        	this.mSkuList.add(sku);
        }
        mHelper.enableDebugLogging(true);
        
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // Dropping the helper on failure makes the later callbacks and
                // handleActivityResult ignore any results.
                if (!result.isSuccess()) {
                	mListener.onResultFailed(RESULT_INIT_FAILED, result.getMessage());
                	mHelper = null;
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(true, mSkuList, mGotInventoryListener);
            }
        });
    }
    public void destroy(){
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
    /**
     * Shows the wait image and starts the purchase with request code 100; extra is passed to the
     * helper with the purchase, and the outcome comes back through handleActivityResult to
     * mPurchaseFinishedListener.
     */
    public void pay(String skuid, String extra){
    	setWaitScreen(true);
    	mHelper.launchPurchaseFlow(this.mContext, skuid, 100, mPurchaseFinishedListener, extra);
    }
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
            // Is it a failure?
            if (result.isFailure()) {
            	mListener.onResultFailed(RESULT_INVENTORY_FAILED, result.getMessage());
                return;
            }
            // All owned purchases are consumed at once, so items left from earlier sessions reach
            // the caller as onResultPaySuccess; onResultInventory fires right away, before
            // consumption finishes.
            List<Purchase> itemList = inventory.getAllPurchases();
            if(itemList.size() > 0){
            	mHelper.consumeAsync(itemList, mConsumeMultiFinishedListener);
            }
            mListener.onResultInventory(inventory);
        }
    };
    /**
     * Returns false once the helper is gone, so the host can handle the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
    	Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+"," + data);
        // Pass on the activity result to the helper for handling
        return mHelper == null ? false : mHelper.handleActivityResult(requestCode, resultCode, data);
    }
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener(){
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) {
			if (mHelper != null) {
				// purchases and results are parallel lists paired by index; a failed consume gets
				// no callback.
				for (int i = 0; i < purchases.size(); i++) {
					Purchase purchase = purchases.get(i);
					IabResult result = results.get(i);
					if (result.isSuccess()){
						mListener.onResultPaySuccess(purchase);
					}
				}
				// The wait image is hidden only if the helper still exists.
				setWaitScreen(false);
			}
		}
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (mHelper == null) return;
            if (result.isFailure()) {
            	mListener.onResultFailed(RESULT_PURCHASE_FAILED, result.getMessage());
                setWaitScreen(false);
                return;
            }
            // A rejected payload ends the flow without any listener callback, after hiding the
            // wait image.
            if (!verifyDeveloperPayload(purchase)) {
                setWaitScreen(false);
                return;
            }
            // A single purchase goes through the multi-consume listener, so it is reported the
            // same way as inventory items.
            List<Purchase> itemList = new ArrayList<Purchase>();
            itemList.add(purchase);
            mHelper.consumeAsync(itemList, mConsumeMultiFinishedListener);
        }
    };
    
    ImageView mImageView = null;
    private void setWaitScreen(boolean set) {
        if (mImageView != null) mImageView.setVisibility(set ? View.VISIBLE : View.GONE);
    }
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }
    static final String TAG = "GooglePlaySdk.shell";
}

/*
 * Connects a game activity to Google Play Games and Facebook sign-in, Google Play billing, a
 * Helpshift FAQ view and Adjust/AppsFlyer revenue events, and reports results to an ElexGameSdk
 * listener. init must run first, because it sets the activity, listener, Handler, item-to-SKU map
 * and GoogleApiClient; sdkInit must run next, because it creates the billing wrapper. Both login
 * paths write shared result fields and end in notifyLogin, which posts _notifyLogin to the Handler
 * to read those fields. A purchase goes from sdkPay to GooglePlaySdk.pay with a JSON payload, then
 * onResultPaySuccess turns the receipt into a signed form post that sendPayPost sends and retries.
 * The host activity must forward onActivityResult and the lifecycle calls.
 */
package com.dalrolio.baijin.clashofcuties.usa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;
import com.helpshift.Core;
import com.helpshift.support.Support;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.cynovia.gamesdk.Config;
import org.cynovia.gamesdk.GPDowndloadInfo;
import org.cynovia.gamesdk.GameActivity;
import org.cynovia.gamesdk.GooglePlaySdk;
import org.cynovia.gamesdk.HttpConnection;
import org.cynovia.gamesdk.HttpHelper;
import org.cynovia.gamesdk.MD5;
import org.cynovia.gamesdk.util.Base64;
import org.cynovia.gamesdk.util.Inventory;
import org.cynovia.gamesdk.util.Purchase;

/**
 * Receives billing results from GooglePlaySdk and connection events from GoogleApiClient; each
 * connection callback acts only while _loginType is google.
 */
public class ElexSdkImplement implements GooglePlaySdk.ResultListener, GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{
    /**
     * Passed to resolveConnectionFailure as the sign-in resolution code, so onActivityResult can
     * tell that result apart and reconnect.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int MY_ACTIVITYS_AUTH_REQUEST_CODE = 9002;
    private static final int GOOGLE_PLAY_SERVICE_ERROR_REQUEST_CODE = 9003;

    private Activity _activity = null;
    private ElexGameSdk _listener = null;
    private CallbackManager _fbCallbackMgr = null;
    private boolean _registerFacebookCallback = false;
    /**
     * Set while a sign-in resolution is pending, so that another onConnectionFailed does not start
     * a second one.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Allows one automatic resolution per loginGoogle call; after that, a failure is reported to
     * the listener.
     */
    private boolean mAutoStartSignInFlow = true;
    final String TAG = "ElexImp";
    private Handler _handler = null;
    /**
     * Decides whether the Google connection callbacks act, and which provider name onLoginSuccess
     * receives.
     */
    private LoginType _loginType = LoginType.Null;
    private LoginReturnInfo _loginInfo=null;

    private String _roleid;
    private String _roleName;
    private String _serverId;
    private String _serverName;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Shared with _notifyLogin: 0 is success; -1 is a Google sign-in or connection failure, -10 a
     * Facebook cancel, -11 a Facebook error, -12 a Graph parse exception and -13 a Graph response
     * error.
     */
    private int _loginRet;
    private String _loginErrorMsg;
    private String _accountName;
    private String _playerId;
    private String _loginToken;

    private String _displayName;

    /**
     * Inventory results need no handling here.
     */
    @Override
    public void onResultInventory(Inventory result) {
    }

    private enum LoginType{
        Null,
        google,
        facebook,
    }

    /**
     * Holder returned by getLoginInfo; init creates it.
     */
    public class LoginReturnInfo
    {
        String PlayerId;
        String Token;
    }

    public ElexSdkImplement(){
    }

    /**
     * Must run before every other method, since they all use the fields set here. The Handler
     * binds to the Looper of the calling thread, which is where login results are delivered.
     */
    public void init(Activity activity, ElexGameSdk listener){
        _activity = activity;
        _listener = listener;
        _loginInfo = new LoginReturnInfo();
        _handler = new Handler();
        _loginRet = -1;
        _loginErrorMsg = "";

        // Keys are the "itemId" values that sdkPay receives, and values are store SKUs; for
        // example, itemId "3" maps to elex_jingshi_03. An id missing from this map makes sdkPay
        // fail.
        mPurchaseConfig.put("1000", "elex_monthcard_01");
        mPurchaseConfig.put("1", "elex_jingshi_01");
        mPurchaseConfig.put("2", "elex_jingshi_02");
        mPurchaseConfig.put("3", "elex_jingshi_03");
        mPurchaseConfig.put("4", "elex_jingshi_04");
        mPurchaseConfig.put("5", "elex_jingshi_05");
        mPurchaseConfig.put("6", "elex_jingshi_06");
        mPurchaseConfig.put("7", "elex_jingshi_07");
        mPurchaseConfig.put("8", "elex_jingshi_08");
        mPurchaseConfig.put("9", "elex_jingshi_09");

        // resultCode is always ConnectionResult.SUCCESS, so the client is always built.
        int resultCode = ConnectionResult.SUCCESS;
        if (resultCode==ConnectionResult.SUCCESS)
        {
            // The client is only built here; it does not connect until loginGoogle calls connect.
            mGoogleApiClient = new GoogleApiClient.Builder(_activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();
        }

    }

    public void setCallbackMgr(CallbackManager callbackMgr)
    {
        _fbCallbackMgr = callbackMgr;
    }

    public LoginReturnInfo getLoginInfo(){
        return _loginInfo;
    }

    /**
     * Creates the billing wrapper with the public key from the download info. Any exception,
     * including the cast to GameActivity when the activity is of another type, turns billing off
     * through _supportgoogle.
     */
    public void sdkInit(Bundle data)
    {
        GPDowndloadInfo downloadInfo = GPDowndloadInfo.getDownloaderInfo(_activity);
        String pulibckey = downloadInfo.getGoogleBase64PubliackKey(_activity);

        try
        {
            _googleplaysdk = new GooglePlaySdk();
            // The same SKUs as in mPurchaseConfig, so every purchasable item is in this list.
            List<String> removeLocalPurchaseSku = new ArrayList<String>();
            removeLocalPurchaseSku.add("elex_monthcard_01");
            removeLocalPurchaseSku.add("elex_jingshi_01");
            removeLocalPurchaseSku.add("elex_jingshi_02");
            removeLocalPurchaseSku.add("elex_jingshi_03");
            removeLocalPurchaseSku.add("elex_jingshi_04");
            removeLocalPurchaseSku.add("elex_jingshi_05");
            removeLocalPurchaseSku.add("elex_jingshi_06");
            removeLocalPurchaseSku.add("elex_jingshi_07");
            removeLocalPurchaseSku.add("elex_jingshi_08");
            removeLocalPurchaseSku.add("elex_jingshi_09");
            _googleplaysdk.init(_activity, this,pulibckey,removeLocalPurchaseSku);
            _googleplaysdk.setWaitingView(((GameActivity)_activity).getFrameLayout());
        }
        catch (Exception e)
        {
            _supportgoogle = false;
            e.printStackTrace();
        }

    }

    public void onCreate(){

    }

    /**
     * Needs sdkInit to have set _googleplaysdk; otherwise the destroy call meets null.
     */
    public void onDestroy(){
        _googleplaysdk.destroy();
    }
    public void onRestart(){

    }
    public void onStart(){
    }
    /**
     * onStart does not reconnect, so after a stop a new loginGoogle is needed to bring back the
     * Google session.
     */
    public void onStop(){
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }
    public void onResume(){

    }
    public void onPause(){

    }

    /**
     * Clearing the default account needs a connected client, so both calls sit inside the
     * isConnected check; the login type is reset either way.
     */
    public void logoutGoogle(){
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
        _loginType = LoginType.Null;
    }

    /**
     * Resetting mAutoStartSignInFlow lets this attempt start one sign-in resolution if the
     * connection fails.
     */
    public void loginGoogle() {
        mAutoStartSignInFlow = true;
        _loginType = LoginType.google;
        // A client still connected from an earlier login connects afresh, so onConnected reports again.
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    /**
     * Only the login type is reset; no Facebook SDK call is made here.
     */
    public void logoutFacebook(){
        _loginType = LoginType.Null;
    }

    /**
     * The token is stored first, so _notifyLogin passes it on success. The async "me" request then
     * fills _playerId and _displayName. A non-200 HTTP status returns without calling notifyLogin.
     */
    private void fetchUserInfo(final AccessToken accessToken){
        _loginToken = accessToken.getToken();

        GraphRequest requestGraph = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        try {
                            if (response.getError() != null) {
                                // handle error
                                _loginRet = -13;
                                _loginErrorMsg = "facebook useinfo response error:" + response.getError();
                                notifyLogin();
                                return;
                            }

                            if(response.getConnection().getResponseCode() != HttpStatus.SC_OK)
                            {
                                return;
                            }

                            String userId = jsonObject.getString("id");
                            String userName = jsonObject.getString("name");

                            _loginRet = 0;
                            _playerId = userId;
                            _displayName = userName;

                            notifyLogin();
                        }catch (Exception e)
                        {
                            _loginRet = -12;
                            _loginErrorMsg = "facebook useinfo exception:" + e.getMessage();
                            notifyLogin();
                        }
                    }
                });
        requestGraph.executeAsync();
    }

    /**
     * setCallbackMgr must be called first, and the activity must forward results through
     * onActivityResult so that _fbCallbackMgr can deliver them. The callback is registered once,
     * and the flag keeps repeated logins from adding duplicates.
     */
    public void loginFacebook(){
        _loginType = LoginType.facebook;

        if (_registerFacebookCallback == false)
        {
            LoginManager.getInstance().registerCallback(_fbCallbackMgr,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            AccessToken accessToken = loginResult.getAccessToken();
                            fetchUserInfo(accessToken);
                        }

                        @Override
                        public void onCancel() {
                            _loginRet = -10;
                            _loginErrorMsg = "user cancel";
                            notifyLogin();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            _loginRet = -11;
                            _loginErrorMsg = "FacebookException:" + exception.toString();
                            notifyLogin();
                        }
                    });

            _registerFacebookCallback = true;
        }

        // public_profile covers the id and name that fetchUserInfo reads.
        LoginManager.getInstance().logInWithReadPermissions(_activity, Arrays.asList("public_profile"));
    }

    public void sdkExit(){

    }
    public void sdkLogout()
    {

    }

    /**
     * Builds and shows a dialog, so it must be called on the UI thread.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(_activity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * The Facebook and Graph callbacks may run off the Handler's thread, so the listener is always
     * called through the Handler. The Runnable reads the shared fields when it runs, not when it
     * is posted.
     */
    public void notifyLogin(){
        _handler.post(new Runnable() {
            public void run() {
                _notifyLogin();
            }
        });
    }

    /**
     * Any login type other than facebook reports as "google".
     */
    public void _notifyLogin()
    {
        if (_loginRet == 0) {
            String loginFrom = "google";
            if (_loginType == LoginType.facebook) {
                loginFrom = "facebook";
            }
            _listener.onLoginSuccess(loginFrom, _playerId, _displayName, _loginToken);
        }
        else
        {
            _listener.onLoginError(_loginRet, _loginErrorMsg);
        }
    }


    /**
     * Reads accountId, roleId and itemId from data, with zoneId defaulting to "1". For example,
     * orderid "A7" with itemId "1" buys elex_jingshi_01 with payload
     * {"callbackString":"A7",...,"platformKey":"google"}, and onResultPaySuccess parses this
     * payload back. An IllegalStateException from pay is only printed, and the listener gets no
     * notice.
     */
    public void sdkPay(String orderid,List<NameValuePair> data)
    {
        if(!_supportgoogle)
        {
            alert("The device does not support Goolge Play!");
            return;
        }

        String accuid = HttpHelper.GetValueStringFromList(data,"accountId","");
        String zone = HttpHelper.GetValueStringFromList(data,"zoneId","1");
        String roleid = HttpHelper.GetValueStringFromList(data,"roleId","");
        String extra ="";
        JSONObject object = new JSONObject();
        try {
            object.put("callbackString", orderid);
            object.put("accountId", accuid);
            object.put("zoneId", zone);
            object.put("roleId", roleid);
            object.put("platformKey", "google");
            extra = object.toString();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        if (extra == "")
        {
            alert("jsonStr error:" + orderid);
            _listener.onPayNotify(-1, "pay failed");
            return;
        }

        String itemid = HttpHelper.GetValueStringFromList(data,"itemId","");
        if (!mPurchaseConfig.containsKey(itemid)) {
            _listener.onPayNotify(-1, "pay failed");
            return;
        }

        String sku = mPurchaseConfig.get(itemid);
        try {
            _googleplaysdk.pay(sku, extra);
        }catch(IllegalStateException ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * The sign-in code is handled alone and returns true. Every other code goes to the Facebook
     * callback manager, then to the Play services error check, and finally to billing, whose
     * answer is returned; this needs sdkInit to have run.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == ElexSdkImplement.RC_SIGN_IN) {
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                // The user finished the sign-in resolution, so connecting again leads to
                // onConnected and a success report.
                mGoogleApiClient.connect();
            } else { /* Other error */
                ImpUtils.showActivityResultError(_activity, requestCode, resultCode, R.string.signin_other_error);
                _loginRet = -1;
                _loginErrorMsg = "Sign error";
                notifyLogin();
            }
            return true;
        } else {
            if(_fbCallbackMgr != null)
            {
                _fbCallbackMgr.onActivityResult(requestCode, resultCode, data);
            }

            if(requestCode==ElexSdkImplement.GOOGLE_PLAY_SERVICE_ERROR_REQUEST_CODE)
            {
                if(resultCode==Activity.RESULT_OK)
                {
                    mGoogleApiClient.connect();
                }else
                {
                    // The dialog uses the same request code, so its result returns to this branch.
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,_activity,ElexSdkImplement.GOOGLE_PLAY_SERVICE_ERROR_REQUEST_CODE);
                    if (dialog != null) dialog.show();
                }
            }

            return _googleplaysdk.handleActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Only a Google login reports here. Google logins carry an empty token, and a missing Player
     * gives an empty player id and the display name "???".
     */
    @Override
    public void onConnected(Bundle connectionHint)
    {
        if(_loginType==LoginType.google)
        {
            Player p = Games.Players.getCurrentPlayer(mGoogleApiClient);
            if (p == null) {
                Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
                _displayName = "???";
            } else {
                _displayName = p.getDisplayName();
            }

            _playerId = (p == null) ? "" : p.getPlayerId();
            _loginToken = "";
            Log.d(TAG, "playerId=" + _playerId);
            if (_accountName == null) {
                Log.w(TAG, "Games.getCurrentAccountName() is NULL");
                _accountName = "";
            } else {
                Log.d(TAG, "CURRENT_ACCOUNT=" + _accountName);
            }

            _loginRet = 0;
            notifyLogin();
        }
    }
    /**
     * Reconnects only during a Google login; otherwise a suspension is ignored.
     */
    @Override
    public void onConnectionSuspended(int i)
    {
        if(_loginType==LoginType.google)
        {
            Log.d(TAG, "onConnectionSuspended(): attempting to connect");
            mGoogleApiClient.connect();
        }
    }

    /**
     * The first failure after loginGoogle starts a resolution with RC_SIGN_IN, whose result comes
     * back through onActivityResult. A failure while one is pending is ignored, and a later
     * failure reports -1 to the listener.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        if(_loginType==LoginType.google)
        {
            Log.d(TAG, "onConnectionFailed(): attempting to resolve");
            if (mResolvingConnectionFailure) {
                Log.d(TAG, "onConnectionFailed(): already resolving");
                return;
            }

            if (mAutoStartSignInFlow) {
                mAutoStartSignInFlow = false;
                mResolvingConnectionFailure = true;

                if (!ImpUtils.resolveConnectionFailure(_activity, mGoogleApiClient, connectionResult, RC_SIGN_IN, _activity.getString(R.string.signin_other_error))) {
                    // If no resolution could be started, the flag is cleared and the client
                    // connects again, so the next failure reports -1.
                    mResolvingConnectionFailure = false;
                    mGoogleApiClient.connect();
                }
            } else {
                _loginRet = -1;
                _loginErrorMsg = "connection failed";
                notifyLogin();
            }
        }
    }

    /**
     * Each failed attempt posts again with waittime 5000 and one retry fewer. With retry 3 there
     * are at most four attempts: the first with waittime 0 and three with 5000. When the retries
     * run out on a non-200 status, the listener is not notified; only a 200 status reports "pay
     * success".
     */
    public void sendPayPost(final String url, final List<NameValuePair> params, int waittime, final int retry)
    {
        HttpConnection.CallbackListener callback = new HttpConnection.CallbackListener() {
            @Override
            public void callBack(int code, String data) {
                if(code==HttpStatus.SC_OK)
                {
                    _listener.onPayNotify(0,"pay success");
                }
                else{
                    if(retry>0)
                    {
                        int retry_ = retry - 1;
                        sendPayPost(url,params, 5000, retry_);
                    }
                }
            }
        };

        HttpConnection connection = HttpConnection.create(url, params, callback);
        connection.exec(true, waittime);
    }

    /**
     * Rebuilds the sdkPay payload from the developer payload. A JSON error shows an alert and
     * sends nothing, so the listener hears nothing about that purchase.
     */
    @Override
    public void onResultPaySuccess(final Purchase purchaseResult){
        String extraDataJson = purchaseResult.getDeveloperPayload();

        String callbackString;
        String accountId;
        String zoneId;
        String roleId;
        String platformKey;
        try {
            JSONObject o = new JSONObject(extraDataJson);
            callbackString = o.optString("callbackString");
            accountId = o.optString("accountId");
            zoneId = o.optString("zoneId");
            roleId = o.optString("roleId");
            platformKey = o.optString("platformKey");
        } catch (JSONException e) {
            e.printStackTrace();
            alert("Pay Success JsonError:" + extraDataJson);
            return;
        }

        String appid = Config.instance().getString("AppId", "");
        String clientid = Config.instance().getString("ClientId", "");
        String productId = purchaseResult.getSku();

        // The purchase's original JSON is sent Base64-encoded and is part of the signed string.
        String transactionBase64 = Base64.encode(purchaseResult.getOriginalJson().getBytes());
        String receipt = purchaseResult.getSignature();

        // Seconds since the epoch, and part of the signed string.
        String timeString = String.valueOf(System.currentTimeMillis() / 1000);
        // Concatenation order is productId, transaction, receipt, appid, clientid, time; changing
        // the order or any part changes the sign. md5Source itself is sent as well.
        String md5Source = String.format("%s%s%s%s%s%s", productId, transactionBase64, receipt, appid, clientid, timeString);
        String sign = MD5.digest(md5Source);

        // The order id from sdkPay goes to the server Base64-encoded as paydescription.
        String callbackStringBase64 = Base64.encode(callbackString.getBytes());

        String url = Config.instance().getString("SdkPayOrderCommit", "");
        // With no commit URL configured, the purchase is only alerted and never posted.
        if (url.equals(""))
        {
            alert("SdkPayOrderCommit is empty!");
        } else {
            String postData = String.format("accountid=%s&zoneid=%s&roleid=%s&productid=%s&productname=%s&paydescription=%s&transaction=%s&receipt=%s&platform=%s&appid=%s&time=%s&sign=%s&md5Source=%s",
                    accountId, zoneId, roleId, productId, productId, callbackStringBase64,
                    transactionBase64,receipt,platformKey, appid,
                    timeString, sign,md5Source);

            List<NameValuePair> params = HttpHelper.HttpParamsToLists(postData);

            // Starts with no wait and three retries.
            sendPayPost(url,params, 0, 3);
        }
    }

    /**
     * Only an init failure turns off billing; other failed results are ignored.
     */
    @Override
    public void onResultFailed(String alias,String errorString){
        if(alias==GooglePlaySdk.RESULT_INIT_FAILED)
        {
            _supportgoogle = false;
        }
    }

    /**
     * Stores the role data and gives Helpshift the role id as user identifier and the role name,
     * with no email.
     */
    public void SetPlayerInfo(String roleid, String roleName, String serverId, String serverName) {
        _roleid = roleid;
        _roleName = roleName;
        _serverId = serverId;
        _serverName = serverName;

        Support.setUserIdentifier(_roleid);
        Core.setNameAndEmail(_roleName, null);
    }

    /**
     * Needs init to have set _activity.
     */
    public void showServiceView() {
        Support.showFAQs(_activity);
    }


    /**
     * Sends the same revenue to Adjust and AppsFlyer. The event token and content fields are fixed
     * strings, so only the amount and currency change from call to call.
     */
    public void PayReturnFromServer(float floatMoney, String Cur){

        //adjust
        AdjustEvent adjustEvent = new AdjustEvent("rhnzhj");
        adjustEvent.setRevenue(floatMoney, Cur);
        Adjust.trackEvent(adjustEvent);

        //appsflyer
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", floatMoney);
        eventValue.put("af_content_type", "nvwang");
        eventValue.put("af_content_id", "234234");
        eventValue.put("af_currency", Cur);
        eventValue.put("af_quantity", 1);
        AppsFlyerLib.trackEvent(_activity, "af_purchase", eventValue);
    }

    /**
     * Null until sdkInit, which onDestroy, sdkPay and onActivityResult depend on.
     */
    GooglePlaySdk _googleplaysdk = null;
    /**
     * Starts true; sdkInit's exception path or an init-failed result clears it, and sdkPay then
     * refuses with an alert.
     */
    boolean _supportgoogle = true;

    /**
     * The field initializer runs at construction, so the map already exists when init fills it.
     */
    Map<String, String> mPurchaseConfig = new HashMap<String, String>();

}

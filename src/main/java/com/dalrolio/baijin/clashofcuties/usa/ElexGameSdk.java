/*
 * Adapts the shell's plugin interface to a single ElexSdkImplement owned by this object. onCreate
 * hands the implementation the engine's activity and this plugin, then a callback manager, before
 * its own onCreate runs; the other lifecycle hooks and activity results pass straight through.
 * Game requests arrive either as name/value lists or as parameter strings that HttpHelper splits
 * into lists. The public callbacks at the bottom turn outcomes into GameSdkShell result calls
 * tagged with this class's name.
 */
package com.dalrolio.baijin.clashofcuties.usa;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.List;

import org.apache.http.NameValuePair;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cynovia.gamesdk.GameSdkShell;
import org.cynovia.gamesdk.HttpHelper;
import org.cynovia.gamesdk.InterfaceGameSdk;

/**
 * The plugin that joins ElexSdkImplement to GameSdkShell: calls from the game go to the
 * implementation, and its login, logout and pay results go back through GameSdkShell.
 */
public class ElexGameSdk extends InterfaceGameSdk {
    private final ElexSdkImplement _impl = new ElexSdkImplement();

    @Override
    public boolean Init() {
        // Nothing is prepared here; setup waits for onCreate, which needs the engine's activity.
        return true;
    }

    @Override
    public void onCreate() {
        _impl.init(Cocos2dxHelper.getActivity(), this);
        _impl.setCallbackMgr(new CallbackManager());
        _impl.sdkInit(null);
        _impl.onCreate();
    }

    @Override
    public void onStart() {
        _impl.onStart();
    }

    @Override
    public void onRestart() {
        _impl.onRestart();
    }

    @Override
    public void onResume() {
        _impl.onResume();
    }

    @Override
    public void onPause() {
        _impl.onPause();
    }

    @Override
    public void onStop() {
        _impl.onStop();
    }

    @Override
    public void onDestroy() {
        _impl.onDestroy();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The implementation's answer is returned unchanged, so the shell can tell whether this
        // plugin handled the result.
        return _impl.onActivityResult(requestCode, resultCode, data);
    }

    /** loginType=facebook logs in with Facebook; any other type with Google. */
    @Override
    public boolean Login(List<NameValuePair> params) {
        if (isFacebook(params)) {
            _impl.loginFacebook();
        } else {
            _impl.loginGoogle();
        }
        // True means only that the request was handed on; it says nothing about whether login
        // succeeded.
        return true;
    }

    @Override
    public boolean Pay(List<NameValuePair> params) {
        // The order id is pulled out for the implementation, and the full parameter list goes
        // along with it.
        _impl.sdkPay(HttpHelper.GetValueStringFromList(params, "orderId", ""), params);
        return true;
    }

    @Override
    public boolean CallSdk(String funname, String params) {
        // Every branch below reads its values from this one parsed list.
        List<NameValuePair> list = HttpHelper.HttpParamsToLists(params);
        if (funname.equals("SetPlayerInfo")) {
            _impl.SetPlayerInfo(HttpHelper.GetValueStringFromList(list, "roleId", ""),
                    HttpHelper.GetValueStringFromList(list, "roleName", ""),
                    HttpHelper.GetValueStringFromList(list, "serverId", ""),
                    HttpHelper.GetValueStringFromList(list, "serverName", ""));
        } else if (funname.equals("ShowServiceView")) {
            _impl.showServiceView();
        } else if (funname.equals("PayReturnFromServer")) {
            // money defaults to "0", so an absent amount parses as 0.0; a non-numeric value makes
            // Float.parseFloat throw NumberFormatException out of CallSdk.
            _impl.PayReturnFromServer(Float.parseFloat(HttpHelper.GetValueStringFromList(list, "money", "0")),
                    HttpHelper.GetValueStringFromList(list, "currency", ""));
        } else if (funname.equals("Logout")) {
            if (isFacebook(list)) {
                _impl.logoutFacebook();
            } else {
                _impl.logoutGoogle();
            }
            // The shell is told that logout succeeded (code 0, empty message) straight after the
            // provider call, for either provider.
            GameSdkShell.onLogoutResult(getClass().getName(), 0, "");
        } else {
            // An unknown function name returns false, so the caller can tell that this plugin did
            // not handle it.
            return false;
        }
        return true;
    }

    private static boolean isFacebook(List<NameValuePair> params) {
        // Exact, case-sensitive match, so a missing loginType or a value such as "Facebook"
        // selects Google.
        return HttpHelper.GetValueStringFromList(params, "loginType", "").equals("facebook");
    }

    public void onLoginSuccess(String loginFrom, String playerId, String displayName, String token) {
        // Code 0 marks success; the four values are concatenated as they are, without URL
        // encoding.
        GameSdkShell.onLoginResult(getClass().getName(), 0, "loginFrom=" + loginFrom + "&playerId=" + playerId
                + "&displayName=" + displayName + "&token=" + token);
    }

    public void onLoginError(int code, String msg) {
        // The error code and message reach the shell unchanged.
        GameSdkShell.onLoginResult(getClass().getName(), code, msg);
    }

    public void onPayNotify(int code, String msg) {
        GameSdkShell.onPayResult(getClass().getName(), code, msg);
    }
}

/*
 * Base class for a game SDK adapter. Init, Login, Pay and the lifecycle hooks onCreate through
 * onDestroy must be implemented. Analytics, Share, CallSdk, CallUrl and onActivityResult return
 * false unless overridden, and onSaveInstanceState and onRestart do nothing by default.
 */
package org.cynovia.gamesdk;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class InterfaceGameSdk {
	public abstract boolean Init();	//初始化侦听
	public abstract boolean Login(List<NameValuePair> params);	//登陆参数, 成功侦听
	public abstract boolean Pay(List<NameValuePair> params);	//创建参数, 成功侦听
	public boolean Analytics(List<NameValuePair> params){return false;}	//统计分析
	public boolean Share(List<NameValuePair> params){return false;}	//分享
	public boolean CallSdk(String funname, String params){return false;}	//调用SDK功能
	public boolean CallUrl(String url){		
		return false;
	}
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){return false;}
    public abstract void onStop();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onDestroy();
	public abstract void onCreate();
	public abstract void onStart();
	public void onSaveInstanceState(Bundle outState){}
	public void onRestart(){}
}

/*
 * Queues analytics events and sends each one as a URL on a background thread, retrying an entry
 * until the server answers 200. Analytics encodes the event name and body into an
 * "&name=...&body=..." string and appends it to a pending list under that list's lock. onCreate
 * builds the URL header from Config values and the device ID, then starts the thread that runs
 * doReport. doReport moves the whole pending batch into the send list when that list is empty,
 * sends its head, and removes the head only when the callback reports 200. The constructor must
 * run before onCreate, because it sets the device ID and creates both lists.
 */
package org.cynovia.gamesdk;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;

public class ReportAnalytics extends InterfaceGameSdk {
		
	public ReportAnalytics(String deviceID)
	{
		_DeviceId = deviceID;
		_NameBodyList = new CopyOnWriteArrayList<String>();
		_ReportList = new CopyOnWriteArrayList<String>();
	    _ShouldEnd = false;
	}
	/**
	 * All fields are static and shared by every instance, so each constructor call replaces the
	 * device ID and both lists.
	 */
	private static String _AnalyticsUrl;
	private static String _DeviceId;
	private static String _GameKey;
	private static String _PlatformKey;
	
	private static String _urlHeader;
	private static List<String> _NameBodyList;
	
	private static List<String> _ReportList;
	
	private static boolean _ShouldEnd;

	/**
	 * 将队列中的事件移入发送列表，逐条发送，收到 200 后移除该条
	 */
	private void doReport()
	{
		// Only false is ever assigned to _ShouldEnd here, so the loop runs for the life of the
		// thread.
		while (!_ShouldEnd)
		{
			// The send list is refilled only once it is empty, so a batch is finished before newer
			// events join it.
			if (_ReportList.isEmpty())
			{
				synchronized(_NameBodyList)
				{
					if (!_NameBodyList.isEmpty())
					{				
						for (Iterator<String> itr = _NameBodyList.iterator();itr.hasNext();)
						{
							String elem = itr.next();
							_ReportList.add(elem);						
						}
						// Copying and clearing happen under the same lock Analytics adds under, so
						// an event added in between is neither lost nor copied twice.
						_NameBodyList.clear();
					}
				}
			}
			
			if (!_ReportList.isEmpty())
			{
				String elem = _ReportList.get(0);
				// For example, a header ending in "&gameid=jsxz" plus "&name=login&body=ok" gives
				// a URL ending in "&gameid=jsxz&name=login&body=ok".
				String url = _urlHeader;
				url +=elem;
				HttpConnection httpConnection = HttpConnection.create(url,
						new HttpConnection.CallbackListener() {
							public void callBack(int responseCode, String result) {
								// Only a 200 removes the head; any other code leaves it in place,
								// so the next pass sends the same entry again.
								if (responseCode == HttpStatus.SC_OK) {
									if (!_ReportList.isEmpty())
									{
										_ReportList.remove(0);										
									}
								}
							};
						});
				httpConnection.exec(false);
			}
			
			// The loop waits 4 seconds when nothing is left to send and 1 second when entries
			// remain.
			if (_ReportList.isEmpty())
			{
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	 @Override
	public void onCreate()
	 {
		_AnalyticsUrl = Config.instance().getString("AnalyticsUrl","");
		 
		_GameKey = Config.instance().getString("GameKey", "jsxz");
		_PlatformKey = Config.instance().getString("QD_Key", "baijin");
		 
		 // Only spaces are replaced with %20, because the keys are pasted straight into the URL.
		 _GameKey = _GameKey.replaceAll(" ", "%20");
		 _PlatformKey = _PlatformKey.replaceAll(" ", "%20");
        
        _urlHeader = _AnalyticsUrl;
        _urlHeader += "?platform=";
        _urlHeader += _PlatformKey;
        _urlHeader += "&deviceid=";
        _urlHeader += _DeviceId;
        _urlHeader += "&gameid=";
        _urlHeader += _GameKey;
        
        // doReport never returns, so it gets its own thread; each onCreate call starts another
        // one.
        Thread thread = new Thread(new Runnable()
        {
			@Override
			public void run() {
				doReport();
			}        	
        });
        thread.start();
	    
	 }
	 

	/**
	 * Activity的各种状态方法
	 */
	 @Override
		public void onStart() 
	    {
	    }
	    
		@Override
		public void onRestart() 
		{
		}
		
		@Override	
		public void onPause() 
		{
		}
		
		@Override
		public void onResume()
		{
		}
		
		@Override
		public void onStop() 
		{
		}
		@Override
		public void onDestroy() 
		{
		}
		
		/**
		 * 初始化，无须实现
		 */
		@Override
		public boolean Init() 
		{
			return true;
		}
		/**
		 * 登录，无须实现
		 */
		@Override
		public boolean Login(List<NameValuePair> keys) 
		{
			return false;
		}
		
		/**
		 * 支付方法，无须实现
		 */
		@Override
		public boolean Pay(List<NameValuePair> keys) 
		{
			return false;
		}
		
		/**
		 * 统计类接口的实现
		 * 
		 * keys：为http协议参数列表
		 * return：type 为 report 时返回 true，否则返回 false
		 */
		@Override
		public boolean Analytics(List<NameValuePair> keys) 
		{
			String type = HttpHelper.GetValueStringFromList(keys, "type", "");
			// Any type other than "report" is refused and nothing is queued.
			if (type.compareTo("report") != 0)
			{
				return false;
			}
			
			// A missing name or body falls back to the literal text "name" or "body".
			String nameString = HttpHelper.GetValueStringFromList(keys, "name", "name");
			String bodyString = HttpHelper.GetValueStringFromList(keys, "body", "body");

			nameString = HttpHelper.TencentUrlEncode(nameString);
			bodyString = HttpHelper.TencentUrlEncode(bodyString);
			
			String namebodyString = "";
			namebodyString+="&name=";
			namebodyString+=nameString;
			namebodyString+="&body=";
			namebodyString+=bodyString;
			
			//添加到队列
			synchronized(_NameBodyList)
			{
				_NameBodyList.add(namebodyString);
			}
			
			return true;
		}
		
		/**
		 * 分享接口，无须实现
		 */
		@Override
		public boolean Share(List<NameValuePair> keys) 
		{
			return false;
		}
}

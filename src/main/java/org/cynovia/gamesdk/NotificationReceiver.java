/*
 * Schedules repeating local notifications with AlarmManager and shows them when the alarm fires.
 * addNotification packs the notification fields into a broadcast intent whose action is the
 * caller's key and sets a one-shot alarm. onReceive shows the notification only when the app is
 * not in the foreground, then lowers the remaining count and schedules itself again after cycle
 * milliseconds. A count of -1 repeats without end, and reusing a key replaces the earlier
 * schedule.
 */
package org.cynovia.gamesdk;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

public class NotificationReceiver extends BroadcastReceiver{

	public NotificationReceiver() {}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String id = intent.getAction();
		// These keys must match the extras written in addNotification.
		int notifyId = bundle.getInt("notifyId");
		String title = bundle.getString("title");
		String msg = bundle.getString("msg");
		bundle.getInt("delayTime");
		int times = bundle.getInt("times");
		int cycle = bundle.getInt("cycleTime");
		String className = bundle.getString("className");
		int icon = bundle.getInt("icon");
		try{
			// While the app is in the foreground nothing is shown, yet the count below still
			// drops, so that occurrence is used up.
			if (!Util.isForeground(context)) {
				int iconid = com.shell.gamesdk.R.drawable.ic_launcher;
				// An icon of -1 keeps the default launcher icon.
				if(icon != -1)
					iconid = icon;
				String contents = msg;
		        NotificationManager notiManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		        Notification notification = new Notification(iconid, contents, System.currentTimeMillis());		
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;
				// ext notification info
				Intent intentTarget = new Intent(context, Class.forName(className));
				intentTarget.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentTarget, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, contents, contentIntent);
				notiManager.notify(notifyId, notification); 
			}
		}catch(Exception ex){ ex.printStackTrace(); }
		// Example: times 3 becomes 2 and another alarm is set; times 1 becomes 0 and the cycle
		// stops; -1 is never lowered, so it repeats each cycle.
		if(times > 0 )
			times--;
		if(times > 0 || times == -1){
			// Later occurrences use cycle, not the first delay, as their delay.
			addNotification(context, id, notifyId, title, msg, cycle, times, cycle, className, icon);
		}
	}
	
	//id必须唯一, 重复的会使前面cancel, times == -1则一直重复
	public static void addNotification(Context context, String mid, int id, String title, String msg, int delay, int times, int cycle, String className, int icon){
		// A count of 0 schedules nothing; a negative count other than -1 fires once and stops in
		// onReceive.
		if(times == 0) return;
		//先移除相同的key, 确保id不重复
		removeNotification(context, mid);
		//启动一个通告广播来运行通知栏
    	Intent intent = new Intent(context, org.cynovia.gamesdk.NotificationReceiver.class);
    	intent.setAction(mid);
    	intent.putExtra("notifyId", id);
    	intent.putExtra("title", title);
    	intent.putExtra("msg", msg);
    	intent.putExtra("delayTime", delay);
    	intent.putExtra("times", times);
    	intent.putExtra("cycleTime", cycle);
    	intent.putExtra("className", className);
    	intent.putExtra("icon", icon);
    	// A PendingIntent match ignores extras, so with the same action and request code 0,
    	// FLAG_UPDATE_CURRENT reuses any existing one and overwrites its extras.
    	PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The alarm time is now plus delay milliseconds; RTC_WAKEUP wakes the device to deliver
        // it.
        calendar.add(Calendar.MILLISECOND, delay); //延迟毫秒数
        AlarmManager AlarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        AlarmMgr.set(AlarmManager.RTC_WAKEUP,  calendar.getTimeInMillis(), sender);
	}
	/**
	 * Rebuilds an intent with the same component and action so it matches the scheduled
	 * PendingIntent and cancels its alarm; a notification already shown stays.
	 */
	public static void removeNotification(Context context, String id){
		Intent intent = new Intent(context, org.cynovia.gamesdk.NotificationReceiver.class);
    	intent.setAction(id);
    	PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager AlarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        AlarmMgr.cancel(sender);
	}
}

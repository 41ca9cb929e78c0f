/*
 * Checks local notifications scheduled with AddNotification. The same id replaces its alarm and
 * RemoveNotification cancels it. A fired alarm shows a notification only when the process is not
 * in the foreground, and it schedules the next repeat until the given count is used up. The
 * process's importance, set through the shadow ActivityManager, decides foreground or background
 * for each fired alarm.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Test
    public void anAlarmShowsTheNotificationInTheBackgroundAndRepeatsAsAsked() throws Exception {
        GameActivity activity = App.launch().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // Changing this object's importance later switches what the app sees as foreground or
        // background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, null);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        // Adding the same id again replaces the alarm; Remove cancels it.
        GameSdkShell.CallSdk("AddNotification", "id=energy&notifyId=7&msg=Full&delayTime=5000&times=1&cycleTime=1000");
        // Same id energy, so the second add replaces the first and one alarm stays.
        GameSdkShell.CallSdk("AddNotification", "id=energy&notifyId=7&msg=Full&delayTime=9000&times=1&cycleTime=1000");
        App.runPosted();
        assertEquals(1, alarms.getScheduledAlarms().size());
        GameSdkShell.CallSdk("RemoveNotification", "id=energy");
        App.runPosted();
        assertEquals(0, alarms.getScheduledAlarms().size());

        // Taken before the add, so the alarm's trigger time cannot be earlier than now plus the
        // 60000 ms delay.
        long now = System.currentTimeMillis();
        // times=2 with cycleTime=1000: two showings, the second about a second after the first.
        GameSdkShell.CallSdk("AddNotification", "id=daily&notifyId=8&msg=Come back&delayTime=60000&times=2&cycleTime=1000");
        App.runPosted();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= now + 60000);

        // In the foreground nothing shows, but the next of the two times is scheduled.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Foreground: nothing is shown, yet the next repeat is scheduled well before the first 60
        // s delay.
        alarms.fireAlarm(alarm);
        App.runPosted();
        assertEquals(0, shown.size());
        alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() < now + 30000);

        // In the background it shows, opening the game; the last time adds no alarm.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Background on the second and last time: notification 8 is shown and no further alarm
        // remains.
        alarms.fireAlarm(alarm);
        App.runPosted();
        Notification notification = shown.getNotification(8);
        // The title is Game and the text is the msg parameter.
        assertEquals("Game", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(GPGameActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}

package org.cynovia.gamesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The download service's alarm receiver: its alarm starts GPDowndloadService again.
 */
public class GPDowndloadAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, GPDowndloadService.class));
    }
}

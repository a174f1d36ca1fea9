/*
 * Dismisses a reminder notification from its expanded action area. It cancels the notification id
 * taken from the intent (0 if missing) and closes the notification shade with
 * ACTION_CLOSE_SYSTEM_DIALOGS.
 */
package com.belririo.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belririo.R;

/**
 * 
 * Handles click events on the action button of the notification layout.
 * 
 */

public class ReceiverAlarmAction extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int notificationId = intent.getIntExtra(context.getResources().getString(R.string.notification_bundle_id), 0);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
		context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
}

/*
 * Opens ActivityNotification from the content-update notification, passing the notification text
 * on under the same extra key, then cancels that notification and closes the shade.
 */
package com.belririo.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belririo.ActivityNotification;
import com.belririo.R;

/**
 * Handles click events on the action button of the content update notification layout.
 * 
 */

public class ReceiverUpdateNowContent extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int notificationId = intent.getIntExtra(context.getResources().getString(R.string.notification_bundle_id), 0);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		String noticationText=intent.getStringExtra(context.getResources().getString(R.string.notification_bundle_text));
		Intent intentNotice=new Intent(context, ActivityNotification.class);
		intentNotice.putExtra(context.getResources().getString(R.string.notification_bundle_text), noticationText);
		// NEW_TASK is needed because a broadcast receiver's context is not an activity and cannot
		// start one into an existing task.
		intentNotice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentNotice);
		manager.cancel(notificationId);
		context.sendBroadcast(it);
	}
}

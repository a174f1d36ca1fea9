/*
 * Handles the update notification's action. The app's store page is opened only when the intent
 * action matches the update-now string. In every case the notification is then cancelled and the
 * shade closed.
 */
package com.belririo.receivers;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belririo.R;
import com.belririo.util.AppUtils;

/**
 * Handles click events on the action button of the notification layout.
 * 
 */

public class ReceiverUpdateNow extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int notificationId = intent.getIntExtra(context.getResources().getString(R.string.notification_bundle_id), 0);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		String action = intent.getAction();
		if (action != null
				&& action.equals(context.getResources().getString(
						R.string.notification_action_updatenow))) {
			try {
				Intent storeintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A market URI that nothing can handle is turned into an exception, so the catch
				// below falls back to the web store page. Any other failure to start the chooser
				// takes the same path.
				if (storeintent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
				// The chooser is what a receiver's context starts, so it carries NEW_TASK too.
				context.startActivity(Intent.createChooser(storeintent, context.getResources().getString(R.string.notification_update_app))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}catch (Exception e){
				AppUtils.openUrl("https://play.google.com/store/apps/details?id=" + context.getPackageName(), context);
			}
			
		}
		// Runs for every action, and uses notification id 0 when the extra is missing.
		manager.cancel(notificationId);
		context.sendBroadcast(it);
	}
}

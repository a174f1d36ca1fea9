/*
 * Receives sync status broadcasts for the settings screen. A login error shows a sign-in-again
 * alert. Any other status, if a sync was started from this screen, clears the flag, hides progress
 * and reruns the account check.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class SyncStatusReceiver extends BroadcastReceiver {
	final ActivitySettings activity;

	SyncStatusReceiver(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getStringExtra("syncStatus").equalsIgnoreCase("loginError")) {
			activity.showAlertDialog(activity.getResources().getString(R.string.msg_alert), activity.getResources().getString(R.string.msg_loginagain));
		} else {
			if (activity.inProgress) {
				activity.inProgress = false;
				activity.progressBar4.setVisibility(View.GONE);
				new VerifyAccountTask(activity).execute();
			}
		}
	}
}

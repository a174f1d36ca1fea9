/*
 * Dialog button handler that, when a network is available, closes the dialog, shows the settings
 * progress bar, marks a sync as in progress and asks the application to schedule a sync.
 */
package com.belririo;

import android.content.DialogInterface;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.util.NetworkUtils;
import com.belririo.util.AppUtils;

class SyncConfirmListener implements DialogInterface.OnClickListener {
	final ActivitySettings activity;

	SyncConfirmListener(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface alertDialog, int which) {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			alertDialog.dismiss();
			activity.progressBar4.setVisibility(View.VISIBLE);
			// The status receiver reacts to a finished sync only while this flag is set.
			activity.inProgress = true;
			((MyApplication) activity.getApplicationContext()).scheduleSyncIfNeeded();
		} else {
			AppUtils.showSnackbar(activity.settingsLayout, activity.getString(R.string.msg_noconnection));
		}
	}
}

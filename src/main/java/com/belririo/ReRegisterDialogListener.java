/*
 * Dialog button handler on the already-registered screen. With a network present, it closes the
 * dialog, forces the change with the pending device-change value and resubmits the OTP changes.
 */
package com.belririo;

import android.content.DialogInterface;

import com.belririo.util.NetworkUtils;
import com.belririo.util.AppUtils;

class ReRegisterDialogListener implements DialogInterface.OnClickListener {
	final ActivityAlreadyRegistered activity;

	ReRegisterDialogListener(ActivityAlreadyRegistered activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Without a network the dialog stays open, so the user can retry.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			dialogInterface.dismiss();
			activity.forceChange = true;
			activity.changedDevice = activity.deviceChange;
			activity.submitOtpChanges();
		} else {
			AppUtils.showSnackbar(activity.relativeLayout, activity.getString(R.string.msg_noconnection));
		}
	}
}

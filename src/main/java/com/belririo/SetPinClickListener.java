/*
 * Click handler for the set-PIN screen. Unless a submission is running, it hides the keyboard.
 * Then, for the continue button, it validates the PIN and either submits it or shows the
 * no-connection snackbar.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.NetworkUtils;
import com.belririo.util.AppUtils;

class SetPinClickListener implements View.OnClickListener {
	final ActivitySettingsSetPIN activity;

	SetPinClickListener(ActivitySettingsSetPIN activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.submitting) {
			AppUtils.hideKeyboard(activity);
			if (v == activity.continueButton) {
				if (activity.validatePin()) {
					if (NetworkUtils.isNetworkAvailable(activity)) {
						activity.submitPin();
					} else {
						AppUtils.showSnackbar(activity.rootLayout, activity.getString(R.string.msg_noconnection));
					}
				}
			}
		}
	}
}

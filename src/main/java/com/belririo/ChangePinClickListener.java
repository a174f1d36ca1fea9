/*
 * Click handler for the change-PIN screen. While no request is in flight it validates the inputs
 * and hides the keyboard. Then, for the continue button only, it submits the change or shows a
 * no-connection snackbar.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.NetworkUtils;
import com.belririo.util.AppUtils;

class ChangePinClickListener implements View.OnClickListener {
	final ActivitySettingsChangePIN activity;

	ChangePinClickListener(ActivitySettingsChangePIN activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.inProgress) {
			if (activity.validateInputs()) {
				AppUtils.hideKeyboard(activity);
				if (v == activity.continueButton) {
					if (NetworkUtils.isNetworkAvailable(activity)) {
						activity.submitChangePin();
					} else {
						AppUtils.showSnackbar(activity.layout, activity.getString(R.string.msg_noconnection));
					}
				}
			}
		}
	}
}

/*
 * Click handler for the forgot-PIN screen. When no request is in flight it hides the keyboard.
 * Then, for the continue button, it validates the inputs and either submits them or reports that
 * there is no connection.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.NetworkUtils;
import com.belririo.util.AppUtils;

class ForgotPinClickListener implements View.OnClickListener {
	final ActivitySettingsForgotPIN activity;

	ForgotPinClickListener(ActivitySettingsForgotPIN activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.inProgress) {
			AppUtils.hideKeyboard(activity);
			if (v == activity.continueButton) {
				if (activity.validateInputs()) {
					if (NetworkUtils.isNetworkAvailable(activity)) {
						activity.submitForgotPin();
					} else {
						AppUtils.showSnackbar(activity.layout, activity.getString(R.string.msg_noconnection));
					}
				}
			}
		}
	}
}

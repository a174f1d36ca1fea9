/*
 * Closes the given settings dialog and then asks the settings screen for its forgot-PIN dialog, so
 * the first dialog is gone before the second opens.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class ConfirmActionListener implements View.OnClickListener {
	final ActivitySettings activity;
	final AppCompatDialog dailog;

	ConfirmActionListener(ActivitySettings activity, AppCompatDialog dailog) {
		this.activity = activity;
		this.dailog = dailog;
	}

	@Override
	public void onClick(View v) {
		dailog.dismiss();
		activity.showForgotPinDialog();
	}
}

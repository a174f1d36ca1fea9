/*
 * Dialog button handler on the settings screen that closes the dialog and then opens the
 * change-PIN screen.
 */
package com.belririo;

import android.content.Intent;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

class ChangePinDialogListener implements View.OnClickListener {
	final ActivitySettings activity;
	final AppCompatDialog settingsDailog3;

	ChangePinDialogListener(ActivitySettings activity, AppCompatDialog settingsDailog3) {
		this.activity = activity;
		this.settingsDailog3 = settingsDailog3;
	}

	@Override
	public void onClick(View v) {
		settingsDailog3.dismiss();
		activity.startActivity(new Intent(activity, ActivitySettingsChangePIN.class));
		// Zero for both animation resources means the screen change has no transition.
		activity.overridePendingTransition(0, 0);
	}
}

/*
 * View click handler that dismisses the settings dialog passed at construction; it calls nothing
 * on the settings activity it also holds.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class DismissDialogListener2 implements View.OnClickListener {
	final ActivitySettings activity;
	final AppCompatDialog settingsDailog2;

	DismissDialogListener2(ActivitySettings activity, AppCompatDialog settingsDailog2) {
		this.activity = activity;
		this.settingsDailog2 = settingsDailog2;
	}

	@Override
	public void onClick(View v) {
		settingsDailog2.dismiss();
	}
}

/*
 * View click handler that closes the settings dialog it was built with; it calls nothing on the
 * activity.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class CloseDialogListener2 implements View.OnClickListener {
	final ActivitySettings activity;
	final AppCompatDialog dailog;

	CloseDialogListener2(ActivitySettings activity, AppCompatDialog dailog) {
		this.activity = activity;
		this.dailog = dailog;
	}

	@Override
	public void onClick(View v) {
		dailog.dismiss();
	}
}

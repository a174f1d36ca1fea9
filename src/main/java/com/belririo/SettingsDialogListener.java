/*
 * Dialog button handler that closes the current alert and then opens the settings screen's
 * change-account dialog.
 */
package com.belririo;

import android.content.DialogInterface;

class SettingsDialogListener implements DialogInterface.OnClickListener {
	final ActivitySettings activity;

	SettingsDialogListener(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface alertDialog, int which) {
		alertDialog.dismiss();
		activity.showChangeAccountDialog();
	}
}

/*
 * Dialog button handler for the settings screen that closes the dialog whose button was pressed
 * and does nothing else.
 */
package com.belririo;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final ActivitySettings activity;

	CancelDialogListener2(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface alertDialog, int which) {
		alertDialog.dismiss();
	}
}

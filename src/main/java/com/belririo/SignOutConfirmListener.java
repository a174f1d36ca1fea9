/*
 * Sign-out confirmation handler that removes shortcuts and resets the registration. It then
 * finishes every tracked activity that is not a settings screen, opens sign-up, and finally
 * finishes this settings screen.
 */
package com.belririo;

import android.content.DialogInterface;
import android.content.Intent;

import com.belririo.application.MyApplication;

class SignOutConfirmListener implements DialogInterface.OnClickListener {
	final ActivitySettings activity;

	SignOutConfirmListener(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface alertDialog, int which) {
		activity.removeAllShortcuts();
		alertDialog.dismiss();
		activity.resetRegistration();
		if (((MyApplication) activity.getApplicationContext()).activities.size() > 0) {
			for (int k = 0; k < ((MyApplication) activity.getApplicationContext()).activities.size(); k++) {
				// Settings activities are skipped here because this one finishes itself last,
				// after it has started sign-up.
				if (!(((MyApplication) activity.getApplicationContext()).activities.get(k) instanceof ActivitySettings)) {
					((MyApplication) activity.getApplicationContext()).activities.get(k).finish();
				}
			}
		}
		Intent signUp = new Intent(activity, ActivitySignUp.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(signUp);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
}

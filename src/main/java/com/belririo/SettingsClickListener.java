/*
 * Routes taps on the settings screen, but only while no sync is running. Each of the three rows
 * first records a tracking event. The sync status row opens the sync screen, and the security row
 * opens either the security dialog or the set-PIN screen. The change-account row starts an account
 * check that decides which dialog follows.
 */
package com.belririo;

import android.content.Intent;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.util.AppUtils;

class SettingsClickListener implements View.OnClickListener {
	final ActivitySettings activity;

	SettingsClickListener(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!activity.syncing) {
			AppUtils.hideKeyboard(activity);
			if (view == activity.syncStatusText) {
				((MyApplication) activity.getApplicationContext()).trackEvent(activity.getResources().getString(R.string.ga_settings), activity.getResources().getString(R.string.ga_settings_syncon_action), activity.getResources().getString(R.string.ga_settings_syncon_label));
				Intent intentSyncOn = new Intent(activity, ActivitySettingsSyncon.class);
				activity.startActivity(intentSyncOn);
				activity.overridePendingTransition(0, 0);
			} else if (view == activity.securityLayout) {
				((MyApplication) activity.getApplicationContext()).trackEvent(activity.getResources().getString(R.string.ga_settings), activity.getResources().getString(R.string.ga_settings_security_action), activity.getResources().getString(R.string.ga_settings_security_label));
				// A non-empty password leads to the security dialog. An empty one opens the
				// set-PIN screen, which learns through the header string that it came from
				// settings.
				if (activity.password.length() > 0) {
					activity.showSecurityDialog();
				} else {
					Intent intentSetPin = new Intent(activity, ActivitySettingsSetPIN.class).putExtra("fromClass", activity.getResources().getString(R.string.header_settings));
					activity.startActivity(intentSetPin);
					activity.overridePendingTransition(0, 0);
				}
			} else if (view == activity.changeAccountLayout) {
				((MyApplication) activity.getApplicationContext()).trackEvent(activity.getResources().getString(R.string.ga_settings), activity.getResources().getString(R.string.ga_settings_changeacc_action), activity.getResources().getString(R.string.ga_settings_changeacc_label));
				// A new task is built for each tap because an AsyncTask instance can run only
				// once.
				new VerifyAccountTask(activity).execute();
			}
		}
	}
}

package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;

import com.belririo.util.NetworkUtils;
import com.belririo.util.AppUtils;

/**
 * Sends the trimmed e-mail address with the forgot-PIN request when a network is available.
 */
class SettingsSaveListener implements View.OnClickListener {
	final ActivitySettings activity;
	final EditText pinField;
	final AppCompatDialog settingsDailog1;

	SettingsSaveListener(ActivitySettings activity, EditText pinField, AppCompatDialog settingsDailog1) {
		this.activity = activity;
		this.pinField = pinField;
		this.settingsDailog1 = settingsDailog1;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			activity.onTagClick(pinField.getText().toString().trim());
		} else {
			AppUtils.showSnackbar(activity.settingsLayout, activity.getString(R.string.msg_noconnection));
		}
		// The dialog closes in both branches, so with no network the typed address is lost.
		settingsDailog1.dismiss();
	}
}

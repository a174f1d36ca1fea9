/*
 * Handles the server reply to a forgot-PIN request made from the settings screen. A 200 reply with
 * flag "1" opens the forgot-PIN screen with no transition. Flag "0" shows the server's message in
 * an alert. A bad status, a null body, an empty flag or a network failure shows the generic server
 * snackbar on the settings layout. Progress is hidden after every outcome.
 */
package com.belririo;

import android.content.Intent;
import android.text.TextUtils;

import com.belririo.util.AppUtils;
import com.belririo.pojo.PojoSettingsForgotPin;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ForgotPinCallback implements Callback<PojoSettingsForgotPin> {
	final ActivitySettings activity;

	ForgotPinCallback(ActivitySettings activity) {
		this.activity = activity;
	}

	public void handleForgotPinResponse(PojoSettingsForgotPin model, Response response) {
		// Any other non-empty flag has no visible effect apart from hiding progress.
		if (response.getStatus() == 200 && model != null && !TextUtils.isEmpty(model.getResultflag())) {
			if (model.getResultflag().equalsIgnoreCase("1")) {
				activity.startActivity(new Intent(activity, ActivitySettingsForgotPIN.class));
				activity.overridePendingTransition(0, 0);
			} else if (model.getResultflag().equalsIgnoreCase("0")) {
				activity.showAlertDialog(activity.getResources().getString(R.string.msg_alert), model.getMessage());
			}
		} else {
			AppUtils.showSnackbar(activity.settingsLayout, activity.getString(R.string.msg_server));
		}
		activity.hideProgress();
	}

	@Override
	public void success(PojoSettingsForgotPin pojoSettingsForgotPin, Response response) {
		handleForgotPinResponse(pojoSettingsForgotPin, response);
	}

	@Override
	public void failure(RetrofitError error) {
		activity.hideProgress();
		AppUtils.showSnackbar(activity.settingsLayout, activity.getString(R.string.msg_server));
	}
}

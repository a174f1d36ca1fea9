/*
 * Handles the server reply to the forgot-PIN authentication sent from the forgot-PIN screen. On a
 * 200 reply, flag "1" confirms the new password returned by the server. Flag "0" shows the
 * server's message and clears both PIN fields so they can be typed again. A bad status, a null
 * body, an empty flag or a network failure shows the generic server snackbar. Progress is hidden
 * on every path.
 */
package com.belririo;

import android.text.TextUtils;

import com.belririo.util.AppUtils;
import com.belririo.pojo.PojoSettingsForgotPinAuthenticate;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ForgotPinAuthCallback implements Callback<PojoSettingsForgotPinAuthenticate> {
	final ActivitySettingsForgotPIN activity;

	ForgotPinAuthCallback(ActivitySettingsForgotPIN activity) {
		this.activity = activity;
	}

	public void handleAuthenticateResponse(PojoSettingsForgotPinAuthenticate model, Response response) {
		if (response.getStatus() == 200 && model != null && !TextUtils.isEmpty(model.getResultflag())) {
			if (model.getResultflag().equalsIgnoreCase("1")) {
				// The PIN to confirm comes from the reply, not from what was typed on screen.
				activity.confirmPinSetting(model.getNewPassword(), "change");
			} else if (model.getResultflag().equalsIgnoreCase("0")) {
				activity.showAlertDialog(activity.getString(R.string.msg_alert), model.getMessage());
				activity.newPinInput.setText("");
				activity.confirmPinInput.setText("");
			}
		} else {
			AppUtils.showSnackbar(activity.layout, activity.getString(R.string.msg_server));
		}
		activity.hideProgress();
	}

	@Override
	public void success(PojoSettingsForgotPinAuthenticate pojoSettingsForgotPinAuthenticate, Response response) {
		handleAuthenticateResponse(pojoSettingsForgotPinAuthenticate, response);
	}

	@Override
	public void failure(RetrofitError error) {
		activity.hideProgress();
		AppUtils.showSnackbar(activity.layout, activity.getString(R.string.msg_server));
	}
}

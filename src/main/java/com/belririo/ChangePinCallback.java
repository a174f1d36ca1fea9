/*
 * Handles the server reply to a PIN change sent from the change-PIN screen. A 200 reply with
 * result flag "1" confirms the new PIN, and flag "0" shows the server's message in an alert. A bad
 * status, a null body, an empty flag or a network failure shows the generic server snackbar. Every
 * path ends by hiding progress.
 */
package com.belririo;

import android.text.TextUtils;

import com.belririo.util.AppUtils;
import com.belririo.pojo.PojoSettingsSetPin;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ChangePinCallback implements Callback<PojoSettingsSetPin> {
	final ActivitySettingsChangePIN activity;

	ChangePinCallback(ActivitySettingsChangePIN activity) {
		this.activity = activity;
	}

	public void handleChangePinResponse(PojoSettingsSetPin model, Response response) {
		// A non-empty flag other than "1" or "0" shows nothing, but progress is still hidden
		// below.
		if (response.getStatus() == 200 && model != null && !TextUtils.isEmpty(model.getResultflag())) {
			if (model.getResultflag().equalsIgnoreCase("1")) {
				// The PIN is read from the input field and trimmed when the reply arrives, so the
				// field must still hold the value that was submitted.
				activity.confirmPinSetting(activity.newPinInput.getText().toString().trim(), "change");
			} else if (model.getResultflag().equalsIgnoreCase("0")) {
				activity.showAlertDialog(activity.getString(R.string.msg_alert), model.getMessage());
			}
		} else {
			AppUtils.showSnackbar(activity.layout, activity.getString(R.string.msg_server));
		}
		activity.hideProgress();
	}

	@Override
	public void success(PojoSettingsSetPin pojoSettingsSetPin, Response response) {
		handleChangePinResponse(pojoSettingsSetPin, response);
	}

	@Override
	public void failure(RetrofitError error) {
		activity.hideProgress();
		AppUtils.showSnackbar(activity.layout, activity.getString(R.string.msg_server));
	}
}

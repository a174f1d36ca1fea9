/*
 * Retrofit callback for resending the verification code. On a 200 reply with flag 1 it records the
 * resend time and shows the server's message, and on flag 0 it shows that message in an alert. Any
 * other reply, or a failure, shows a server error snackbar.
 */
package com.belririo;

import android.text.TextUtils;

import com.belririo.util.AppUtils;
import com.belririo.util.DateUtils;
import com.belririo.pojo.PojoResendOtp;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ResendOtpCallback implements Callback {

    final ActivityVerification activity;

    ResendOtpCallback(final ActivityVerification ctx) {
        activity = ctx;
    }

    public void handleResendResponse(PojoResendOtp pojo, Response response) {
        if (response.getStatus() == 200 && pojo != null && !TextUtils.isEmpty(pojo.getResultflag())) {
            if (pojo.getResultflag().equalsIgnoreCase("1")) {
                // The time of this successful resend is saved under the resend preference key for
                // later reads.
                activity.prefsEditor.putLong(activity.getString(R.string.pref_resendOTPTime), DateUtils.currentSeconds());
                activity.prefsEditor.apply();
                AppUtils.showToast(activity, pojo.getMessage());
            } else if (pojo.getResultflag().equalsIgnoreCase("0")) {
                activity.showAlertDialog(activity.getString(R.string.msg_alert), pojo.getMessage());
            }
        } else {
            AppUtils.showSnackbar(activity.rootLayout, activity.getString(R.string.msg_server));
        }

        // Loading is reset after every handled response, whatever its flag; a flag other than 0 or
        // 1 does nothing else.
        activity.resetLoading();
    }

    @Override
    public void failure(RetrofitError arg0) {
        activity.resetLoading();
        // Show Snackbar...
        AppUtils.showSnackbar(activity.rootLayout, activity.getString(R.string.msg_server));
    }

    @Override
    public void success(Object pojo, Response response) {
        handleResendResponse((PojoResendOtp) pojo, response);
    }
}

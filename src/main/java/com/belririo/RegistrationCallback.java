/*
 * Retrofit callback for a profile update sent from the already-registered screen. success casts
 * the body to PojoUpdateProfile and hands it to onProfileResponse, which acts only on HTTP 200
 * with a non-empty result flag. Flag "1" stores verification details on the application, saves any
 * new mobile number or email to preferences and opens verification. Flag "0" shows the server
 * message in an alert, or a generic snackbar when the message is empty. Both the response and
 * failure paths call resetState on the activity.
 */
package com.belririo;

import android.text.TextUtils;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoUpdateProfile;
import com.belririo.pojo.PojoVerificationParams;
import com.belririo.util.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class RegistrationCallback implements Callback {

    final ActivityAlreadyRegistered registrationActivity;

    RegistrationCallback(ActivityAlreadyRegistered registrationActivity) {
        this.registrationActivity = registrationActivity;
    }

    public void onProfileResponse(PojoUpdateProfile pojoUpdateProfile,
                                  Response response) {
        // A non-200 status, a null body or an empty flag falls through to the server-error
        // snackbar. A flag other than "1" or "0" shows nothing but still resets.
        if (response.getStatus() == 200 && pojoUpdateProfile != null
                && !TextUtils.isEmpty(pojoUpdateProfile.getResultflag())) {
            if (pojoUpdateProfile.getResultflag().equalsIgnoreCase("1")) {
                // store the verification details and open the OTP screen
                PojoVerificationParams verificationParams = new PojoVerificationParams();
                verificationParams.setUserId(registrationActivity.userId);
                // Each empty source becomes an empty string, so the params never hold null: the
                // mobile comes from oldMobile, the email from oldEmail, and the old-email slot
                // from oldDevice.
                verificationParams
                        .setMobileNew(!TextUtils.isEmpty(registrationActivity.oldMobile) ? registrationActivity.oldMobile
                                : "");
                verificationParams
                        .setEmailNew(!TextUtils.isEmpty(registrationActivity.oldEmail) ? registrationActivity.oldEmail
                                : "");
                verificationParams
                        .setOldEmail(!TextUtils.isEmpty(registrationActivity.oldDevice) ? registrationActivity.oldDevice
                                : "");
                // forceChange is stored as the string "true" or "false".
                verificationParams
                        .setDeviceAccepted(registrationActivity.forceChange ? "true"
                                : "false");
                ((MyApplication) registrationActivity.getApplicationContext()).verificationParams = verificationParams;
                // Preferences are written only for non-empty values, so an empty field leaves the
                // saved number or email as it was; apply writes in the background.
                if (!TextUtils.isEmpty(registrationActivity.mobileValue)) {
                    registrationActivity.prefsEditor
                            .putString(
                                    registrationActivity
                                            .getString(R.string.pref_mobileNumber),
                                    registrationActivity.mobileValue)
                            .apply();
                }
                if (!TextUtils.isEmpty(registrationActivity.newEmail)) {
                    registrationActivity.prefsEditor
                            .putString(
                                    registrationActivity
                                            .getString(R.string.pref_emailAddress),
                                    registrationActivity.newEmail)
                            .apply();
                }
                // A missing OTP flag defaults to "true": an empty otp_sent_to_device gives a
                // deviceOtpFlag of "true".
                String emailOtpFlag = !TextUtils.isEmpty(pojoUpdateProfile
                        .getOtp_sent_to_email()) ? pojoUpdateProfile
                        .getOtp_sent_to_email() : "true";
                String deviceOtpFlag = !TextUtils.isEmpty(pojoUpdateProfile
                        .getOtp_sent_to_device()) ? pojoUpdateProfile
                        .getOtp_sent_to_device() : "true";
                // Both flags are passed as strings to the verification screen.
                registrationActivity.navigateToVerification(emailOtpFlag, deviceOtpFlag);
            } else if (pojoUpdateProfile.getResultflag()
                    .equalsIgnoreCase("0")) { // if
                // fails,
                // but
                // we
                // get
                // message
                if (!TextUtils.isEmpty(pojoUpdateProfile.getMessage())) {
                    // A server message takes precedence over the generic server text.
                    registrationActivity.showAlertDialog(
                            registrationActivity
                                    .getString(R.string.msg_alert),
                            pojoUpdateProfile.getMessage());
                } else {
                    AppUtils.showSnackbar(registrationActivity.relativeLayout,
                            registrationActivity.getString(R.string.msg_server));
                }
            }
        } else {
            // server error
            AppUtils.showSnackbar(registrationActivity.relativeLayout,
                    registrationActivity.getString(R.string.msg_server));
        }
        // Runs after every branch above, including the unknown-flag case.
        registrationActivity.resetState();
    }

    @Override
    public void failure(RetrofitError error) {
        // On a network or conversion failure, the state is reset before the snackbar appears.
        registrationActivity.resetState();
        AppUtils.showSnackbar(registrationActivity.relativeLayout,
                registrationActivity.getString(R.string.msg_server));
    }

    @Override
    public void success(Object o, Response rawResponse) {
        // The raw Callback delivers an Object, which is cast to the PojoUpdateProfile this
        // callback expects.
        PojoUpdateProfile pojoUpdateProfile = (PojoUpdateProfile) o;
        onProfileResponse(pojoUpdateProfile, rawResponse);
    }
}

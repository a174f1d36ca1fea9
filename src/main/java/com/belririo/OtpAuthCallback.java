/*
 * Retrofit callback for the OTP check on the verification screen; success casts the body and hands
 * it to handleOtpResponse. A result flag of 1 saves the user's mobile and email, the auth password
 * and next timestamp, and applies any sync data. It then marks the app registered and verified and
 * opens the folder list, while a flag of 0 shows the server's message. A non-200 reply, null body,
 * empty flag or network failure shows a server error snackbar, and every path ends by resetting
 * the loading state.
 */
package com.belririo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.belririo.application.MyApplication;
import com.belririo.util.AppUtils;
import com.belririo.pojo.PojoAuthenticateOtp;
import com.belririo.pojo.PojoSignupUser;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class OtpAuthCallback implements Callback {

    final ActivityVerification activity;

    OtpAuthCallback(final ActivityVerification ctx) {
        activity = ctx;
    }

    public void handleOtpResponse(PojoAuthenticateOtp pojo, Response response) {
        // All three checks must pass; a 200 reply with an empty flag is handled the same as a
        // server error.
        if (response.getStatus() == 200 && pojo != null && !TextUtils.isEmpty(pojo.getResultflag())) {
            if (pojo.getResultflag().equalsIgnoreCase("1")) {
                // Store all user data...
                if (pojo.getUser() != null) {
                    if (pojo.getUser().size() > 0) {
                        for (int i = 0; i < pojo.getUser().size(); i++) {
                            // Contact details and keys go in separate calls: this one passes
                            // mobile and email with the last two arguments empty, the next call
                            // the reverse.
                            MyApplication.getDatabase().updateSettings(((PojoSignupUser) pojo.getUser().get(i)).getMobile(),
                                    ((PojoSignupUser) pojo.getUser().get(i)).getEmail(), "", "");
                        }
                    }
                }

                // A missing password from the server is stored as an empty string rather than
                // null.
                String authPassword = "";
                if (!TextUtils.isEmpty(pojo.getPassword()))
                    authPassword = pojo.getPassword();

                // Store global keys...
                MyApplication.getDatabase().updateSettings("", "", authPassword, pojo.getNext_timestamp());

                // Apply pojo to db as if sync response...
                if (pojo.getSync_add() != null) {
                    if (pojo.getSync_add().size() > 0) {
                        ((MyApplication) activity.getApplicationContext()).applySyncResponse(pojo.getSync_add(), null, null, pojo.getTag());
                    }
                }

                activity.prefsEditor.putBoolean(activity.getString(R.string.pref_registered), true);
                activity.prefsEditor.putBoolean(activity.getString(R.string.pref_verified), true);
                // Sort order is reset to recent on this successful check; apply writes the
                // preferences asynchronously.
                activity.prefsEditor.putString(activity.getString(R.string.pref_sortby_state), "recent");
                activity.prefsEditor.apply();

                activity.startActivity(new Intent(activity, ActivityFolderList.class)
                        .putExtra("fromClassForRate", "splash")
                        .putExtra("isFolderSearched", false)
                        .putExtra("searchedFolderText", ""));
                activity.overridePendingTransition(0, 0);
                // The result is set to canceled before finishing, so a caller waiting on this
                // screen gets no OK result even after success.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            } else if (pojo.getResultflag().equalsIgnoreCase("0")) {
                activity.showAlertDialog(activity.getString(R.string.msg_alert), pojo.getMessage());
            }
        } else {
            AppUtils.showSnackbar(activity.rootLayout, activity.getString(R.string.msg_server));
        }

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
        handleOtpResponse((PojoAuthenticateOtp) pojo, response);
    }
}

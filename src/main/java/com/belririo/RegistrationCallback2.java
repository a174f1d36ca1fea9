/*
 * Retrofit callback for the already-registered request. On success it sets the application's
 * verificationParams to null first. For a 200 response with result flag "1", it stores the typed
 * mobile and email in preferences, keeps the returned user id and goes to verification. Flag "0"
 * hands the result to handleAlreadyRegistered. Any other response shows a server error, and the
 * form is reset in every case.
 */
package com.belririo;

import android.text.TextUtils;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoAlreadyReg;
import com.belririo.util.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class RegistrationCallback2 implements Callback {

    final ActivityAlreadyRegistered activity;

    RegistrationCallback2(ActivityAlreadyRegistered activity) {
        this.activity = activity;

    }


    public void handleRegistration(PojoAlreadyReg result, Response response) {

        ((MyApplication)activity.getApplicationContext()).verificationParams = null;
        // Status 200, a non-null body and a non-empty flag must all hold. A flag other than "1" or
        // "0" gets no message, only the form reset below.
        if ((response.getStatus() == 200) && (result != null) && (!TextUtils.isEmpty(result.getResultflag()))) {
            if (result.getResultflag().equalsIgnoreCase("1")) {

                activity.prefsEditor.putString(activity.getString(R.string.pref_mobileNumber),activity.mobileInput.getText().toString().trim());
                activity.prefsEditor.putString(activity.getString(R.string.pref_emailAddress),activity.emailInput.getText().toString().trim());
                activity.prefsEditor.apply();

                activity.userId = result.getUserId();
                activity.navigateToVerification("true","true");



            } else if (result.getResultflag().equalsIgnoreCase("0")) {
                activity.handleAlreadyRegistered(result);


            }
        } else {
            AppUtils.showSnackbar(activity.relativeLayout, activity.getString(R.string.msg_server));
        }
        activity.resetForm();

    }

    @Override
    public void success(Object o, Response response) {
        handleRegistration((PojoAlreadyReg) o, response);
    }

    @Override
    public void failure(RetrofitError error) {
        activity.resetForm();
        AppUtils.showSnackbar(activity.relativeLayout, activity.getString(R.string.msg_server));
    }
}

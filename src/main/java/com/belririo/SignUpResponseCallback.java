/*
 * Handles the Retrofit reply to the sign-up request. On a 200 reply with result flag "1", it marks
 * the user registered but unverified in preferences, creates local folders from the returned user
 * entries (or a default folder), and opens the verification screen. Flag "0" shows the server's
 * message, or a generic server error if the message is empty. A non-200 reply, a null body, an
 * empty flag or a transport failure shows the generic server error, and the form is re-enabled on
 * each path.
 */
package com.belririo;

import android.content.Intent;
import android.text.TextUtils;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoSignup;
import com.belririo.pojo.PojoSignupUser;
import com.belririo.util.AppUtils;
import com.belririo.util.DateUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SignUpResponseCallback implements Callback {

    final ActivitySignUp signUpActivity;

    SignUpResponseCallback(ActivitySignUp parentActivity) {
        signUpActivity = parentActivity;
    }

    public void handleSignupResponse(PojoSignup signup, Response response) {
        // All three checks must pass before the flag is read. A flag other than "1" or "0", for
        // example "2", shows nothing and only re-enables the form.
        if (response.getStatus() == 200 && signup != null && !TextUtils.isEmpty(signup.getResultflag())) {
            if(signup.getResultflag().equalsIgnoreCase("1")) {
                // Registration successful
                MyApplication.getDatabase().updateSettings("","","",signup.getNext_timestamp());
                // The stored mobile number and email are the trimmed current texts of the input
                // fields.
                signUpActivity.prefsEditor.putBoolean(signUpActivity.getString(R.string.pref_registered), true);
                signUpActivity.prefsEditor.putBoolean(signUpActivity.getString(R.string.pref_verified),false);
                signUpActivity.prefsEditor.putString(signUpActivity.getString(R.string.pref_mobileNumber), signUpActivity.mobileInput.getText().toString().trim());
                signUpActivity.prefsEditor.putString(signUpActivity.getString(R.string.pref_emailAddress),signUpActivity.emailInput.getText().toString().trim());
                // The time is saved in whole seconds because currentTimeMillis is divided by 1000;
                // for example, 12345 ms becomes 12.
                signUpActivity.prefsEditor.putLong(signUpActivity.getString(R.string.pref_resendOTPTime),System.currentTimeMillis()/1000);
                // The OTP went to this mobile number and email: no values of an earlier check or
                // account apply on the verification screen.
                signUpActivity.prefsEditor.putString(signUpActivity.getString(R.string.pref_verificationparam_sentoemail), "true");
                signUpActivity.prefsEditor.putString(signUpActivity.getString(R.string.pref_verificationparam_sentodevice), "true");
                signUpActivity.prefsEditor.putString(signUpActivity.getString(R.string.pref_verificationparam_userid), "");
                signUpActivity.prefsEditor.putString(signUpActivity.getString(R.string.pref_verificationparam_newemail), "");
                // apply commits all the edits above to the in-memory preferences at once and
                // writes them to disk in the background.
                signUpActivity.prefsEditor.apply();

                // Create folders if exists
                if(signup.getUser()!=null && signup.getUser().size()>0) {
                    // Each returned user entry becomes one local folder marked "updated". The
                    // locked state and server id arrive as strings and go through
                    // Integer.parseInt, which throws on non-numeric text and ends the loop.
                    for (int i = 0; i < signup.getUser().size();i++) {
                        // The date is taken once per folder, and its timestamp comes from that
                        // same string, so the text and the timestamp agree.
                        String date = DateUtils.formatNow(signUpActivity.getResources().getConfiguration().locale);
                        PojoDatabaseFolderData folderData = new PojoDatabaseFolderData();
                        folderData.setFolderName(((PojoSignupUser) signup.getUser().get(i)).getF_name());
                        folderData.setFolderLockedState(Integer.parseInt(((PojoSignupUser) signup.getUser().get(i)).getLocked()));
                        folderData.setFolderServerId(Integer.parseInt(((PojoSignupUser) signup.getUser().get(i)).getFserver_id()));
                        folderData.setFolderSyncedState("updated");
                        folderData.setFolderDate(date);
                        folderData.setFolderDateTimestamp(DateUtils.dateToTimestamp(signUpActivity.getResources().getConfiguration().locale,date));
                        MyApplication.getDatabase().insertFolder(folderData);
                    }
                } else {
                    // Create default folder
                    String date = DateUtils.formatNow(signUpActivity.getResources().getConfiguration().locale);
                    // With no user entries, a single default folder is created with the current
                    // date.
                    MyApplication.getDatabase().insertDefaultFolder(date,DateUtils.dateToTimestamp(signUpActivity.getResources().getConfiguration().locale,date));
                }

                // Go to verification screen
                Intent intent = new Intent(signUpActivity, ActivityVerification.class);
                signUpActivity.startActivityForResult(intent, 0);
                signUpActivity.overridePendingTransition(0, 0);
            } else if(signup.getResultflag().equalsIgnoreCase("0")) {
                // Registration failed
                if(!TextUtils.isEmpty(signup.getMessage())) {
                    signUpActivity.showAlertDialog(signUpActivity.getString(R.string.msg_alert),signup.getMessage());
                } else {
                    AppUtils.showSnackbar(signUpActivity.rootLayout,signUpActivity.getString(R.string.msg_server));
                }
            }
        } else {
            AppUtils.showSnackbar(signUpActivity.rootLayout,signUpActivity.getString(R.string.msg_server));
        }

        // Reached on every path through handleSignupResponse, success included, so the form is
        // usable again.
        signUpActivity.enableForm();
    }

    @Override
    public void failure(RetrofitError error) {
        // A network or conversion failure also re-enables the form before the server message
        // appears.
        signUpActivity.enableForm();
        AppUtils.showSnackbar(signUpActivity.rootLayout,signUpActivity.getString(R.string.msg_server));
    }

    @Override
    public void success(Object o, Response response) {
        // A null body is passed on as is, and handleSignupResponse then shows the server error.
        PojoSignup signup = (PojoSignup) o;
        handleSignupResponse(signup,response);
    }

}

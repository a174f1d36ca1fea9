/*
 * Collects the one-time password the user received and sends it for checking, or asks for a new
 * one. onCreate loads the mobile number and the delivery flags from preferences, then builds the
 * label that says where the code was sent. The OK button validates a six-character code and calls
 * the API's authenticateOtp with fields from the application's verification parameters. Resend
 * enforces a five-minute wait based on a time stored in preferences in seconds. Both requests
 * raise isRequesting, start the progress bar and lock the field until resetLoading undoes this.
 * The responses go to OtpAuthCallback and ResendOtpCallback.
 */
package com.belririo;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.constants.DeviceInfo;
import com.belririo.pojo.PojoAuthenticateOtp;
import com.belririo.pojo.PojoResendOtp;
import com.belririo.pojo.PojoVerificationParams;
import com.belririo.util.AppUtils;
import com.belririo.util.NetworkUtils;

import java.util.Date;

import retrofit.Callback;

/**
 * Activity where the user confirms the OTP.
 */
public class ActivityVerification extends NoteBaseActivity {

    private String mobileNumber = "";
    /**
     * Stored as the text "true" or "false", not as booleans; both are overwritten from preferences
     * in onCreate.
     */
    private String sentToEmail = "true";
    private String sentToDevice = "true";
    private String userId = "";
    private String newEmail = "";
    private EditText otpEditText;
    private TextInputLayout otpInputLayout;

    TextView okButton, resendButton;
    RelativeLayout rootLayout;
    /**
     * True from the moment a request starts until resetLoading clears it.
     */
    boolean isRequesting = false;

    private View.OnClickListener clickListener = new VerificationClickListener(this);

    /**
     * Receives the server's answer to authenticateOtp.
     */
    Callback<PojoAuthenticateOtp> authCallback = new OtpAuthCallback(this);

    Callback<PojoResendOtp> resendCallback = new ResendOtpCallback(this);


    /*
     * This method will calculate the remaining time of otp
     */
    private String formatRemainingTime(long lastResendTimeSeconds) {
        //Get the time difference in milliseconds
        long currentTimeMillis = new Date().getTime();
        long currentTimeSeconds = currentTimeMillis / 1000;

        long timeFrameSeconds = 300;//5 mins
        // Remaining wait in milliseconds. For example, a last resend 100 s ago gives (300 - 100) *
        // 1000 = 200000 ms, which yields 20 seconds and 3 minutes, shown as "3 minutes 20
        // seconds".
        long diffMilliseconds = (timeFrameSeconds - (currentTimeSeconds - lastResendTimeSeconds)) * 1000;//Milliseconds

        //Convert it to Minutes and Seconds
        int seconds = (int) (diffMilliseconds / 1000) % 60;
        int minutes = (int) ((diffMilliseconds / (1000 * 60)) % 60);

        //Create the Message String
        String remainingTimeMsg = "";
        // The minutes part is left out when it is zero, so 50 s remaining reads "50 seconds".
        if (minutes == 0) {
            remainingTimeMsg += seconds + " " + "seconds";
        } else {
            remainingTimeMsg += minutes + " " + "minutes" + " " + seconds + " " + "seconds";
        }
        return remainingTimeMsg;
    }

    /*
     * This method will setup all the view components present in the layout
     */
    private void initViews() {
        TextView otpTitle = (TextView) findViewById(R.id.txt_verification_otp);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.verification_header);
        setSupportActionBar(myToolbar);
        TextView titleView = (TextView) myToolbar.findViewById(R.id.appbar_title);
        titleView.setText(getString(R.string.header_verification));

        rootLayout = (RelativeLayout) findViewById(R.id.relative_verification);
        otpInputLayout = (TextInputLayout) findViewById(R.id.inputlayout_verification_otp);
        otpEditText = (EditText) findViewById(R.id.edittext_verification_otp);
        okButton = (TextView) findViewById(R.id.txt_verification_ok);
        resendButton = (TextView) findViewById(R.id.txt_verification_resendotp);

        //Set the verification label based on sentToEmail & sentToDevice flags
        if (sentToEmail.equalsIgnoreCase("true") && sentToDevice.equalsIgnoreCase("true")) {
            // Both flags "true" name the mobile number and the email. Only one "true" names just
            // that target. Any other combination gives an empty label.
            otpTitle.setText(getString(R.string.verification_otp) + " " + getString(R.string.verification_mobilenumber) + " & " + getString(R.string.verification_emailid));
        } else if (sentToEmail.equalsIgnoreCase("true") && sentToDevice.equalsIgnoreCase("false")) {
            otpTitle.setText(getString(R.string.verification_otp) + " " + getString(R.string.verification_emailid));
        } else if (sentToEmail.equalsIgnoreCase("false") && sentToDevice.equalsIgnoreCase("true")) {
            otpTitle.setText(getString(R.string.verification_otp) + " " + getString(R.string.verification_mobilenumber));
        } else {
            otpTitle.setText("");
        }
        // The field starts without an error state.
        markFieldValid(otpInputLayout, otpEditText);
    }

    /*
     * This method will initialize all the listeners present in the layout
     */
    private void setupListeners() {
        okButton.setOnClickListener(clickListener);
        resendButton.setOnClickListener(clickListener);
    }

    /*
     * Validates the entered OTP and sends it for authentication when online
     */
    final void submitOtp() {
        ((MyApplication) getApplicationContext()).trackEvent(getString(R.string.ga_verification),
                getString(R.string.ga_alreadyregistered_action), getString(R.string.ga_alreadyregistered_label));
        // Nothing is sent unless the code passes validation, and a missing network only shows a
        // snackbar.
        if (validateOtp()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                authenticateOtp();
            } else {
                AppUtils.showSnackbar(rootLayout, getString(R.string.msg_noconnection));
            }
        }
    }

    /*
     * Resends the OTP unless the last resend was within the last five minutes
     */
    final void resendOtp() {
        ((MyApplication) getApplicationContext()).trackEvent(getString(R.string.ga_verification),
                getString(R.string.ga_verification_resendotp_action), getString(R.string.ga_verification_resendotp_label));
        // Epoch seconds of the last resend; the default 0 means no resend has been recorded.
        Long lastResendTimeSeconds = prefs.getLong(getString(R.string.pref_resendOTPTime), 0L);
        if (lastResendTimeSeconds >= 0) {
            // Enforces the cooldown. For example, a stored value of 1000 with now at 1200 gives
            // 200, which is at most 300, so the wait dialog shows. At 1301 the difference is 301,
            // so the resend goes ahead. A stored 0 skips the wait.
            if (lastResendTimeSeconds != 0 && (System.currentTimeMillis() / 1000L - lastResendTimeSeconds) <= 300) {
                showAlertDialog(getString(R.string.msg_alert), getString(R.string.verification_tryafter) + " " + formatRemainingTime(lastResendTimeSeconds));
            } else {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    resendOtpRequest();
                } else {
                    AppUtils.showSnackbar(rootLayout, getString(R.string.msg_noconnection));
                }
            }
        } else {
            // A negative stored time skips the cooldown check entirely.
            if (NetworkUtils.isNetworkAvailable(this)) {
                resendOtpRequest();
            } else {
                AppUtils.showSnackbar(rootLayout, getString(R.string.msg_noconnection));
            }
        }
    }

    /*
     * This method will validate of particular otp.
     */
    private boolean validateOtp() {
        boolean returnVal = false;
        // An empty or blank entry gets the blank-code error.
        if (otpEditText.getText().toString().trim().length() <= 0) {
            markFieldInvalid(otpInputLayout, otpEditText, getString(R.string.verification_otp_blank));
        }

        // One to five characters get the length error.
        if (otpEditText.getText().toString().trim().length() > 0 && otpEditText.getText().toString().trim().length() < 6) {
            markFieldInvalid(otpInputLayout, otpEditText, getString(R.string.verification_otp_lengtherror));
        }

        // Only exactly six characters clear the error and return true. Seven or more set no
        // message and return false.
        if (otpEditText.getText().toString().trim().length() > 0 && otpEditText.getText().toString().trim().length() == 6) {
            markFieldValid(otpInputLayout, otpEditText);
            returnVal = true;
        }
        return returnVal;
    }

    /*
     * Sends the entered OTP for authentication.
     */
    private void authenticateOtp() {
        // Locks input and shows progress until a callback calls resetLoading.
        this.isRequesting = true;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startProgress();
        otpEditText.setEnabled(false);
        DeviceInfo devInfo = new DeviceInfo(this);
        String imei = devInfo.getDeviceId().toString();
        /*
         * Check for verification params
         */
        PojoVerificationParams verificationParams = ((MyApplication) getApplicationContext()).verificationParams;
        // Each optional parameter is sent only when the verification parameters exist and that
        // value is not empty; otherwise null is passed. For example, an empty new email goes as
        // null.
        boolean flag = (verificationParams != null);
        ((MyApplication) getApplicationContext()).getApiService().authenticateOtp(otpEditText.getText().toString().trim(),
                !TextUtils.isEmpty(mobileNumber) ? mobileNumber : null,
                (flag && !TextUtils.isEmpty(verificationParams.getUserId())) ? verificationParams.getUserId() : null,
                (flag && !TextUtils.isEmpty(verificationParams.getMobileNew())) ? verificationParams.getMobileNew() : null,
                (flag && !TextUtils.isEmpty(verificationParams.getEmailNew())) ? verificationParams.getEmailNew() : null,
                (flag && !TextUtils.isEmpty(verificationParams.getOldEmail())) ? verificationParams.getOldEmail() : null,
                (flag && !TextUtils.isEmpty(verificationParams.getDeviceAccepted())) ? verificationParams.getDeviceAccepted() : null,
                prefs.getString(getString(R.string.Devce_token), ""), "android", imei, authCallback);
    }

    /*
     * Resets the loading state.
     */
    final void resetLoading() {
        // Reverses the locking done when a request starts.
        this.isRequesting = false;
        otpEditText.setEnabled(true);
        progressBar.stopProgress();
    }

    /*
     * This method will request the new OTP.
     */
    private void resendOtpRequest() {
        this.isRequesting = true;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startProgress();
        otpEditText.setEnabled(false);
        DeviceInfo devInfo = new DeviceInfo(this);
        String imei = devInfo.getDeviceId().toString();
        // If either flag is blank, only the mobile number is sent. Otherwise a non-empty newEmail
        // sends everything. A non-empty userId sends the flags without an email. With neither,
        // only the mobile number is sent.
        if (sentToEmail.trim().length() <= 0 || sentToDevice.trim().length() <= 0) {
            ((MyApplication) getApplicationContext()).getApiService().resendOtp(mobileNumber, null, null, null, null, prefs.getString(getString(R.string.Devce_token), ""), "android", imei, resendCallback);
        } else {
            if (newEmail.trim().length() > 0) {
                ((MyApplication) getApplicationContext()).getApiService().resendOtp(mobileNumber, userId, sentToEmail, sentToDevice, newEmail, prefs.getString(getString(R.string.Devce_token), ""), "android", imei, resendCallback);
            } else if (userId.trim().length() > 0) {
                ((MyApplication) getApplicationContext()).getApiService().resendOtp(mobileNumber, userId, sentToEmail, sentToDevice, null, prefs.getString(getString(R.string.Devce_token), ""), "android", imei, resendCallback);
            } else {
                ((MyApplication) getApplicationContext()).getApiService().resendOtp(mobileNumber, null, null, null, null, prefs.getString(getString(R.string.Devce_token), ""), "android", imei, resendCallback);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        ((MyApplication) getApplicationContext()).trackEvent(getString(R.string.ga_verification),
                getString(R.string.ga_taglist_onload_action), getString(R.string.ga_taglist_onload_label));
        // All verification inputs come from preferences, with missing flags defaulting to "true".
        mobileNumber = prefs.getString(getString(R.string.pref_mobileNumber), "");
        sentToDevice = prefs.getString(getString(R.string.pref_verificationparam_sentodevice), "true");
        sentToEmail = prefs.getString(getString(R.string.pref_verificationparam_sentoemail), "true");
        userId = prefs.getString(getString(R.string.pref_verificationparam_userid), "");
        newEmail = prefs.getString(getString(R.string.pref_verificationparam_newemail), "");
        // The views are built after the preferences are read, because the label depends on the
        // flags.
        initViews();
        setupListeners();

        // Restores any code typed before the activity was recreated.
        if (savedInstanceState != null) {
            otpEditText.setText(savedInstanceState.getString("otp"));
        }
        ((MyApplication) getApplicationContext()).activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from the application's activity list only when it is present.
        if (((MyApplication) getApplicationContext()).activities != null
                && ((MyApplication) getApplicationContext()).activities.size() > 0) {
            if (((MyApplication) getApplicationContext()).activities.contains(this)) {
                int pos = ((MyApplication) getApplicationContext()).activities.indexOf(this);
                ((MyApplication) getApplicationContext()).activities.remove(pos);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prepares the progress bar on each resume, before a request can use it.
        setupProgressBar();
        setCurrentClass(getString(R.string.header_verification));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-empty code is saved; onCreate reads it back under the same "otp" key.
        if (otpEditText.getText().toString().length() > 0) {
            outState.putString("otp", otpEditText.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }
}

/*
 * Screen for a user whose signup details the server already knows: it validates a mobile number
 * and an email, makes sure a device token exists, sends a registration check, and reacts to the
 * three change flags in the reply. Depending on those flags it shows the server message, a
 * device-change confirmation or a yes/no dialog, and the change dialogs built here pass their
 * inputs to listener objects that receive this activity. Shared string fields carry state between
 * steps: handleAlreadyRegistered and showAlreadyRegisteredDialog fill the user id and flags,
 * submitOtpChanges sends the old and changed values, and navigateToVerification writes them to
 * preferences before it opens the verification screen. While a request runs, the registering flag,
 * the progress bar and the locked inputs mark the busy state, which resetForm or resetState undo.
 * Returning from verification finishes this screen, and back goes to signup with the values this
 * screen was opened with.
 */
package com.belririo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.belririo.application.MyApplication;
import com.belririo.constants.DeviceInfo;
import com.belririo.pojo.PojoAlreadyReg;
import com.belririo.pojo.PojoUpdateProfile;
import com.belririo.util.AppUtils;
import com.belririo.util.NetworkUtils;

import retrofit.Callback;

/**
 * progressBar, prefs, prefsEditor, showAlertDialog, markFieldValid, validateSignupFields,
 * setupProgressBar and setCurrentClass are used here but not declared here, so they come from
 * NoteBaseActivity.
 */
public class ActivityAlreadyRegistered extends NoteBaseActivity {

    /**
     * Boolean to track if registration process is on
     */
    boolean registering = false;

    /**
     * Flag sent as force-change parameter in the profile update request
     */
    boolean forceChange = false;

    /**
     * Flags to track if mobile, email, deviceid must be changed or not.
     */
    String mobileChange = "";
    /**
     * handleAlreadyRegistered declares locals with these same names, so inside it only a
     * this-qualified write reaches the fields; showAlreadyRegisteredDialog writes all three fields
     * directly.
     */
    String emailChange = "";
    String deviceChange = "";

    /**
     * Userid of user
     */
    String userId = "";

    /**
     * Mobileno/Emailid stored temporarily
     */
    String mobileValue = "";
    /**
     * Both non-alert branches of handleAlreadyRegistered set this to empty. navigateToVerification
     * then stores it under the new-email preference key.
     */
    String newEmail = "";

    /**
     * Root layout, used for snackbar messages
     */
    RelativeLayout relativeLayout;

    /**
     * Input layouts for mobile number and email
     */
    private TextInputLayout mobileLayout;
    private TextInputLayout emailLayout;

    /**
     * Mobile number and email from signup page. Required in case of back press
     */
    private String signupMobile = "";
    /**
     * onCreate overwrites these defaults from the launching intent, and getStringExtra returns
     * null when an extra is absent. onBackPressed sends them back unchanged, so signup gets the
     * values it passed in, not what was typed here.
     */
    private String signupEmail = "";

    /**
     * User data sent in the profile update request
     */
    String userIdParam = "";
    /**
     * submitOtpChanges sends each of these as null when it is empty. The device-only branch of
     * handleAlreadyRegistered clears the old values and the changed mobile and email, but it does
     * not touch changedDevice.
     */
    String oldMobile = "";
    String oldEmail = "";
    String oldDevice = "";
    String changedMobile = "";
    String changedEmail = "";
    String changedDevice = "";

    /**
     * References to sections of the layout
     */
    EditText mobileInput;
    EditText emailInput;
    TextView alreadyRegisteredText;

    /**
     * Method to initialise all views of layout and apply click events
     */
    private void initViews() {
        // Set global variables equal to the corresponding UI element
        Toolbar toolbar = (Toolbar) findViewById(R.id.alreadyregistered_header);
        // The header title is looked up inside the toolbar after it becomes the support action
        // bar.
        setSupportActionBar(toolbar);
        // Set header title
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.appbar_title);
        tvTitle.setText(getString(R.string.header_alreadyreg));

        // Already registered layout
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_alreadyreg);

        // Mobile number and email inputs
        mobileInput = (EditText) findViewById(R.id.edittext_already_mobileno);
        emailInput = (EditText) findViewById(R.id.edittext_already_emailid);
        mobileLayout = (TextInputLayout) findViewById(R.id.inputlayout_alreadyreg_mobileno);
        emailLayout = (TextInputLayout) findViewById(R.id.inputlayout_alreadyreg_email);

        // Submit button
        alreadyRegisteredText = (TextView) findViewById(R.id.textview_already_reg_ok);

        // Both input layouts start in their non-error state before any validation has run.
        markFieldValid(mobileLayout, mobileInput);
        markFieldValid(emailLayout, emailInput);

    }

    /**
     * Method to handle response from already registered call
     */
    void handleAlreadyRegistered(PojoAlreadyReg pojoAlreadyReg) {
        String mobChange = pojoAlreadyReg.getMobile_change();
        String emailChange = pojoAlreadyReg.getEmail_change();
        String deviceChange = pojoAlreadyReg.getDevice_change();

        // If any flag is empty, then display message
        if (TextUtils.isEmpty(mobChange) || TextUtils.isEmpty(emailChange) || TextUtils.isEmpty(deviceChange)) {
            showAlertDialog(getString(R.string.msg_alert), pojoAlreadyReg.getMessage());
        } else if (mobChange.equalsIgnoreCase("true") && emailChange.equalsIgnoreCase("true") && deviceChange.equalsIgnoreCase("true")) {
            // If all flags are true, then show message
            showAlertDialog(getString(R.string.msg_alert), pojoAlreadyReg.getMessage());
        } else if (mobChange.equalsIgnoreCase("false") && emailChange.equalsIgnoreCase("false") && deviceChange.equalsIgnoreCase("true")) {
            // If only deviceid flag is true, then ask to change the deviceid
            mobileValue = mobileInput.getText().toString().trim();
            // Example: flags false/false/true reach this branch. The typed mobile is kept, the new
            // email and the old and changed mobile and email are cleared, and the device flag is
            // copied into its field through this.deviceChange.
            newEmail = "";
            this.deviceChange = pojoAlreadyReg.getDevice_change();

            // userId is what navigateToVerification stores in preferences, and userIdParam is what
            // submitOtpChanges sends as the user id parameter.
            userId = pojoAlreadyReg.getUserId();
            userIdParam = userId;
            changedEmail = "";
            changedMobile = "";

            oldMobile = "";
            oldEmail = "";
            oldDevice = "";

            // This path goes straight to the device-change confirmation and skips the yes/no
            // dialog built by showAlreadyRegisteredDialog.
            showDeviceChangeDialog();
        } else {
            // Every other mix ends up here. Examples are true/false/false, false/false/false, or a
            // flag that is neither true nor false, such as yes, since only exact case-insensitive
            // true and false matches pick the earlier branches.
            mobileValue = mobileInput.getText().toString().trim();
            newEmail = "";
            // showAlreadyRegisteredDialog stores all three flags and the user id in fields before
            // it asks the user.
            showAlreadyRegisteredDialog(pojoAlreadyReg);
        }
    }

    /**
     * Method to display dialog for changing email and device.
     * @param emailValue hint for the registered email field
     */
    void showEmailDeviceChangeDialog(String emailValue) {
        // A new dialog is built on each call. Back cancels it but a touch outside does not, and
        // all four custom dialogs in this class use these same two settings.
        final AppCompatDialog emailDeviceChangeDialog = new AppCompatDialog(this, R.style.appCompatDialogWithoutTitle);
        emailDeviceChangeDialog.setContentView(R.layout.layout_already_emaildevicechange);
        emailDeviceChangeDialog.setTitle(getString(R.string.emaildevicechange_header));
        emailDeviceChangeDialog.setCancelable(true);
        emailDeviceChangeDialog.setCanceledOnTouchOutside(false);

        TextView tvEmailDeviceRight = (TextView) emailDeviceChangeDialog.findViewById(R.id.text_emaildevicechange_right);
        TextView tvEmailDeviceLeft = (TextView) emailDeviceChangeDialog.findViewById(R.id.text_emaildevicechange_left);
        EditText etMobileChange = (EditText) emailDeviceChangeDialog.findViewById(R.id.edittext_emaildevicechange_mobile);
        EditText etRegisterEmail = (EditText) emailDeviceChangeDialog.findViewById(R.id.edittext_edchange_oldemail);
        TextView tvRegisterError = (TextView) emailDeviceChangeDialog.findViewById(R.id.textview_edchange_oldemail_error);
        EditText etEmailDeviceChange = (EditText) emailDeviceChangeDialog.findViewById(R.id.edittext_edchange_email);
        TextView tvEmailDeviceChangeError = (TextView) emailDeviceChangeDialog.findViewById(R.id.textview_edchange_email_error);

        tvEmailDeviceRight.setText(getString(R.string.msg_ok));
        tvEmailDeviceLeft.setText(getString(R.string.msg_cancel));

        // The mobile field is prefilled from the main form. The registered-email field gets only a
        // hint, so its text starts empty and the user has to type the old email.
        etMobileChange.setText(mobileInput.getText().toString().trim());
        etRegisterEmail.setHint(emailValue);

        // The submit listener receives the new email field and its error label, the registered
        // email field and its error label, the dialog itself and the mobile field.
        // validateEmailPair takes the same two email-and-error pairs.
        tvEmailDeviceRight.setOnClickListener(new RegisterSubmitClickListener(this, etEmailDeviceChange, tvEmailDeviceChangeError,
                etRegisterEmail, tvRegisterError, emailDeviceChangeDialog, etMobileChange));
        tvEmailDeviceLeft.setOnClickListener(new RegisterDismissClickListener(this,
                emailDeviceChangeDialog));
        emailDeviceChangeDialog.show();
    }

    /**
     * Method to display dialog for changing the mobile number
     */
    void showMobileChangeDialog(final boolean fromForceChange) {
        // fromForceChange is not read in this method; it is only passed on to
        // ConfirmInputClickListener.
        final AppCompatDialog mobileChangeDialog = new AppCompatDialog(this, R.style.appCompatDialog);
        mobileChangeDialog.setContentView(R.layout.layout_already_mobilechange);
        mobileChangeDialog.setTitle(getString(R.string.signup_mobno_blank));
        mobileChangeDialog.setCancelable(true);
        mobileChangeDialog.setCanceledOnTouchOutside(false);

        TextView tvPositiveButton = (TextView) mobileChangeDialog.findViewById(R.id.text_mobilechange_right);
        TextView tvNegativeButton = (TextView) mobileChangeDialog.findViewById(R.id.text_mobilechange_left);
        EditText etChangeMobile = (EditText) mobileChangeDialog.findViewById(R.id.edittext_mobilechange);
        TextView tvChangeMobileError = (TextView) mobileChangeDialog.findViewById(R.id.textview_mobilechange_error);

        etChangeMobile.requestFocus();

        tvPositiveButton.setText(getString(R.string.msg_ok));
        tvNegativeButton.setText(getString(R.string.msg_cancel));

        tvPositiveButton.setOnClickListener(new ConfirmInputClickListener(this, etChangeMobile,
                tvChangeMobileError, fromForceChange, mobileChangeDialog));
        tvNegativeButton.setOnClickListener(new DialogDismissListener2(this,
                mobileChangeDialog));

        // Together with the earlier requestFocus on the input, this asks for the soft keyboard to
        // appear as soon as the dialog opens.
        mobileChangeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mobileChangeDialog.show();

    }

    /**
     * Click listener. Views and actions from layout activity_already_registered
     */
    private final View.OnClickListener clickListener = new AlreadyRegisteredClickListener(this);
    /**
     * Each email is checked on its own, so both error labels can show at once. The result is true
     * only when both trimmed texts are non-empty and AppUtils.isNotValidEmail rejects neither;
     * that case also clears both errors. Example: first email blank, second valid. The first gets
     * the blank message, the second keeps whatever state it had, and the result is false.
     */
    boolean validateEmailPair(EditText mainEmail, TextView mainError, EditText editText, TextView tvEmailError) {
        boolean mainFlag = false;
        // The blank check runs before the format check, and the format check needs non-empty text,
        // so a blank field shows the blank message rather than the invalid one.
        if (mainEmail.getText().toString().trim().length() <= 0) {
            mainEmail.setBackgroundResource(R.drawable.edittext_baseline_error);
            mainError.setText(getString(R.string.signup_emailblank));
        }
        if (mainEmail.getText().toString().trim().length() > 0 && AppUtils.isNotValidEmail(mainEmail.getText().toString())) {
            mainEmail.setBackgroundResource(R.drawable.edittext_baseline_error);
            mainError.setText(getString(R.string.signup_email_invalid));
        }

        if (editText.getText().toString().trim().length() <= 0) {
            editText.setBackgroundResource(R.drawable.edittext_baseline_error);
            tvEmailError.setText(getString(R.string.signup_emailblank));
        }
        if (editText.getText().toString().trim().length() > 0 && AppUtils.isNotValidEmail(editText.getText().toString())) {
            editText.setBackgroundResource(R.drawable.edittext_baseline_error);
            tvEmailError.setText(getString(R.string.signup_email_invalid));
        }

        if (mainEmail.getText().toString().trim().length() > 0 && !AppUtils.isNotValidEmail(mainEmail.getText().toString().trim()) &&
                editText.getText().toString().trim().length() > 0 && !AppUtils.isNotValidEmail(editText.getText().toString().trim())) {
            mainEmail.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            mainError.setText("");
            editText.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            tvEmailError.setText("");
            mainFlag = true;
        }

        return mainFlag;
    }

    /**
     * Method to setup listeners for various view elements
     */
    private void setupListeners() {
        // Only the main submit label gets a listener here; each dialog wires its own buttons when
        // it is built.
        alreadyRegisteredText.setOnClickListener(clickListener);
    }

    /**************
     * REGISTRATION
     **************/

    /**
     * Method to display text Dialog box for already registered status
     */
    private void showAlreadyRegisteredDialog(final PojoAlreadyReg pojoAlreadyReg) {
        // The flags and user id go into fields so they stay readable after this method returns,
        // unlike the locals in handleAlreadyRegistered.
        mobileChange = pojoAlreadyReg.getMobile_change();
        emailChange = pojoAlreadyReg.getEmail_change();
        deviceChange = pojoAlreadyReg.getDevice_change();
        userId = pojoAlreadyReg.getUserId();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getString(R.string.msg_alert));
        builder.setMessage(pojoAlreadyReg.getMessage());
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_alert);

        // The yes listener receives the whole server response, while the no listener receives only
        // the activity.
        builder.setPositiveButton(getString(R.string.msg_yes),
                new StateDialogListener(this, pojoAlreadyReg));
        builder.setNegativeButton(getString(R.string.msg_no),
                new DismissOnlyListener2(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Method to submit form after all validation passes
     * Shows a progress indicator
     */
    final void submitForm() {
        // Send GA event
        ((MyApplication) getApplicationContext())
                .trackEvent(getString(R.string.ga_alreadyregistered), getString(R.string.ga_alreadyregistered_action),
                        getString(R.string.ga_alreadyregistered_label));
        // The tracking event above has already been sent, so it is recorded even when
        // validateSignupFields returns false; in that case nothing else happens.
        if (!validateSignupFields(mobileInput, emailInput, mobileLayout, emailLayout)) {
        } else {

            // Execute below Network availability check. If network not available, then show prompt
            if (!NetworkUtils.isNetworkAvailable(this)) {
                AppUtils.showSnackbar(relativeLayout, getString(R.string.msg_noconnection));
            } else {
                // Busy state: flag set, progress shown and started, both inputs locked. resetForm
                // and resetState undo these steps, except that they stop the progress without
                // changing its visibility.
                registering = true;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startProgress();
                mobileInput.setEnabled(false);
                emailInput.setEnabled(false);

                // When device token is empty, fetch a new one first
                if (TextUtils.isEmpty(prefs.getString(getString(R.string.Devce_token), ""))) {
                    checkPlayServicesAndRegister();
                } else {
                    submitAlreadyRegistered();
                }
            }
        }
    }

    /**************
     * VALIDATION
     **************/

    /**
     * Method to verify if mobile number is valid or not
     * @param etMobile EditText variable in activity
     * @param tvMobileError Corresponding key error textview
     * @return Valid/invalid boolean value
     */
    private boolean validateMobileNumber(EditText etMobile, TextView tvMobileError) {
        // Only length is checked. Example: a trimmed input of 9 characters gets the invalid
        // message, while one of 12 passes; the characters themselves are never checked to be
        // digits.
        boolean valid = false;

        if (etMobile.getText().toString().trim().length() <= 0) {
            etMobile.setBackgroundResource(R.drawable.edittext_baseline_error);
            tvMobileError.setText(getString(R.string.signup_mobno_blank));
        }
        if (etMobile.getText().toString().trim().length() > 0 && (etMobile.getText().toString().trim().length() < 10)) {
            etMobile.setBackgroundResource(R.drawable.edittext_baseline_error);
            tvMobileError.setText(getString(R.string.signup_mobno_invalid));
        }
        if (etMobile.getText().toString().trim().length() > 0 && etMobile.getText().toString().trim().length() >= 10) {
            etMobile.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            tvMobileError.setText("");
            valid = true;
        }

        return valid;
    }

    /**
     * The busy state stays on while the call is in flight; its callback clears it.
     */
    final void submitAlreadyRegistered() {
        // The device type is always the literal android, and the device id comes from DeviceInfo.
        String device = "android", deviceId = new DeviceInfo(this).getDeviceId().toString();
        // The token is read from preferences on each call rather than kept in a field, so a token
        // stored after submitForm ran is still picked up.
        String dtoken = prefs.getString(getString(R.string.Devce_token), "");

        ((MyApplication) getApplicationContext()).getApiService()
                .alreadyRegisteredUser(mobileInput.getText().toString().trim(), emailInput.getText().toString().trim(), dtoken, device, deviceId,
                alreadyRegisteredCallback);
    }

    /**
     * Callback for the already registered request
     */
    Callback<PojoAlreadyReg> alreadyRegisteredCallback = new RegistrationCallback2(this);

    /**
     * Method to verify if email address is valid or not
     * @param etEmail EditText variable in activity
     * @param tvEmailError Corresponding key error textview
     * @return Valid/invalid boolean value
     */
    private boolean validateEmailAddress(EditText etEmail, TextView tvEmailError) {
        // This single-field version follows the same three checks as validateEmailPair. Only the
        // last check, which needs non-empty text that is not rejected as invalid, clears the error
        // and returns true.
        boolean valid = false;
        if (etEmail.getText().toString().trim().length() <= 0) {
            etEmail.setBackgroundResource(R.drawable.edittext_baseline_error);
            tvEmailError.setText(getString(R.string.signup_emailblank));
        }
        if (etEmail.getText().toString().trim().length() > 0 && AppUtils.isNotValidEmail(etEmail.getText().toString())) {
            etEmail.setBackgroundResource(R.drawable.edittext_baseline_error);
            tvEmailError.setText(getString(R.string.signup_email_invalid));
        }
        if (etEmail.getText().toString().trim().length() > 0 && !AppUtils.isNotValidEmail(etEmail.getText().toString().trim())) {
            etEmail.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            tvEmailError.setText("");
            valid = true;
        }

        return valid;

    }

    /**
     * The user is marked registered but not verified, and the resend time is stored in whole
     * seconds. Example: 1234567890 ms is stored as 1234567.
     */
    final void navigateToVerification(String oldEmail, String oldDevice) {
        // Store registration flags in preferences
        prefsEditor.putBoolean(getString(R.string.pref_registered), true);

        prefsEditor.putBoolean(getString(R.string.pref_verified), false);
        prefsEditor.putLong(getString(R.string.pref_resendOTPTime), System.currentTimeMillis() / 1000);

        // Saving original email, device id
        prefsEditor.putString(getString(R.string.pref_verificationparam_sentoemail), oldEmail);
        prefsEditor.putString(getString(R.string.pref_verificationparam_sentodevice), oldDevice);
        // This writes the userId field, not a parameter. It must already be set by the check's
        // callback, handleAlreadyRegistered or showAlreadyRegisteredDialog before this runs.
        prefsEditor.putString(getString(R.string.pref_verificationparam_userid), userId);
        prefsEditor.putString(getString(R.string.pref_verificationparam_newemail), newEmail);

        // apply commits the edits in memory at once and writes them to disk in the background, so
        // the verification screen can read them as soon as it starts.
        prefsEditor.apply();

        // Navigate to Otp screen
        Intent otpIntent = new Intent(ActivityAlreadyRegistered.this,
                ActivityVerification.class);
        // onActivityResult checks for request code 0 and finishes this screen when the
        // verification screen returns.
        startActivityForResult(otpIntent, 0);
        overridePendingTransition(0, 0);
    }

    /**
     * This clears the busy state set by submitForm and submitOtpChanges, but the progress bar
     * keeps the visibility they gave it.
     */
    final void resetForm() {
        progressBar.stopProgress();
        registering = false;
        mobileInput.setEnabled(true);
        emailInput.setEnabled(true);
    }

    /**
     * Method To check Google Play Service availability.
     * If device is supported, starts the service that generates the device token
     */
    private void checkPlayServicesAndRegister() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // On this path, both the unavailable and the cancelled cases, no request is sent from this
        // method, and the busy state is cleared.
        if (resultCode != ConnectionResult.SUCCESS) {
            resetForm();
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // 9000 is passed as the request code for the Play Services error dialog. If the
                // user cancels that dialog, the alert about cancelled services is shown.
                Dialog gpDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000, new DialogInterface.OnCancelListener() {
                            @Override public void onCancel(DialogInterface dialog) {
                                showAlertDialog(getString(R.string.msg_alert), getString(R.string.playservice_cancelled));
                            }
                        });
                gpDialog.show();
            } else {
                showAlertDialog(getString(R.string.msg_alert), getString(R.string.playservice_cancelled));
            }
        } else {
            // Start receiver to receive token from service
            registerReceiver(tokenReceiver, new IntentFilter("receiverTokenAvailableAlreadyReg"));
            // The receiver is registered before the service starts, so it is already listening
            // when the service runs. The fromClass extra is sent with the value splashScreen.
            startService(new Intent(this, RegistrationIntentService.class).putExtra("fromClass", "splashScreen"));
        }
    }

    /**
     * BroadcastReceiver to check if token has been received or not
     */
    BroadcastReceiver tokenReceiver = new TokenCheckReceiver(this);

    /**
     * This dialog has one email input. Unlike showMobileChangeDialog it does not request focus on
     * the input, but it still asks for the keyboard.
     */
    final void showEmailChangeDialog() {
        final AppCompatDialog emailChangeDialog = new AppCompatDialog(this, R.style.appCompatDialog);
        emailChangeDialog.setContentView(R.layout.layout_already_emailchange);
        emailChangeDialog.setTitle(getString(R.string.signup_emailblank));
        emailChangeDialog.setCancelable(true);
        emailChangeDialog.setCanceledOnTouchOutside(false);

        TextView tvPositiveButton = (TextView) emailChangeDialog.findViewById(R.id.text_emailchange_right);
        TextView tvNegativeButton = (TextView) emailChangeDialog.findViewById(R.id.text_emailchange_left);
        EditText etChangeEmail = (EditText) emailChangeDialog.findViewById(R.id.edittext_emailchange);
        TextView tvChangeEmailError = (TextView) emailChangeDialog.findViewById(R.id.textview_emailchange_error);

        tvPositiveButton.setText(getString(R.string.msg_ok));
        tvNegativeButton.setText(getString(R.string.msg_cancel));

        tvPositiveButton.setOnClickListener(new ContactInputClickListener(this, etChangeEmail, tvChangeEmailError, emailChangeDialog));
        tvNegativeButton.setOnClickListener(new RegisteredDismissClickListener(this,
                emailChangeDialog));

        emailChangeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        emailChangeDialog.show();
    }

    /**
     * This dialog takes a new mobile and a new email together, each with its own error label. Both
     * are passed, with the dialog, to RegistrationSubmitListener.
     */
    final void showBothChangeDialog() {
        final AppCompatDialog bothChangeDialog = new AppCompatDialog(this, R.style.appCompatDialogWithoutTitle);
        bothChangeDialog.setContentView(R.layout.layout_already_bothchange);
        bothChangeDialog.setTitle(getString(R.string.bothchange_header));
        bothChangeDialog.setCancelable(true);
        bothChangeDialog.setCanceledOnTouchOutside(false);

        TextView tvPositiveButton = (TextView) bothChangeDialog.findViewById(R.id.text_bothchange_right);
        TextView tvNegativeButton = (TextView) bothChangeDialog.findViewById(R.id.text_bothchange_left);
        EditText etBothChangeMob = (EditText) bothChangeDialog.findViewById(R.id.edittext_bothchange_mob);
        TextView tvBothChangeMobError = (TextView) bothChangeDialog.findViewById(R.id.textview_bothchange_merror);
        EditText etBothChangeEmail = (EditText) bothChangeDialog.findViewById(R.id.edittext_bothchange_email);
        TextView tvBothChangeEmailError = (TextView) bothChangeDialog.findViewById(R.id.textview_bothchange_eerror);

        tvPositiveButton.setText(getString(R.string.msg_ok));
        tvNegativeButton.setText(getString(R.string.msg_cancel));

        tvPositiveButton.setOnClickListener(new RegistrationSubmitListener(this, etBothChangeMob, tvBothChangeMobError,
                etBothChangeEmail, tvBothChangeEmailError, bothChangeDialog));
        tvNegativeButton.setOnClickListener(new AlreadyRegisteredDismissListener(this,
                bothChangeDialog));

        bothChangeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        bothChangeDialog.show();
    }

    /**
     * This callback receives the updateProfile response and is built with this activity.
     */
    Callback<PojoUpdateProfile> otpCallback = new RegistrationCallback(this);

    /**
     * It sets the same busy state as submitForm, then sends a profile update built only from
     * fields that earlier steps filled.
     */
    final void submitOtpChanges() {
        registering = true;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startProgress();
        mobileInput.setEnabled(false);
        emailInput.setEnabled(false);

        // Example, device-only path: changedMobile, changedEmail and all three old values are
        // empty and go as null. userIdParam carries the returned id, and forceChange is sent as
        // the string false unless something has set it.
        String device = "android", deviceId = new DeviceInfo(this).getDeviceId().toString();

        // Profile update request; empty values are sent as null
        String dtoken = prefs.getString(getString(R.string.Devce_token), "");

        ((MyApplication) getApplicationContext()).getApiService()
                .updateProfile(!TextUtils.isEmpty(changedMobile) ? changedMobile : null,
                !TextUtils.isEmpty(changedEmail) ? changedEmail : null,
                !TextUtils.isEmpty(changedDevice) ? changedDevice : null,
                !TextUtils.isEmpty(userIdParam) ? userIdParam : null,
                !TextUtils.isEmpty(oldMobile) ? oldMobile : null,
                !TextUtils.isEmpty(oldEmail) ? oldEmail : null,
                !TextUtils.isEmpty(oldDevice) ? oldDevice : null,
                forceChange ? "true" : "false",
                dtoken, device, deviceId,
                otpCallback);
    }

    /**
     * It performs the same four steps as resetForm.
     */
    final void resetState() {
        progressBar.stopProgress();
        registering = false;
        mobileInput.setEnabled(true);
        emailInput.setEnabled(true);
    }

    /**
     * The message is a fixed app string, not the server's text. Yes goes to
     * ReRegisterDialogListener and no to AlreadyRegisteredOkListener, and both receive only the
     * activity.
     */
    final void showDeviceChangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getString(R.string.msg_alert));
        builder.setMessage(getString(R.string.devicechange_alert));
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_alert);

        builder.setPositiveButton(getString(R.string.msg_yes),
                new ReRegisterDialogListener(this));
        builder.setNegativeButton(getString(R.string.msg_no),
                new AlreadyRegisteredOkListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Same length rules as validateMobileNumber, but package-visible and reading strings through
     * getResources. Its valid branch tests only length of 10 or more, which already means the text
     * is non-empty.
     */
    boolean validateMobileInput(EditText etMobile, TextView tvMobileError) {
        boolean valid = false;
        if (etMobile.getText().toString().trim().length() <= 0) {
            etMobile.setBackgroundResource(R.drawable.edittext_baseline_error);
            tvMobileError.setText(getResources().getString(R.string.signup_mobno_blank));
        }
        if (etMobile.getText().toString().trim().length() > 0 && (etMobile.getText().toString().trim().length() < 10)) {

            etMobile.setBackgroundResource(R.drawable.edittext_baseline_error);
            tvMobileError.setText(getResources().getString(R.string.signup_mobno_invalid));
        }
        if (etMobile.getText().toString().trim().length() >=10) {
            etMobile.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            tvMobileError.setText("");
            valid = true;
        }

        return valid;
    }

    /**
     * Method to verify if email address is valid or not
     * @param etEmail EditText variable in activity
     * @param tvEmailError Corresponding key error textview
     * @return Valid/invalid boolean value
     */
    boolean validateEmailInput(EditText etEmail, TextView tvEmailError) {
        // Same checks as validateEmailAddress, but package-visible, so listener classes in this
        // package can call it.
        boolean valid = false;
        if (etEmail.getText().toString().trim().length() <= 0) {
            etEmail.setBackgroundResource(R.drawable.edittext_baseline_error);
            tvEmailError.setText(getResources().getString(R.string.signup_emailblank));
        }
        if (etEmail.getText().toString().trim().length() > 0 && AppUtils.isNotValidEmail(etEmail.getText().toString())) {
            etEmail.setBackgroundResource(R.drawable.edittext_baseline_error);
            tvEmailError.setText(getResources().getString(R.string.signup_email_invalid));
        }
        if (etEmail.getText().toString().trim().length() > 0 && !AppUtils.isNotValidEmail(etEmail.getText().toString().trim())) {
            etEmail.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            tvEmailError.setText("");
            valid = true;
        }
        return valid;

    }

    /**
     * Finish once the verification screen returns
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any result from the verification screen, including
        // a cancel, finishes this screen.
        if (requestCode == 0) {
            finish();
        }
    }

    /**
     * Default methods from activity
     */
    @Override
    public void onBackPressed() {
        // CLEAR_TOP closes any activities above an existing signup screen in the task. The
        // fromAlready extra is sent with the value fromAlready.
        startActivity(new Intent(this, ActivitySignUp.class)
                .putExtra("fromAlready", "fromAlready")
                .putExtra("signupMobile", signupMobile)
                .putExtra("signupEmail", signupEmail)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(0, 0);
        // finish runs right after the signup screen is started, so this screen does not stay on
        // the back stack.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_registered);

        // Send GA event
        ((MyApplication) getApplicationContext())
                .trackEvent(getString(R.string.ga_alreadyregistered), getString(R.string.ga_taglist_onload_action),
                        getString(R.string.ga_taglist_onload_label));
        // Add mobile number and emailid from signup page
        signupMobile = getIntent().getStringExtra("signupMobile");
        signupEmail = getIntent().getStringExtra("signupEmail");

        // initViews must run before setupListeners, because setupListeners uses
        // alreadyRegisteredText, which initViews assigns; in the other order it would throw a
        // NullPointerException.
        initViews();
        setupListeners();

        // Add activity to the application's activity list
        ((MyApplication) getApplicationContext()).activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Remove activity from the application's activity list
        if ((((MyApplication) getApplicationContext()).activities != null) && (((MyApplication) getApplicationContext()).activities.size() > 0) &&
                ((MyApplication) getApplicationContext()).activities.contains(this)) {
            // indexOf compares with equals and returns the first match, so only that one entry is
            // removed by index.
            int index = ((MyApplication) getApplicationContext()).activities.indexOf(this);
            ((MyApplication) getApplicationContext()).activities.remove(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar is set up again on every resume, before submitForm or submitOtpChanges
        // can use it.
        setupProgressBar();
        setCurrentClass(getString(R.string.header_alreadyreg));
    }
}

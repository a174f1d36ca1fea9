/*
 * Collects a mobile number and an email, checks them, and registers the user and the device with
 * the server. submitSignUp validates the fields and locks the form. When a device token is already
 * stored it registers at once. Otherwise it first checks Play Services, registers tokenReceiver
 * for the "receiverTokenAvailableSignup" broadcast and starts RegistrationIntentService.
 * registerDevice sends the fields, token and device id to the API with signUpCallback, and
 * enableForm unlocks the form. The already-registered link saves the typed values to preferences
 * and hands them to the next screen as extras.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.belririo.application.MyApplication;
import com.belririo.constants.DeviceInfo;
import com.belririo.pojo.PojoSignup;
import com.belririo.util.AppUtils;
import com.belririo.util.NetworkUtils;

import retrofit.Callback;

public class ActivitySignUp extends NoteBaseActivity {

    RelativeLayout rootLayout;
    TextView alreadyRegisteredText;
    TextView signUpButton;
    EditText mobileInput;
    EditText emailInput;

    private TextInputLayout mobileLayout;
    private TextInputLayout emailLayout;

    /**
     * Start empty and are replaced by the "signupMobile" and "signupEmail" extras when the launch
     * intent carries "fromAlready"; openAlreadyRegistered sends the same two keys.
     */
    private String prefillMobile = "";
    private String prefillEmail = "";

    /**
     * True while a registration attempt runs; submitSignUp sets it and enableForm clears it.
     */
    boolean registering = false;

    /**
     * The sign-up button and the already-registered link share this listener, which is built with
     * this activity before onCreate runs.
     */
    private View.OnClickListener buttonClickListener = new SignUpClickListener(this);
    Callback<PojoSignup> signUpCallback = new SignUpResponseCallback(this);
    BroadcastReceiver tokenReceiver = new SignUpConnectivityReceiver(this);

    /**
     * Function to initialize the views
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.signup_header);
        setSupportActionBar(toolbar);
        TextView headerText = (TextView) toolbar.findViewById(R.id.appbar_title);
        headerText.setText(getString(R.string.header_signup));
        rootLayout = (RelativeLayout) findViewById(R.id.relative_signup);
        alreadyRegisteredText = (TextView) findViewById(R.id.textview_signup_already);
        signUpButton = (TextView) findViewById(R.id.textview_signup);
        mobileInput = (EditText) findViewById(R.id.edittext_signup_mob);
        emailInput = (EditText) findViewById(R.id.edittext_signup_email);
        mobileLayout = (TextInputLayout) findViewById(R.id.inputlayout_signup_mob);
        emailLayout = (TextInputLayout) findViewById(R.id.inputlayout_signup_email);

        mobileInput.setText(prefillMobile);
        emailInput.setText(prefillEmail);
        // The link text is underlined through an HTML u tag.
        alreadyRegisteredText.setText(Html.fromHtml("<u>Already registered?</u>"));
        MyApplication.getDatabase().open();
        selectEndOfText(mobileInput);
        markFieldValid(mobileLayout, mobileInput);
        markFieldValid(emailLayout, emailInput);
    }

    /**
     * Function to bind the listeners to the views
     */
    private void bindListeners() {
        signUpButton.setOnClickListener(buttonClickListener);
        alreadyRegisteredText.setOnClickListener(buttonClickListener);
    }

    /**
     * Function to validate the form and submit the signup data
     */
    final void submitSignUp() {

        // Check the form fields validation
        if (validateSignupFields(mobileInput, emailInput, mobileLayout, emailLayout)) {
            // If all the fields are valid, call for the server for signup
            if (!NetworkUtils.isNetworkAvailable(this)) {
                // Without a connection only a snackbar appears; the form stays enabled and
                // registering stays false.
                AppUtils.showSnackbar(rootLayout, getString(R.string.msg_noconnection));
            } else {
                ((MyApplication) this.getApplicationContext()).trackEvent(getString(R.string.ga_signupscreen),
                        getString(R.string.ga_signup_signin_action),
                        getString(R.string.ga_signup_signin_label));
                // From here the form is locked: the flag is set, the progress bar is shown and
                // started, and both fields are disabled until enableForm runs.
                registering = true;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startProgress();
                mobileInput.setEnabled(false);
                emailInput.setEnabled(false);

                // An empty stored token sends the flow through the Play Services check and the
                // token service; a stored token is used directly.
                if (TextUtils.isEmpty(prefs.getString(getString(R.string.Devce_token), ""))) {
                    checkPlayServicesAndRegister();
                } else {
                    registerDevice();
                }
            }
        }
    }

    /**
     * Function to launch already activated registration screen
     */
    final void openAlreadyRegistered() {
        ((MyApplication) this.getApplicationContext()).trackEvent(getString(R.string.ga_signupscreen),
                getString(R.string.ga_signup_alreadyreg_action),
                getString(R.string.ga_signup_alreadyreg_label));
        // The trimmed values are saved to preferences and also passed as extras; this screen then
        // finishes, so back does not return to it.
        prefsEditor.putString(getString(R.string.pref_mobileNumber), mobileInput.getText().toString().trim());
        prefsEditor.putString(getString(R.string.pref_emailAddress), emailInput.getText().toString().trim());
        prefsEditor.apply();
        startActivity(new Intent(this, ActivityAlreadyRegistered.class)
                .putExtra("signupMobile", mobileInput.getText().toString().trim())
                .putExtra("signupEmail", emailInput.getText().toString().trim()));
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Function to register the device on the server
     */
    final void registerDevice() {
        // The device id from DeviceInfo is sent as a string with the trimmed email and mobile, the
        // stored token or an empty string, and the fixed type "android"; the response goes to
        // signUpCallback.
        DeviceInfo info = new DeviceInfo(this);
        String deviceID = info.getDeviceId().toString();
        ((MyApplication) this.getApplicationContext()).getApiService().registerUser(emailInput.getText().toString().trim(),
                mobileInput.getText().toString().trim(),
                prefs.getString(getString(R.string.Devce_token), ""),
                "android",
                deviceID,
                signUpCallback);
    }

    /**
     * Stops the progress animation, clears the flag and re-enables both fields;
     * checkPlayServicesAndRegister calls it when Play Services is unavailable.
     */
    final void enableForm() {
        progressBar.stopProgress();
        registering = false;
        mobileInput.setEnabled(true);
        emailInput.setEnabled(true);
    }

    /**
     * Function to check if google play services is installed in the device SDK
     */
    private void checkPlayServicesAndRegister() {
        int checkPlayServics = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A recoverable Play Services error shows the platform dialog with request code 9000, and
        // any other error shows a plain alert. In both cases no registration starts here and the
        // fields are enabled again.
        if (checkPlayServics != ConnectionResult.SUCCESS) {
            enableForm();
            if (GooglePlayServicesUtil.isUserRecoverableError(checkPlayServics)) {
                GooglePlayServicesUtil.getErrorDialog(checkPlayServics, this, 9000, new SignUpCancelListener(this)).show();
            } else {
                showAlertDialog(getString(R.string.msg_alert), getString(R.string.playservice_cancelled));
            }
        } else {
            // The receiver is registered before the service starts, so the token broadcast cannot
            // arrive before anything listens for it.
            registerReceiver(tokenReceiver, new IntentFilter("receiverTokenAvailableSignup"));
            // The service gets the same "fromClass" extra that the splash screen sends.
            startService(new Intent(this, RegistrationIntentService.class).putExtra("fromClass", "splashScreen"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 closes this screen; the Play Services dialog uses 9000 and so does not
        // reach this branch.
        if (requestCode == 0) {
            finish();
        }
    }

    /**
     * Overrides back press event
     */
    @Override
    public void onBackPressed() {
        // Closes the screen with finish alone; super.onBackPressed is not called.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ((MyApplication) this.getApplicationContext()).trackEvent(getString(R.string.ga_signupscreen),
                getString(R.string.ga_taglist_onload_action),
                getString(R.string.ga_taglist_onload_label));
        // The extras are read only when "fromAlready" is present, and before initViews writes the
        // prefill values into the fields.
        if (getIntent().hasExtra("fromAlready")) {
            prefillMobile = getIntent().getStringExtra("signupMobile");
            prefillEmail = getIntent().getStringExtra("signupEmail");
        }
        initViews();
        bindListeners();

        ((MyApplication) this.getApplicationContext()).activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes this instance from the shared list it joined in onCreate, and skips the removal
        // when the list is null, empty or lacks it.
        if (((MyApplication) this.getApplicationContext()).activities != null) {
            if (((MyApplication) this.getApplicationContext()).activities.size() > 0) {
                if (((MyApplication) this.getApplicationContext()).activities.contains(this)) {
                    int i = ((MyApplication) this.getApplicationContext()).activities.indexOf(this);
                    ((MyApplication) this.getApplicationContext()).activities.remove(i);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupProgressBar();
        setCurrentClass(getString(R.string.header_signup));
    }
}

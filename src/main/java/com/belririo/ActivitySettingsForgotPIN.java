/*
 * PIN-reset screen: validateInputs checks a 4-character OTP and a new PIN entered twice.
 * submitForgotPin then sends the OTP, the stored mobile number and the new PIN to
 * authenticateEmailOtp, and forgotPinAuthCallback gets the reply. While that request runs, the
 * three fields are disabled and the progress bar runs, and hideProgress restores them. Unlike the
 * change-PIN screen, nothing is compared with the locally stored PIN.
 */
package com.belririo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoSettings;
import com.belririo.pojo.PojoSettingsForgotPinAuthenticate;

import retrofit.Callback;

/**
 * PIN reset screen, takes an OTP and the new PIN entered twice
 */

public class ActivitySettingsForgotPIN extends NoteBaseActivity {
    //Main layout
    RelativeLayout layout;
    EditText newPinInput;
    EditText confirmPinInput;
    TextView continueButton;


    //Value variables
    boolean inProgress = false;

    //Click listener
    private View.OnClickListener clickListener = new ForgotPinClickListener(this);

    //Callback for retrofit
    Callback<PojoSettingsForgotPinAuthenticate> forgotPinAuthCallback = new ForgotPinAuthCallback(this);


    //Layout variables
    private EditText otpInput;
    private TextView otpError;
    private TextView newPinError;
    private TextView confirmPinError;

    //Initialize views
    private void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.settings_forgotpin_header);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.appbar_title);
        toolbarTitle.setText(getString(R.string.header_folderlock_forgotpin));

        //Main layout
        layout = (RelativeLayout) findViewById(R.id.relative_settings_forgotpin);

        //Editfields
        otpInput = (EditText) findViewById(R.id.edittext_forgotpin_otp);
        newPinInput = (EditText) findViewById(R.id.edittext_forgotpin_new);
        confirmPinInput = (EditText) findViewById(R.id.edittext_forgotpin_confirm);

        //Buttons
        continueButton = (TextView) findViewById(R.id.textview_forgotpin_continue);

        //Textviews
        otpError = (TextView) findViewById(R.id.textview_forgotpin_otperror);
        newPinError = (TextView) findViewById(R.id.textview_forgotpin_newerror);
        confirmPinError = (TextView) findViewById(R.id.textview_forgotpin_confirmerr);
    }

    private void setClickListeners() {
        continueButton.setOnClickListener(clickListener);
    }

    /**
     * Every field is checked on each call, so all errors appear together. valid starts false, and
     * only an OTP of exactly 4 trimmed characters sets it true. The new and confirm checks can
     * only clear it. Example: OTP "12" shows the length error and leaves valid false, yet both PIN
     * fields still get their own messages.
     */
    final boolean validateInputs() {
        boolean valid = false;

        //OTP

        if (otpInput.getText().toString().trim().length() <= 0) {
            otpInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            otpError.setText(getString(R.string.settings_changepin_otp_blank));
        }

        // Short or blank OTPs mark the field but leave valid at its starting false.
        if (otpInput.getText().toString().trim().length() > 0 && otpInput.getText().toString().trim().length() < 4) {
            otpInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            otpError.setText(getString(R.string.settings_changepin_otp_lengtherror));
        }

        if (otpInput.getText().toString().trim().length() > 0 && otpInput.getText().toString().trim().length() == 4) {
            otpInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            otpError.setText("");
            valid = true;
        }


        //New Pin

        if (newPinInput.getText().toString().trim().length() <= 0) {
            newPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            newPinError.setText(getString(R.string.settings_changepin_newpin_blank));
            valid = false;
        }

        if (newPinInput.getText().toString().trim().length() > 0 && newPinInput.getText().toString().trim().length() < 4) {
            newPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            newPinError.setText(getString(R.string.settings_changepin_newpin_lengtherror));
            valid = false;
        }

        // A 4-character new PIN clears its error mark but leaves valid as it was.
        if (newPinInput.getText().toString().trim().length() > 0 && newPinInput.getText().toString().trim().length() == 4) {
            newPinInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            newPinError.setText("");
        }

        //Confirm new Pin

        if (confirmPinInput.getText().toString().trim().length() <= 0) {
            confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            confirmPinError.setText(getString(R.string.settings_changepin_confirmnewpin_blank));
            valid = false;
        }

        if (confirmPinInput.getText().toString().trim().length() > 0 && confirmPinInput.getText().toString().trim().length() < 4) {
            confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            confirmPinError.setText(getString(R.string.settings_changepin_confirmnewpin_lengtherror));
            valid = false;
        }

        if (confirmPinInput.getText().toString().trim().length() > 0 && confirmPinInput.getText().toString().trim().length() == 4) {
            confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            confirmPinError.setText("");
        }

        // Runs only when all three lengths passed. The result then depends on new and confirm
        // being equal, ignoring case: "5678" and "5678" pass, while "5678" and "5687" show the
        // mismatch message.
        if (valid) {
            if (!newPinInput.getText().toString().trim().equalsIgnoreCase(confirmPinInput.getText().toString().trim())) {
                confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
                confirmPinError.setText(getString(R.string.settings_changepin_newconfirmpinmismatch));
                valid = false;
            } else {
                confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
                confirmPinError.setText("");
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Input is disabled and progress started before sending, so the values cannot change
     * mid-request.
     */
    final void submitForgotPin() {
        String mobile = "";
        PojoSettings settings = MyApplication.getDatabase().getSettings();
        // The mobile number falls back to empty when no settings row exists.
        if (settings != null) mobile = settings.getMobile_no();

        inProgress = true;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startProgress();
        otpInput.setEnabled(false);
        newPinInput.setEnabled(false);
        confirmPinInput.setEnabled(false);

        //Access change pin retrofit here
        ((MyApplication) getApplicationContext()).getApiService().authenticateEmailOtp(otpInput.getText().toString().trim(), mobile, newPinInput.getText().toString().trim(), forgotPinAuthCallback);
    }

    /**
     * Reverses the setup in submitForgotPin: it stops the bar, clears inProgress and re-enables
     * the fields.
     */
    final void hideProgress() {
        progressBar.stopProgress();
        inProgress = false;
        otpInput.setEnabled(true);
        newPinInput.setEnabled(true);
        confirmPinInput.setEnabled(true);
    }

    //------------------------------- Overriden methods -----------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_forgotpin);

        ((MyApplication) getApplicationContext()).trackEvent(getString(R.string.ga_settings_forgotpin), getString(R.string.ga_taglist_onload_action), getString(R.string.ga_taglist_onload_label));
        // Views are looked up only after setContentView has set the layout, and click listeners
        // only after the views exist.
        initViews();
        setClickListeners();
        ((MyApplication) getApplicationContext()).activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (((MyApplication) getApplicationContext()).activities != null && ((MyApplication) getApplicationContext()).activities.size() > 0)
            if (((MyApplication) getApplicationContext()).activities.contains(this)) {
                // Takes this screen out of the application's activity list that onCreate added it
                // to.
                int pos = ((MyApplication) getApplicationContext()).activities.indexOf(ActivitySettingsForgotPIN.this);
                ((MyApplication) getApplicationContext()).activities.remove(pos);
            }
    }


    @Override
    protected void onResume() {
        super.onResume();
        setupProgressBar();
        setCurrentClass(getString(R.string.header_folderlock_forgotpin));
    }
}

/*
 * Change-PIN screen: validateInputs checks the old, new and confirm fields, and submitChangePin
 * sends the new PIN to the server through setAccessPin. The old entry is compared only with the
 * password in the local settings row, so the request carries just the mobile number, the new PIN
 * and device details. submitChangePin disables the three fields and starts the progress bar, and
 * hideProgress reverses exactly those steps. The continue button's ChangePinClickListener is
 * handed this activity, and changePinCallback receives the server reply.
 */
package com.belririo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoSettings;
import com.belririo.pojo.PojoSettingsSetPin;

import retrofit.Callback;

/**
 * Page for change password, requires old password new password and new password re entered
 */

public class ActivitySettingsChangePIN extends NoteBaseActivity {
    //Main layout
    RelativeLayout layout;
    EditText newPinInput;
    TextView continueButton;

    //Value variables
    boolean inProgress = false;

    //Layout variables
    private EditText oldPinInput;
    private EditText confirmPinInput;
    private TextView oldPinError;
    private TextView newPinError;
    private TextView confirmPinError;

    //Click listeners
    private View.OnClickListener clickListener = new ChangePinClickListener(ActivitySettingsChangePIN.this);

    //Callbacks for retrofit
    Callback<PojoSettingsSetPin> changePinCallback = new ChangePinCallback(this);

    //Initialize the views
    private void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.settings_changepin_header);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.appbar_title);
        toolbarTitle.setText(getString(R.string.header_folderlock_changepin));

        //Main layout
        layout = (RelativeLayout) findViewById(R.id.relative_settings_changepin);

        //Editfields
        oldPinInput = (EditText) findViewById(R.id.edittext_changepin_oldpin);
        newPinInput = (EditText) findViewById(R.id.edittext_changepin_newpin);
        confirmPinInput = (EditText) findViewById(R.id.edittext_changepin_confirmpin);

        //Buttons
        continueButton = (TextView) findViewById(R.id.textview_changepin_continue);

        //Textviews
        oldPinError = (TextView) findViewById(R.id.textview_changepin_oldpinerror);
        newPinError = (TextView) findViewById(R.id.textview_changepin_newpinerror);
        confirmPinError = (TextView) findViewById(R.id.textview_changepin_confirmerr);
    }

    private void setClickListeners() {
        continueButton.setOnClickListener(clickListener);
    }

    /**
     * Every field is checked on every call, so all errors show at once instead of stopping at the
     * first. Each entry must be exactly 4 characters after trimming, and blank and 1–3 characters
     * get separate messages. Only the old-PIN length check can set valid to true, while the new
     * and confirm checks can only clear it. The cross checks run only when all three lengths pass.
     */
    final boolean validateInputs() {
        boolean valid = false;

        String oldPin = "";
        PojoSettings settings = MyApplication.getDatabase().getSettings();
        // With no settings row, oldPin stays empty, so no 4-character entry can match it later.
        if (settings != null) oldPin = settings.getPassword();

        //Old password
        if (oldPinInput.getText().toString().trim().length() <= 0) {
            // The blank and short cases mark the field and set a message, but they leave valid to
            // the length-4 check below.
            oldPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            oldPinError.setText(getString(R.string.settings_changepin_oldpin_blank));
        }

        if (oldPinInput.getText().toString().trim().length() > 0 && oldPinInput.getText().toString().trim().length() < 4) {
            oldPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            oldPinError.setText(getString(R.string.settings_changepin_oldpin_lengtherror));
        }

        // The else branch makes any length other than 4 fail, whatever message is shown.
        if (oldPinInput.getText().toString().trim().length() > 0 && oldPinInput.getText().toString().trim().length() == 4) {
            oldPinInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            oldPinError.setText("");
            valid = true;
        } else valid = false;

        //New password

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

        // A 4-character new PIN clears its own error mark but does not raise valid.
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

        // Example: with stored "1234", the entries old "1234", new "5678" and confirm "5678" pass
        // all three checks. Old "1234" with new "1234" fails the same-PIN check. New "5678" with
        // confirm "5679" fails the match check.
        if (valid) {
            //Check if pins match
            if (!oldPin.equals(oldPinInput.getText().toString().trim())) {
                oldPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
                oldPinError.setText(getString(R.string.settings_changepin_pinmismatch));
                valid = false;
            }

            // New and confirm are compared ignoring case, while the stored-PIN and same-PIN checks
            // are case-sensitive.
            if (!newPinInput.getText().toString().trim().equalsIgnoreCase(confirmPinInput.getText().toString().trim())) {
                confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
                confirmPinError.setText(getString(R.string.settings_changepin_newconfirmpinmismatch));
                valid = false;
            }

            if (oldPinInput.getText().toString().trim().equals(newPinInput.getText().toString().trim())) {
                newPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
                newPinError.setText(getString(R.string.settings_changepin_oldnewsameerror));
                valid = false;
            }

            // Restates the three checks above. When all of them hold, it clears every error mark
            // and sets valid back to true.
            if (oldPin.equals(oldPinInput.getText().toString().trim())
                    && newPinInput.getText().toString().trim().equalsIgnoreCase(confirmPinInput.getText().toString().trim())
                    && !oldPinInput.getText().toString().trim().equals(newPinInput.getText().toString().trim())) {
                oldPinInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
                oldPinError.setText("");
                newPinInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
                newPinError.setText("");
                confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
                confirmPinError.setText("");
                valid = true;
            }
        }

        return valid;
    }

    /**
     * The fields are disabled and the bar started before the request, so the inputs cannot change
     * while it is pending. The stored mobile number falls back to empty when no settings row
     * exists.
     */
    final void submitChangePin() {
        String mobile = "";
        PojoSettings settings = MyApplication.getDatabase().getSettings();
        if (settings != null) mobile = settings.getMobile_no();

        JsonObject object = new JsonObject();
        inProgress = true;
        oldPinInput.setEnabled(false);
        newPinInput.setEnabled(false);
        confirmPinInput.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startProgress();

        // The body is built as a JSON object and passed to setAccessPin as its string form.
        object.addProperty("mobile", mobile);
        // The "password" property carries the new PIN, and the old PIN is not sent at all.
        object.addProperty("password", newPinInput.getText().toString().trim());
        // The device token is empty if no token has been saved in preferences.
        object.addProperty("device_token", prefs.getString(getString(R.string.Devce_token), ""));
        object.addProperty("device_type", "android");

        //Call change pin service here
        ((MyApplication) getApplicationContext()).getApiService().setAccessPin(object.toString(), changePinCallback);
    }

    /**
     * Undoes the state set at the top of submitChangePin: it clears inProgress, re-enables the
     * three fields and stops the bar.
     */
    final void hideProgress() {
        inProgress = false;
        oldPinInput.setEnabled(true);
        newPinInput.setEnabled(true);
        confirmPinInput.setEnabled(true);
        progressBar.stopProgress();
    }

    //------------------------------ Override methods -----------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes before initViews because initViews looks its views up in this
        // layout.
        setContentView(R.layout.activity_settings_changepin);
        initViews();
        setClickListeners();

        ((MyApplication) getApplicationContext()).trackEvent(getString(R.string.ga_settings_changepin), getString(R.string.ga_taglist_onload_action), getString(R.string.ga_taglist_onload_label));
        ((MyApplication) getApplicationContext()).activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (((MyApplication) getApplicationContext()).activities != null && ((MyApplication) getApplicationContext()).activities.size() > 0)
            if (((MyApplication) getApplicationContext()).activities.contains(this)) {
                // Takes this screen out of the application's activity list that onCreate added it
                // to.
                int pos = ((MyApplication) getApplicationContext()).activities.indexOf(ActivitySettingsChangePIN.this);
                ((MyApplication) getApplicationContext()).activities.remove(pos);
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupProgressBar();
        setCurrentClass(getString(R.string.header_folderlock_changepin));
    }
}

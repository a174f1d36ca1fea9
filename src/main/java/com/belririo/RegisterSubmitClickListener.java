/*
 * Feeds the change dialog's inputs into the registration activity's request fields and then starts
 * the submission through submitOtpChanges.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Submit button of the email and device change dialog. Nothing is stored or sent unless the new and
 * registered email fields pass validation.
 */
class RegisterSubmitClickListener implements View.OnClickListener {

    private final ActivityAlreadyRegistered registerActivity;
    private final EditText newEmailInput;
    private final TextView newEmailError;
    private final EditText registeredEmailInput;
    private final TextView registeredEmailError;
    private final AppCompatDialog dialog;
    private final EditText mobileInput;

    RegisterSubmitClickListener(ActivityAlreadyRegistered registerActivity, EditText newEmailInput, TextView newEmailError, EditText registeredEmailInput, TextView registeredEmailError, AppCompatDialog dialog, EditText mobileInput) {
        this.registerActivity = registerActivity;
        this.newEmailInput = newEmailInput;
        this.newEmailError = newEmailError;
        this.registeredEmailInput = registeredEmailInput;
        this.registeredEmailError = registeredEmailError;
        this.dialog = dialog;
        this.mobileInput = mobileInput;
    }

    @Override
    public void onClick(View v) {
        // A false result from validateEmailPair ends the click with nothing assigned and the
        // dialog still open.
        if (registerActivity.validateEmailPair(newEmailInput, newEmailError, registeredEmailInput, registeredEmailError)) {
            // userIdParam is copied from userId and oldMobile is cleared before the trimmed inputs
            // are stored, so earlier values don't carry over into this request.
            registerActivity.userIdParam = registerActivity.userId;
            registerActivity.oldMobile = "";
            registerActivity.oldDevice = registeredEmailInput.getText().toString().trim();
            registerActivity.newEmail = registeredEmailInput.getText().toString().trim();
            dialog.dismiss();

            registerActivity.oldEmail = newEmailInput.getText().toString().trim();
            registerActivity.mobileValue = mobileInput.getText().toString().trim();
            // Every field is assigned before submitOtpChanges runs, so it sees only this click's
            // values, with surrounding spaces removed.
            registerActivity.submitOtpChanges();
        }
    }
}

package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Submit button of the registration dialog. Nothing is stored or sent unless the name and email
 * fields pass validation.
 */
class RegisterSubmitClickListener implements View.OnClickListener {

    private final ActivityAlreadyRegistered registerActivity;
    private final EditText nameInput;
    private final TextView nameError;
    private final EditText emailInput;
    private final TextView emailError;
    private final AppCompatDialog dialog;
    private final EditText passwordInput;

    RegisterSubmitClickListener(ActivityAlreadyRegistered registerActivity, EditText nameInput, TextView nameError, EditText emailInput, TextView emailError, AppCompatDialog dialog, EditText passwordInput) {
        this.registerActivity = registerActivity;
        this.nameInput = nameInput;
        this.nameError = nameError;
        this.emailInput = emailInput;
        this.emailError = emailError;
        this.dialog = dialog;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(View v) {
        if (registerActivity.validateEmailPair(nameInput, nameError, emailInput, emailError)) {
            // Each submission starts from the default login and an empty PIN. The trimmed email is
            // written to both userEmail and userEmailCopy.
            registerActivity.userIdParam = registerActivity.userId;
            registerActivity.oldMobile = "";
            registerActivity.oldDevice = emailInput.getText().toString().trim();
            registerActivity.newEmail = emailInput.getText().toString().trim();
            dialog.dismiss();

            registerActivity.oldEmail = nameInput.getText().toString().trim();
            // The password is trimmed as well, so leading or trailing spaces are never submitted.
            registerActivity.mobileValue = passwordInput.getText().toString().trim();
            registerActivity.submitOtpChanges();
        }
    }
}

/*
 * Routes clicks on the sign-up screen either to submitting the form or to opening the
 * already-registered flow.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class SignUpClickListener implements View.OnClickListener {

    final ActivitySignUp signUpActivity;

    SignUpClickListener(ActivitySignUp parentActivity) {
        signUpActivity = parentActivity;
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while registering is true, so the form can't be submitted twice;
        // clicks on other views do nothing.
        if (!signUpActivity.registering) {
            AppUtils.hideKeyboard(signUpActivity); // Hide the soft keyboard

            if (v == signUpActivity.signUpButton) {
                signUpActivity.submitSignUp();

            } else if(v == signUpActivity.alreadyRegisteredText) {
                signUpActivity.openAlreadyRegistered();
            }
        }
    }
}

/*
 * Closes the registration dialog it was built with when its button is clicked, leaving the
 * activity's fields untouched.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class RegisterDismissClickListener implements View.OnClickListener {

    private final ActivityAlreadyRegistered activity;
    private final AppCompatDialog dialog;

    RegisterDismissClickListener(ActivityAlreadyRegistered activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Holds an ActivityAlreadyRegistered together with a dialog and, on any click, dismisses that
 * dialog no matter which view was tapped.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

/**
 * This class closes the dialog.
 * 
 */
class RegisteredDismissClickListener implements View.OnClickListener {
    final ActivityAlreadyRegistered registered;
    final AppCompatDialog dialog;

    RegisteredDismissClickListener(ActivityAlreadyRegistered registered, AppCompatDialog dialog) {
        this.registered = registered;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}

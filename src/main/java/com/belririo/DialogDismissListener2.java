/*
 * Click handler that only dismisses the dialog it was built with, leaving the activity's fields
 * and whatever was typed into the dialog untouched.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {

    final ActivityAlreadyRegistered activity;
    final AppCompatDialog dialog;

    DialogDismissListener2(ActivityAlreadyRegistered activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

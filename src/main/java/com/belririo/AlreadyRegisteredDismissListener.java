/*
 * Click handler that dismisses the AppCompatDialog it was built with when the bound view is
 * tapped; activity and dialog are fixed per instance, so one listener serves one dialog.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class AlreadyRegisteredDismissListener implements View.OnClickListener {

    final ActivityAlreadyRegistered registeredActivity;
    final AppCompatDialog dialog;

    AlreadyRegisteredDismissListener(ActivityAlreadyRegistered registeredActivity, AppCompatDialog dialog) {
        this.registeredActivity = registeredActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // close dialog window
        dialog.dismiss();

    }

}

/*
 * Click handler that dismisses its dialog and then hides the soft keyboard for the activity. It
 * changes no note data and starts no other work itself.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.util.AppUtils;

class DismissRefreshListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;
    final AppCompatDialog dialog;

    DismissRefreshListener(ActivityNoteShareImage activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AppUtils.hideKeyboard(activity);
    }
}

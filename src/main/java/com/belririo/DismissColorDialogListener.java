/*
 * Click handler that hides the soft keyboard and then dismisses the activity's color dialog,
 * reading colorDialog from the activity at click time.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class DismissColorDialogListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;

    DismissColorDialogListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(activity);
        activity.colorDialog.dismiss();
    }
}

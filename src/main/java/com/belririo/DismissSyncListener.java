/*
 * Click handler that hides the keyboard and closes the activity's move-folder dialog, reading
 * moveFolderDialog from the activity when clicked.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class DismissSyncListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;

    DismissSyncListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(activity);
        activity.moveFolderDialog.dismiss();
    }
}

/*
 * Cancel button of the color dialog: hides the keyboard, then closes the dialog without choosing a
 * color.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class NoteShareCancelClickListener implements View.OnClickListener {

    private final ActivityNoteShare activity;

    NoteShareCancelClickListener(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(activity);
        activity.colorDialog.dismiss();
    }
}

package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.util.AppUtils;

/**
 * Click listener to handle the window close event
 */
class CloseDialogClickListener implements View.OnClickListener {

    final ActivityNoteShare activity;
    final AppCompatDialog dialog;

    CloseDialogClickListener(ActivityNoteShare activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The keyboard is hidden first, then the dialog dismissed; nothing entered in the dialog is
     * saved.
     */
    @Override
    public void onClick(View v) {

        // hide soft keyboard
        AppUtils.hideKeyboard(activity);

        // close dialog window
        dialog.dismiss();

    }

}

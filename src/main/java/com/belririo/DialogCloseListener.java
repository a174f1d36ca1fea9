/*
 * Button handler for an alert-style dialog that simply dismisses whichever dialog reports the
 * click, whatever button index is passed in.
 */
package com.belririo;

import android.content.DialogInterface;

/**
 * This class closes the dialog from ActivityNote.
 * 
 */
class DialogCloseListener implements DialogInterface.OnClickListener {
    final ActivityNote note;

    DialogCloseListener(ActivityNote note) {
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

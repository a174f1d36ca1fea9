/*
 * Negative-button style handler that just dismisses the dialog passed in, leaving the stored
 * activity and the button value untouched.
 */
package com.belririo;

import android.content.DialogInterface;

class ShareDialogNegativeListener implements DialogInterface.OnClickListener {

    final ActivityNoteShare activity;

    ShareDialogNegativeListener(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        // dismiss
        dialog.dismiss();

    }
}

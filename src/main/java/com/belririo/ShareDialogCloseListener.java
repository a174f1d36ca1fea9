/*
 * Dialog button handler that only dismisses the dialog it is called for, whichever button
 * triggered it; the stored activity is not used.
 */
package com.belririo;

import android.content.DialogInterface;

class ShareDialogCloseListener implements DialogInterface.OnClickListener {

    final ActivityNoteShare activity;

    ShareDialogCloseListener(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        // dismiss
        dialog.dismiss();

    }
}

/*
 * Dialog button handler that dismisses its dialog and nothing more; neither whichButton nor the
 * stored activity affects what it does.
 */
package com.belririo;

import android.content.DialogInterface;

class ShareDialogDismissListener implements DialogInterface.OnClickListener {

    final ActivityNoteShare activity;

    ShareDialogDismissListener(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        // dismiss
        dialog.dismiss();

    }
}

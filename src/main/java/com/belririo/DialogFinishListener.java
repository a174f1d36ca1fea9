/*
 * Dialog button handler that first dismisses the dialog and then finishes the activity, closing
 * the screen that showed it.
 */
package com.belririo;

import android.content.DialogInterface;

class DialogFinishListener implements DialogInterface.OnClickListener {

    final NoteBaseActivity activity;

    DialogFinishListener(NoteBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finish();
    }
}

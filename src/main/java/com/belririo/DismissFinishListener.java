/*
 * Alert-button handler that always dismisses the dialog. When it is built with finishAfterDismiss
 * true, it also finishes the activity; with false, pressing the button leaves the activity open.
 */
package com.belririo;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnClickListener {

    final ActivityNoteShareImage activity;
    final boolean finishAfterDismiss;

    DismissFinishListener(ActivityNoteShareImage activity, boolean finishAfterDismiss) {
        this.activity = activity;
        this.finishAfterDismiss = finishAfterDismiss;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (finishAfterDismiss) {
            activity.finish();
        }
    }

}

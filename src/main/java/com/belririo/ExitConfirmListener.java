/*
 * Alert-button handler that dismisses the dialog. Unless the activity has a share pending, it then
 * deletes unused image files and finishes the activity.
 */
package com.belririo;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {

    final ActivityNoteShareImage activity;

    ExitConfirmListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With sharePending true, the activity stays open and no files are deleted.
        if (!activity.sharePending) {
            activity.deleteUnusedImageFiles();
            activity.finish();
        }
    }
}

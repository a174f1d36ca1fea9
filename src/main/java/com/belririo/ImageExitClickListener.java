/*
 * Closes its dialog and, only when the activity is in its permission flow, deletes unused image
 * files and finishes the activity; otherwise the screen stays open.
 */
package com.belririo;

import android.content.DialogInterface;

class ImageExitClickListener implements DialogInterface.OnClickListener {

    private final ActivityNoteShareImage activity;

    ImageExitClickListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        if (activity.permissionFlow) {
            activity.deleteUnusedImageFiles();
            activity.finish();
        }
    }
}

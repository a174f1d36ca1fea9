/*
 * Dialog button handler that closes the dialog and asks the system for write access to external
 * storage on behalf of the tag list activity.
 */
package com.belririo;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class StoragePermissionDialogListener implements DialogInterface.OnClickListener {

    final ActivityTagNoteList activity;

    StoragePermissionDialogListener(final ActivityTagNoteList ctx) {
        activity = ctx;
    }
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        // The result comes back to the activity's permission callback with request code 30.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                30);
    }
}

/*
 * Alert-button handler that dismisses the dialog and asks the system for write-external-storage
 * permission with request code 30. The result arrives in the activity's
 * onRequestPermissionsResult.
 */
package com.belririo;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class StoragePermissionListener implements DialogInterface.OnClickListener {

    final ActivityNoteShareImage activity;

    StoragePermissionListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(activity, new String[]
                {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 30);
    }

}

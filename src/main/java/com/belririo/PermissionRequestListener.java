/*
 * Dialog button handler that dismisses the dialog and asks for runtime permissions chosen by the
 * request code given at construction: 31 asks for the camera, 30 for writing external storage and
 * 32 for both. The same code is handed back to requestPermissions so the activity's result
 * callback can tell which request returned.
 */
package com.belririo;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * This class requests the camera and/or storage permission depending on the
 * request code.
 * 
 */
class PermissionRequestListener implements DialogInterface.OnClickListener {
    final ActivityNote note;
    final int requestCode;

    PermissionRequestListener(ActivityNote note, int requestCode) {
        this.note = note;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Set before requestPermissions so the flag is already raised when the system prompt comes
        // to the front.
        note.childScreenOpen = true;

        // Any code other than 30, 31 or 32 requests nothing, leaving only the dismissal and the
        // flag.
        if (requestCode == 31) {
            // Camera only
            ActivityCompat.requestPermissions(note, new String[] { Manifest.permission.CAMERA },
                    31);
        } else if (requestCode == 30) {
            // Storage only
            ActivityCompat.requestPermissions(note,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    30);
        } else if (requestCode == 32) {
            // Storage and camera
            ActivityCompat.requestPermissions(note, new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA },
                    32);
        }
    }
}

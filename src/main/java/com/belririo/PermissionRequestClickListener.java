/*
 * Requests runtime permissions after the user accepts an explanation dialog; the request code
 * given at construction selects which permissions are asked for.
 */
package com.belririo;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRequestClickListener implements DialogInterface.OnClickListener {

    private final ActivityNoteShareImage activity;
    private final int permissionRequestCode;

    PermissionRequestClickListener(ActivityNoteShareImage activity, int permissionRequestCode) {
        this.activity = activity;
        this.permissionRequestCode = permissionRequestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        // Code 31 asks for the camera, 30 for writing external storage and 32 for both; the same
        // code is passed on as the request code, and any other value only closes the dialog.
        if (permissionRequestCode == 31) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 31);
        } else if (permissionRequestCode == 30) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 30);
        } else if (permissionRequestCode == 32) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 32);
        }
    }
}

/*
 * Dialog button handler for the folder list that only dismisses its dialog; the stored activity
 * reference is not read.
 */
package com.belririo;

import android.content.DialogInterface;

class FolderListCancelListener implements DialogInterface.OnClickListener {

    final ActivityFolderList folderList;

    FolderListCancelListener(ActivityFolderList folderList){
        this.folderList = folderList;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

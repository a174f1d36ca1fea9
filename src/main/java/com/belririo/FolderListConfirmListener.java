/*
 * Positive button of a folder-list dialog: it calls resetRate on the activity, then dismisses the
 * dialog.
 */
package com.belririo;

import android.content.DialogInterface;

class FolderListConfirmListener implements DialogInterface.OnClickListener{

    final ActivityFolderList folderList;

    FolderListConfirmListener(ActivityFolderList folderList){
        this.folderList = folderList;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        folderList.resetRate();
        dialog.dismiss();
    }
}

/*
 * Click handler for a view inside a folder-list dialog that closes that dialog with dismiss; the
 * activity reference is kept but never read.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class FolderListDialogDismissListener implements View.OnClickListener{

    final ActivityFolderList folderList;
    final AppCompatDialog dialog;

    FolderListDialogDismissListener(ActivityFolderList folderList, AppCompatDialog dialog){
        this.folderList = folderList;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

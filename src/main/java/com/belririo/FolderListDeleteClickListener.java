package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;

/**
 * Delete button in the folder options dialog. It closes the dialog, logs an analytics event, then
 * hands the folder to confirmDeleteFolder.
 */
class FolderListDeleteClickListener implements View.OnClickListener {

    final ActivityFolderList folderList;
    final AppCompatDialog dialog;
    final PojoFolderDetail folder;

    FolderListDeleteClickListener(ActivityFolderList folderList,AppCompatDialog dialog,PojoFolderDetail folder){
        this.folderList = folderList;
        this.dialog = dialog;
        this.folder = folder;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ((MyApplication) folderList.getApplicationContext()).trackEvent(folderList.getResources().getString(R.string.ga_folder_list), folderList.getResources().getString(R.string.ga_folder_list_deletefolder_action), folderList.getResources().getString(R.string.ga_folder_list_deletefolder_label));
        folderList.confirmDeleteFolder(folder);
    }
}

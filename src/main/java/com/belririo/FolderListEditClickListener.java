/*
 * Edit option in the folder options dialog: it closes the dialog, registers the folder list as
 * ActivityFolderInfo's update sink, logs an analytics event, and opens ActivityFolderInfo in edit
 * mode without a transition.
 */
package com.belririo;

import android.content.Intent;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;

class FolderListEditClickListener implements View.OnClickListener{

    final ActivityFolderList folderList;
    final AppCompatDialog dialog;
    final PojoFolderDetail folder;

    FolderListEditClickListener(ActivityFolderList folderList,AppCompatDialog dialog,PojoFolderDetail folder){
        this.folderList = folderList;
        this.dialog = dialog;
        this.folder = folder;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The sink is registered before startActivity, so it is already set when the edit screen
        // launches.
        ActivityFolderInfo.setUpdateSink(folderList);

        ((MyApplication) folderList.getApplicationContext()).trackEvent(folderList.getResources().getString(R.string.ga_folder_list), folderList.getResources().getString(R.string.ga_folder_list_editfolder_action), folderList.getResources().getString(R.string.ga_folder_list_editfolder_label));
        // The edit screen receives the folderlist_edit string as type, plus the folder's local id,
        // server id, name and locked flag as extras.
        folderList.startActivity(new Intent(folderList, ActivityFolderInfo.class).putExtra("type", folderList.getResources().getString(R.string.folderlist_edit)).putExtra("folderId", folder.getFlocal_id()).putExtra("folderServerId",folder.getFserver_id()).putExtra("folderName", folder.getF_name()).putExtra("folderLocked",folder.getLocked()));
        folderList.overridePendingTransition(0,0);

    }
}

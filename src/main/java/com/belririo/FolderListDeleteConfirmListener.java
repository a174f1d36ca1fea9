/*
 * Runs after the user confirms deleting a folder. A folder whose local id is in the application's
 * syncedFolderIds is refused with a snackbar. A locked folder is sent to ActivityUnlock with
 * extras naming the delete action and both ids. Any other folder is deleted at once by its local
 * and server id.
 */
package com.belririo;

import android.content.DialogInterface;
import android.content.Intent;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.util.AppUtils;

class FolderListDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ActivityFolderList folderList;
    final PojoFolderDetail folder;

    FolderListDeleteConfirmListener(ActivityFolderList folderList,PojoFolderDetail folder){
        this.folderList = folderList;
        this.folder = folder;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The null and size checks keep contains from running on a missing or empty set; both
        // cases fall through to deletion.
        if(((MyApplication)folderList.getApplicationContext()).syncedFolderIds != null && ((MyApplication)folderList.getApplicationContext()).syncedFolderIds.size() > 0 && ((MyApplication)folderList.getApplicationContext()).syncedFolderIds.contains(folder.getFlocal_id()))
            AppUtils.showSnackbar(folderList.coordinatorLayout, folderList.getResources().getString(R.string.sync_folder_error));
        else {
            if(folder.getLocked() == 1) {
                folderList.startActivity(new Intent(folderList, ActivityUnlock.class).putExtra("unlockType", folderList.getResources().getString(R.string.header_unlockFolder))
                        .putExtra("unlockComponent", "deleteFolder")
                        .putExtra("folderId", folder.getFlocal_id())
                        .putExtra("serverId", folder.getFserver_id()));
                // Passing 0,0 turns off the transition animation into the unlock screen.
                folderList.overridePendingTransition(0,0);
            }else
                folderList.deleteFolder(folder.getFlocal_id(),folder.getFserver_id());
        }
    }
}

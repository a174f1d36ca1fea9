/*
 * Broadcast receiver that deletes a folder using the ids carried in the intent; missing extras
 * fall back to local id 1 and server id 0.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FolderListFolderReceiver extends BroadcastReceiver {

    final ActivityFolderList folderList;

    FolderListFolderReceiver(ActivityFolderList folderList){
        this.folderList = folderList;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        int folderId = intent.getIntExtra("folderId", 1);
        int serverId = intent.getIntExtra("folderServerId", 0);
        folderList.deleteFolder(folderId,serverId);
    }
}

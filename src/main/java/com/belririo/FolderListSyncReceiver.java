/*
 * Reacts to sync broadcasts for the folder list. A "loginError" status, in any case, shows a
 * login-again alert; otherwise an updateFolderNote extra starts a fresh FolderListLoadTask.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FolderListSyncReceiver extends BroadcastReceiver {

    final ActivityFolderList folderList;

    FolderListSyncReceiver(ActivityFolderList folderList){
        this.folderList = folderList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String syncStatus = intent.getStringExtra("syncStatus");
        // syncStatus must be present, because equalsIgnoreCase is called on it directly.
        if(syncStatus.equalsIgnoreCase("loginError"))
            folderList.showAlertDialog(folderList.getResources().getString(R.string.msg_alert), folderList.getResources().getString(R.string.msg_loginagain));
        else if(intent.hasExtra("updateFolderNote")){
            new FolderListLoadTask(folderList).execute(new Void[0]);
        }
    }
}

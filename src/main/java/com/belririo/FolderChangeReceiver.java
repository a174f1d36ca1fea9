/*
 * Broadcast receiver that reads a folder id and a folder name from the intent and asks the folder
 * list activity to open that folder's notes.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FolderChangeReceiver extends BroadcastReceiver {

    final ActivityFolderList activity;

    FolderChangeReceiver(ActivityFolderList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The folder id falls back to 1 when the extra is absent.
        int folderId = intent.getIntExtra("folderId", 1);
        String folderName = intent.getStringExtra("folderName");
        activity.openFolderNotes(folderId,folderName);
    }
}

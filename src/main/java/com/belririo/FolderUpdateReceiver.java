/*
 * On broadcast, saves the folder. A folderServerId above zero selects the "Update" action, and
 * zero or negative selects "Add"; both pass an empty second argument.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FolderUpdateReceiver extends BroadcastReceiver {

    final ActivityFolderInfo activity;

    FolderUpdateReceiver(ActivityFolderInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.folderServerId > 0)
            activity.saveFolder("Update", "");
        else
            activity.saveFolder("Add", "");
    }
}

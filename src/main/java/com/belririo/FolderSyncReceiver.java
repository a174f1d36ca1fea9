/*
 * On a sync broadcast, sets the folder list activity's refreshPending flag and starts a new
 * FolderListLoadTask for that activity.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FolderSyncReceiver extends BroadcastReceiver {

    final ActivityFolderList activity;

    FolderSyncReceiver(ActivityFolderList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshPending = true;
        new FolderListLoadTask(activity).execute(new Void[0]);
    }
}

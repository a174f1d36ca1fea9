/*
 * Reacts to a sync broadcast on the tag list. A "loginError" status asks the user to log in again;
 * any other status reloads the tags.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TagListSyncReceiver extends BroadcastReceiver {

    final ActivityTagList tagListActivity;

    TagListSyncReceiver(ActivityTagList parentActivity) {
        tagListActivity = parentActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String syncStatus = intent.getStringExtra("syncStatus");
        // The comparison ignores case. Each reload uses a new TagListLoadTask, since an AsyncTask
        // instance can execute only once.
        if(syncStatus.equalsIgnoreCase("loginError")) {
            // Ask the user to log in again
            tagListActivity.showAlertDialog(tagListActivity.getResources().getString(R.string.msg_alert), tagListActivity.getResources().getString(R.string.msg_loginagain));
        } else {
            // Load tags
            new TagListLoadTask(tagListActivity).execute();
        }
    }
}

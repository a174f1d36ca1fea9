/*
 * Handles the sync-finished broadcast for the note list. It stops the progress bar, then either
 * shows a log-in-again alert or, when the intent has updateFolderNote, resolves the activity's
 * folder id again by name and reloads the notes. The folder list is read with the same saved sort
 * order the load task uses.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;

import java.util.ArrayList;

/**
 * Broadcast receiver for sync status.
 */
class NoteListSyncReceiver extends BroadcastReceiver {

    final ActivityNoteList activity;

    NoteListSyncReceiver(ActivityNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // stop the sync indicator
        if (activity.syncing) {
            // During a load the bar is only stopped; the syncing flag is cleared either way.
            activity.progressBar.stopProgress();
            activity.syncing = false;
        } else {
            // hide the progress bar
            if (activity.progressBar.isShown()) {
                // With no load running, a bar that is still visible is hidden as well as stopped.
                activity.progressBar.setVisibility(View.GONE);
                activity.progressBar.stopProgress();
                activity.syncing = false;
            }
        }

        // on login error i.e. password changed on web
        String syncStatus = intent.getStringExtra("syncStatus");
        if (syncStatus.equalsIgnoreCase("loginError")) {
            activity.showAlertDialog(activity.getResources().getString(R.string.msg_alert),
                    activity.getResources().getString(R.string.msg_loginagain));
        } else if (intent.hasExtra("updateFolderNote")) {

            // Fallback id, used when no folder is named "All"; it stays 0 if that folder is
            // absent.
            int defaultFolderId = 0;
            ArrayList<PojoFolderDetail> folderList = MyApplication.getDatabase().
                    getFolders(activity.prefs.getString(activity.getResources().getString(R.string.pref_sortby_state), "recent"));

            // get "All" folder id
            if (folderList != null && folderList.size() > 0) {
                for (int i = 0; i < folderList.size(); i++) {
                    if (folderList.get(i).getF_name().equalsIgnoreCase("All")) {
                        defaultFolderId = folderList.get(i).getFlocal_id();
                        break;
                    }
                }

                // Each non-matching folder resets folderId to the fallback, so the loop ends on
                // the first folder whose name matches folderName ignoring case, or on the
                // fallback. For example, folders [All=1, Work=4] with folderName "work" end with
                // 4.
                for (int i = 0; i < folderList.size(); i++) {
                    if (folderList.get(i).getF_name().equalsIgnoreCase(activity.folderName)) {
                        activity.folderId = folderList.get(i).getFlocal_id();
                        break;
                    } else {
                        activity.folderId = defaultFolderId;
                    }
                }
                // The reload runs only for a non-empty folder list; a null or empty list leaves
                // folderId and the list unchanged.
                new NoteListLoadTask(activity).execute();
            }
        }
    }

}

/*
 * Reacts to sync status broadcasts on the tag note list. A login error status asks the activity to
 * show its reset dialog. Otherwise, and only when the intent carries updateFolderNote, it checks
 * whether the current tag still exists in the database. If it does, the notes are reloaded; if
 * not, the user is returned to the tag list screen.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belririo.application.MyApplication;

import java.util.ArrayList;

/**
 * Handles sync status broadcasts.
 */
class SyncStatusReceiver2 extends BroadcastReceiver {

    final ActivityTagNoteList activity;

    SyncStatusReceiver2(final ActivityTagNoteList ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String syncStatus = intent.getStringExtra("syncStatus");

        if (syncStatus.equalsIgnoreCase("loginError")) {
            activity.showResetDialog(activity.getResources().getString(R.string.msg_alert),
                    activity.getResources().getString(R.string.msg_loginagain));
        } else {
            // Starts false so that a tag missing from the list sends the user back; duplicate
            // matches just set it again.
            boolean shouldRefresh = false;
            if (intent.hasExtra("updateFolderNote")) {
                // If the current tag is no longer found, go back to ActivityTagList
                ArrayList<String> folderIdList = MyApplication.getDatabase().getTagList();

                // A null or empty tag list does nothing, so the screen stays open rather than
                // leaving when the tags are unknown.
                if (folderIdList != null) {
                    if (folderIdList.size() > 0) {
                        for (int i = 0; i < folderIdList.size(); i++) {
                            if (folderIdList.get(i).equals(activity.tagName))
                                shouldRefresh = true;
                        }

                        if (shouldRefresh) {
                            new NoteLoadTask(activity).execute();
                        } else {
                            // Clear top returns to an existing tag list screen in the task rather
                            // than stacking a new one, and the extras restore its folder and
                            // search state.
                            activity.startActivity(new Intent(activity, ActivityTagList.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .putExtra("noteListFolderId", activity.folderId)
                                    .putExtra("noteListFolderName", activity.folderName)
                                    .putExtra("isTagSearched", activity.isTagSearched)
                                    .putExtra("searchedTagText", activity.searchedTagText));
                            activity.overridePendingTransition(0, 0);
                            activity.finish();
                        }
                    }
                }
            }
        }
    }
}

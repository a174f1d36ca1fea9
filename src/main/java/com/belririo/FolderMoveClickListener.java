/*
 * Item-click handler for the move-to-folder list. It closes the keyboard and the move-folder
 * dialog, then decides what the tapped folder leads to. A note whose local id is in the
 * application's synced id list is not moved and gets a toast instead. A locked folder (locked
 * equal to 1) registers the activity as the unlock callback and opens the unlock screen with the
 * folder's local id, server id and name. Any other folder is applied at once through
 * insertFolderData, followed by a save-menu refresh and a snackbar.
 */
package com.belririo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belririo.application.MyApplication;
import com.belririo.listener.OnIntValueListener;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.util.AppUtils;

class FolderMoveClickListener implements AdapterView.OnItemClickListener {

    final ActivityNoteShareImage activity;

    FolderMoveClickListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long id) {
        AppUtils.hideKeyboard(activity);
        activity.moveFolderDialog.dismiss();
        // A null or empty synced list lets the move go ahead.
        if (((MyApplication) activity.getApplicationContext()).syncedNoteIds != null
                && ((MyApplication) activity.getApplicationContext()).syncedNoteIds
                .size() > 0
                && ((MyApplication) activity.getApplicationContext()).syncedNoteIds
                .contains(activity.noteLocalId)) {
            AppUtils.showToast(activity,
                    activity.getResources().getString(R.string.sync_note_error));
        } else {
            // The adapter item at the tapped position is read as a PojoFolderDetail; each use
            // below reads it again from the adapter.
            if (((PojoFolderDetail) arg0.getAdapter().getItem(position))
                    .getLocked() == 1) {
                // The callback is registered before the unlock screen starts, and the activity
                // must implement OnIntValueListener for this cast to succeed.
                ActivityUnlock
                        .setImageUnlockCallback((OnIntValueListener) activity);
                activity.startActivity(new Intent(activity,
                        ActivityUnlock.class)
                        .putExtra(
                                "unlockType",
                                activity.getResources().getString(
                                        R.string.header_unlockFolder))
                        .putExtra("unlockComponent",
                                "unlockNotePopupFolder")
                        .putExtra(
                                "folderId",
                                ((PojoFolderDetail) arg0.getAdapter()
                                        .getItem(position)).getFlocal_id())
                        .putExtra(
                                "serverId",
                                ((PojoFolderDetail) arg0.getAdapter()
                                        .getItem(position)).getFserver_id())
                        .putExtra(
                                "folderName",
                                ((PojoFolderDetail) arg0.getAdapter()
                                        .getItem(position)).getF_name()));
                // Passing 0 and 0 turns off the enter and exit animations for the unlock screen.
                activity.overridePendingTransition(0, 0);
            } else {
                // Both change flags are set only when noteReminder is non-empty.
                if (activity.noteReminder.length() > 0) {
                    activity.reminderChanged = true;
                    activity.folderChanged = true;
                }
                // newFolderId must be stored before insertFolderData and updateSaveMenu run.
                activity.newFolderId = ((PojoFolderDetail) arg0.getAdapter()
                        .getItem(position)).getFlocal_id();
                activity.insertFolderData(activity.newFolderId);
                activity.updateSaveMenu();
                // The snackbar is shown on the activity's dataLayout only after the folder data is
                // written and the menu refreshed.
                AppUtils.showSnackbar(activity.dataLayout, activity.
                        getResources().getString(R.string.note_moved_to_folder));
            }
        }
    }
}

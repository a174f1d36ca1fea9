/*
 * Moves the open note to the folder picked in the folder dialog. After the dialog closes, notes in
 * the application's synced note ids are refused; a locked folder is routed to the unlock screen
 * with its local id, server id and name, and any other folder becomes newFolderId, gets its
 * timestamp updated, and is confirmed with a snackbar.
 */
package com.belririo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.util.AppUtils;

class NoteShareFolderClickListener implements AdapterView.OnItemClickListener {

    private final ActivityNoteShare activity;

    NoteShareFolderClickListener(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Hide Keyboard
        AppUtils.hideKeyboard(activity);
        // Close Popup
        activity.folderDialog.dismiss();

        // Short-circuit order keeps contains from running on a null collection; a synced note only
        // gets an error toast.
        if (((MyApplication) activity.getApplicationContext()).syncedNoteIds != null &&
                ((MyApplication) activity.getApplicationContext()).syncedNoteIds.size() > 0 &&
                ((MyApplication) activity.getApplicationContext()).syncedNoteIds.contains(activity.noteLocalId)) {
            AppUtils.showToast(activity, activity.getResources().getString(R.string.sync_note_error));
        } else {
            // Every adapter item is cast to PojoFolderDetail, so the adapter must hold that type;
            // a locked value of 1 sends the user to unlock first.
            if (((PojoFolderDetail) parent.getAdapter().getItem(position)).getLocked() == 1) {
                ActivityUnlock.setImageUnlockCallback(activity);
                activity.startActivity(new Intent(activity, ActivityUnlock.class)
                        .putExtra("unlockType", activity.getResources().getString(R.string.header_unlockFolder))
                        .putExtra("unlockComponent", "unlockNotePopupFolder")
                        .putExtra("folderId", ((PojoFolderDetail) parent.getAdapter().getItem(position)).getFlocal_id())
                        .putExtra("serverId", ((PojoFolderDetail) parent.getAdapter().getItem(position)).getFserver_id())
                        .putExtra("folderName", ((PojoFolderDetail) parent.getAdapter().getItem(position)).getF_name()));
                // Zero for both animations shows the unlock screen without a transition.
                activity.overridePendingTransition(0, 0);
            } else {
                // An existing reminder raises both reminderSet and reminderChanged.
                if (activity.reminder.length() > 0) {
                    activity.reminderSet = true;
                    activity.reminderChanged = true;
                }
                activity.newFolderId = ((PojoFolderDetail) parent.getAdapter().getItem(position)).getFlocal_id();
                activity.updateFolderTimestamp(activity.newFolderId);
                activity.updateSaveMenu();
                AppUtils.showSnackbar(activity.dataLayout, activity.getResources().getString(R.string.note_moved_to_folder));
            }
        }
    }
}

package com.belririo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.util.AppUtils;

/**
 * This class moves the note to the selected folder and handles the locked
 * folders. If the folder is locked then it creates an intent to unlock the
 * folder.
 * 
 */
class MoveToFolderItemListener implements AdapterView.OnItemClickListener {
    final ActivityNote note;

    MoveToFolderItemListener(ActivityNote note) {
        this.note = note;
    }

    /**
     * The folder dialog is closed before any check, so a refused or locked move still closes it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Hide the keyboard
        AppUtils.hideKeyboard(note);

        // Hide the folder dialog
        note.moveFolderDialog.dismiss();

        // Show an error if the note is in the sync list
        if (((MyApplication) note.getApplicationContext()).syncedNoteIds != null && ((MyApplication) note.getApplicationContext()).syncedNoteIds.size() > 0 &&
                ((MyApplication) note.getApplicationContext()).syncedNoteIds.contains(note.noteId)) {
            // A note listed in syncedNoteIds cannot be moved. A null or empty list allows the
            // move.
            AppUtils.showToast(note, note.getResources().getString(R.string.sync_note_error));
            return;
        }

        // A locked folder has to be unlocked first
        if (((PojoFolderDetail) parent.getAdapter().getItem(position)).getLocked() == 1) {
            // No folder change is made on this path. The extras tell the unlock screen which
            // folder to unlock: its local id, server id and name.
            ActivityUnlock.setImageUnlockCallback(note);
            Intent intent = new Intent(note, ActivityUnlock.class);
            intent.putExtra("unlockType", note.getResources().getString(R.string.header_unlockFolder));
            intent.putExtra("unlockComponent", "unlockNotePopupFolder");
            intent.putExtra("folderId", ((PojoFolderDetail) parent.getAdapter().getItem(position)).getFlocal_id());
            intent.putExtra("serverId", ((PojoFolderDetail) parent.getAdapter().getItem(position)).getFserver_id());
            intent.putExtra("folderName", ((PojoFolderDetail) parent.getAdapter().getItem(position)).getF_name());

            note.startActivity(intent);
            // Zero for both animations opens the unlock screen without a transition.
            note.overridePendingTransition(0, 0);

        } else {
            // Flag the reminder to be cleared
            if (note.reminder.length() > 0) {
                // Moving a note that has a reminder marks the reminder to be cleared. Notes
                // without one are untouched.
                note.reminderChanged = true;
                note.reminderCleared = true;
            }
            // The local folder id is stored, not the server id, and it is set before saving.
            note.currentFolderId = ((PojoFolderDetail) parent.getAdapter().getItem(position)).getFlocal_id();
            note.saveFolder(note.currentFolderId);
            // As after a locked folder's PIN: the dialog now leaves out the new folder, whose
            // name the note takes.
            note.showMoveToFolderDialog(note.currentFolderId);
            note.updateSaveMenuItem();
            AppUtils.showSnackbar(note.dataLayout, note.getResources().getString(R.string.note_moved_to_folder));
        }
    }
}

/*
 * Click handler for removing a note's reminder. It dismisses its dialog first, then shows a
 * sync-error toast when the note's local id is in the application-wide synced id list, and
 * otherwise asks the activity to show the remove-reminder dialog.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.util.AppUtils;

class NoteActionListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;
    final AppCompatDialog dialog;

    NoteActionListener(ActivityNoteShareImage activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // A null or empty synced list counts as not synced, so the dialog opens.
        if (((MyApplication) activity.getApplicationContext()).syncedNoteIds != null
                && ((MyApplication) activity.getApplicationContext()).syncedNoteIds
                .size() > 0
                && ((MyApplication) activity.getApplicationContext()).syncedNoteIds
                .contains(activity.noteLocalId)) {
            AppUtils.showToast(activity,
                    activity.getResources().getString(R.string.sync_note_error));
        } else {
            activity.showRemoveReminderDialog();
        }
    }
}

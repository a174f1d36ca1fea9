/*
 * Remove-reminder button: it closes its dialog, then shows a sync error toast when the note is in
 * the application's synced note ids, and the remove-reminder confirmation otherwise.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.util.AppUtils;

class ReminderClickListener2 implements View.OnClickListener {

    private final ActivityNoteShare activity;
    private final AppCompatDialog dialog;

    ReminderClickListener2(ActivityNoteShare activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The null and empty checks come first, so contains is never reached with a null
        // collection.
        if (((MyApplication) activity.getApplicationContext()).syncedNoteIds != null && ((MyApplication) activity.getApplicationContext()).syncedNoteIds.size() > 0 && ((MyApplication) activity.getApplicationContext()).syncedNoteIds.contains(activity.noteLocalId)) {
            AppUtils.showToast(activity, activity.getResources().getString(R.string.sync_note_error));
        } else {
            activity.showRemoveReminderDialog();
        }
    }
}

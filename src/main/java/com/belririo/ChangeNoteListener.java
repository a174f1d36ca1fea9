/*
 * Click handler for changing a note's date and time. It first dismisses its dialog, then refuses
 * the change with a toast when the note's local id is in the application-wide synced id list, and
 * otherwise opens the activity's date-time picker in "change" mode.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.util.AppUtils;

class ChangeNoteListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;
    final AppCompatDialog dialog;

    ChangeNoteListener(ActivityNoteShareImage activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // A null or empty synced list counts as not synced.
        if (((MyApplication) activity.getApplicationContext()).syncedNoteIds != null
                && ((MyApplication) activity.getApplicationContext()).syncedNoteIds
                .size() > 0
                && ((MyApplication) activity.getApplicationContext()).syncedNoteIds
                .contains(activity.noteLocalId)) {
            AppUtils.showToast(activity,
                    activity.getResources().getString(R.string.sync_note_error));
        } else {
            activity.showDateTimePicker("change");
        }
    }
}

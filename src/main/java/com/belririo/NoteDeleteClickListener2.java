/*
 * View click handler for a note's delete action: it closes the options dialog, records an
 * analytics event, then asks the list activity to show its delete confirmation for the note
 * captured at construction.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoNoteDetail;

class NoteDeleteClickListener2 implements View.OnClickListener {

    final ActivityTagNoteList activity;
    final AppCompatDialog dialog;
    final PojoNoteDetail note;

    NoteDeleteClickListener2(final ActivityTagNoteList ctx, final AppCompatDialog dlg, final PojoNoteDetail pojo){
        activity = ctx;
        dialog = dlg;
        note = pojo;
    }

    public void onClick(View view) {
        dialog.dismiss();

// Send Google Analytics...
        ((MyApplication) activity.getApplicationContext()).trackEvent(
                activity.getResources().getString(R.string.ga_taglist_notelist),
                activity.getResources().getString(R.string.ga_notelist_notedelete_action),
                activity.getResources().getString(R.string.ga_notelist_notedelete_label));

        // The note is the one captured when the listener was built, so it reflects the row as it
        // was then.
        activity.showDeleteNoteDialog(note);
    }
}

/*
 * Runs when the user confirms a note deletion. It dismisses the confirm dialog and records an
 * event. It then deletes the note directly or, for a locked note, goes through the unlock screen
 * first.
 */
package com.belririo;

import android.content.DialogInterface;
import android.content.Intent;

import com.belririo.application.MyApplication;
import com.belririo.listener.OnIntPairChanged;
import com.belririo.pojo.PojoNoteDetail;

class NoteDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ActivityNoteList activity;
	final PojoNoteDetail note;

	NoteDeleteConfirmListener(ActivityNoteList paramActivityNoteList,
			PojoNoteDetail paramPojoNoteDetail) {
		activity = paramActivityNoteList;
		note = paramPojoNoteDetail;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		((MyApplication) this.activity.getApplicationContext())
				.trackEvent(activity.getResources().getString(
						R.string.ga_notelist_notedelete_label), activity
						.getResources().getString(
								R.string.ga_folderinfo_ok_action), activity
						.getResources().getString(
								R.string.ga_folderinfo_ok_label));
		// A locked value of 1 defers the delete: ActivityUnlock is started with unlockComponent
		// deleteNote and both note ids, and the method returns without deleting.
		if (this.note.getLocked() == 1) {
			// The cast needs ActivityNoteList to implement OnIntPairChanged; otherwise it throws a
			// ClassCastException at runtime.
			ActivityUnlock.setPinUnlockCallback((OnIntPairChanged) activity);
			activity.startActivity(new Intent(activity, ActivityUnlock.class)
					.putExtra(
							"unlockType",
							this.activity.getResources().getString(
									R.string.header_unlockNote))
					.putExtra("unlockComponent", "deleteNote")
					.putExtra("noteId", this.note.getNlocal_id())
					.putExtra("noteServerId", this.note.getNserver_id()));
			// Zero for both animations opens the unlock screen with no transition.
			this.activity.overridePendingTransition(0, 0);
			return;
		}

		this.activity.deleteNote(this.note.getNlocal_id(),
				this.note.getNserver_id());
	}
}

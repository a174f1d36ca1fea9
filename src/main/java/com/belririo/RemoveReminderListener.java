/*
 * Dialog button handler for removing a note's reminder. After dismissing the dialog, an unlocked
 * note has its reminder cleared through the activity at once. A locked note, with locked equal to
 * 1, goes to ActivityUnlock with unlockComponent noteReminder, type "remove", both ids and the
 * current reminder.
 */
package com.belririo;

import android.content.DialogInterface;
import android.content.Intent;

import com.belririo.pojo.PojoNoteDetail;

class RemoveReminderListener implements DialogInterface.OnClickListener{
  final ActivityNoteList activity;
  final PojoNoteDetail note;

  RemoveReminderListener(ActivityNoteList paramActivityNoteList, PojoNoteDetail paramPojoNoteDetail) {
		activity = paramActivityNoteList;
		 note = paramPojoNoteDetail;
}

 

	@Override
	  public void onClick(DialogInterface arg, int arg1) {
    arg.dismiss();
	      if (note.getLocked() == 1) {
	        activity.startActivity(new Intent(activity, ActivityUnlock.class)
	        .putExtra("unlockType", activity.getResources().getString(R.string.header_unlockNote))
	        .putExtra("unlockComponent", "noteReminder")
	        .putExtra("noteId", note.getNlocal_id())
	        .putExtra("noteServerId", note.getNserver_id())
	        .putExtra("noteReminder", note.getNote_reminder())
	        .putExtra("noteReminderType", "remove"));
	        // Zero for both animations opens the unlock screen with no transition.
	        activity.overridePendingTransition(0, 0);
	      }
	      else
	      {
	  activity.clearReminder(note);
	      }
	  }
}

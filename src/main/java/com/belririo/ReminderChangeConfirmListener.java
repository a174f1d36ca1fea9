/*
 * Confirms replacing a note's existing reminder. The dialog is dismissed, and saveReminder is
 * called with the time and title captured at construction, the "change" operation, and the note's
 * ids, type, folder and tags.
 */
package com.belririo;

import android.content.DialogInterface;

import com.belririo.pojo.PojoNoteDetail;

class ReminderChangeConfirmListener implements DialogInterface.OnClickListener{
	
	final ActivityNoteList activity;
	/**
	 * An already formatted time string, which is passed to saveReminder unchanged.
	 */
	final String reminderTime;
	final PojoNoteDetail note;
	final  String noteTitle ;

	 ReminderChangeConfirmListener(ActivityNoteList paramActivityNoteList,
				String paramString,
				PojoNoteDetail paramPojoNoteDetail,String paramString2) {
			activity = paramActivityNoteList;
			 reminderTime = paramString;
			 note = paramPojoNoteDetail;
			 noteTitle=paramString2;
	}



@Override
	  public void onClick(DialogInterface arg, int arg1) {
	      arg.dismiss();
	      activity.saveReminder(this.reminderTime, this.note.getNlocal_id(), this.note.getNserver_id(), this.noteTitle, "change", this.note.getNote_type(), this.note.getFlocal_id(), this.note.getNote_tags());
	  }
}

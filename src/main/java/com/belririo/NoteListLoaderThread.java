package com.belririo;

import com.belririo.application.MyApplication;

class NoteListLoaderThread extends Thread{
	
	final ActivityNoteList activity;

	NoteListLoaderThread(ActivityNoteList paramActivityNoteList) {
		activity = paramActivityNoteList;
	}	
	
	   public void run()
	   {
	      // The list is cleared and refilled in place, so holders of filteredNotes see the new
	      // contents. Sort order comes from preferences, defaulting to "recent".
	      activity.filteredNotes.clear();
	     activity.filteredNotes.addAll(MyApplication.getDatabase().getNotesInFolder(activity.folderId, activity.prefs.getString(this.activity.getResources().getString(R.string.pref_sortby_state), "recent")));
	   }
	}

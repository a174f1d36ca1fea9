package com.belririo;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoNoteDetail;

import java.util.ArrayList;

class NoteListLoaderThread extends Thread{
	
	final ActivityNoteList activity;

	NoteListLoaderThread(ActivityNoteList paramActivityNoteList) {
		activity = paramActivityNoteList;
	}	
	
	   public void run()
	   {
	      // The list is cleared and refilled in place on the main thread, so holders of
	      // filteredNotes see the new contents and a search never reads it half filled. Sort order
	      // comes from preferences, defaulting to "recent".
	      final ArrayList<PojoNoteDetail> notes = MyApplication.getDatabase().getNotesInFolder(activity.folderId, activity.prefs.getString(this.activity.getResources().getString(R.string.pref_sortby_state), "recent"));
	      activity.runOnUiThread(new Runnable() {
	         @Override
	         public void run() {
	            activity.filteredNotes.clear();
	            activity.filteredNotes.addAll(notes);
	         }
	      });
	   }
	}

/*
 * Worker thread that refills the activity's filtered note list with every note for the current
 * tag, read from the local database in the saved sort order, defaulting to recent.
 */
package com.belririo;

import com.belririo.application.MyApplication;

class NoteSearchThread extends Thread {

    final ActivityTagNoteList activity;

    NoteSearchThread(final ActivityTagNoteList ctx) {
        activity = ctx;
    }

    @Override
    public void run() {
        activity.filteredNotes.clear();
        String tagName1 = activity.tagName;

        if (activity.tagName.contains("'"))
            tagName1 = activity.tagName.replace("'", "''");

        activity.filteredNotes.addAll(MyApplication.getDatabase().getNotesForTag(tagName1,
                activity.prefs.getString(activity.getResources().getString(R.string.pref_sortby_state), "recent")));
    }
}

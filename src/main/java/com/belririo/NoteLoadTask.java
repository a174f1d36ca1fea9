/*
 * Loads the notes for the activity's current tag from the local database on a worker thread, then
 * refreshes the list on the main thread. doInBackground delegates to loadNotes and onPostExecute
 * to showNotes. showNotes refills both the full and filtered lists, picks the list or the empty
 * view, enables search and sort only for two or more notes, and restores the search bar. With the
 * auto-refresh flag set, a progress layout is shown first; at the end it is hidden, sync settings
 * reload and the flag clears.
 */
package com.belririo;

import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoNoteDetail;

import java.util.ArrayList;

class NoteLoadTask extends AsyncTask<Void, Void, ArrayList<PojoNoteDetail>> {

    final ActivityTagNoteList activity;

    NoteLoadTask(final ActivityTagNoteList ctx) {
        activity = ctx;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        // The progress layout is shown only for auto refresh; showNotes hides it again under the
        // same flag.
        if (activity.isAutoRefresh)
            activity.progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on a worker thread through doInBackground. Both lists are cleared and refilled only in
     * showNotes, on the main thread, so the list never lays out rows that are gone.
     */
    protected ArrayList<PojoNoteDetail> loadNotes(Void... params) {
        // Get the tag's records from local db, ordered by the sort preference...
        String tagName1 = activity.tagName;

        // Single quotes are doubled, so a tag named it's becomes it''s, the escaped form a quoted
        // SQL string literal needs.
        if (activity.tagName.contains("'"))
            tagName1 = activity.tagName.replace("'", "''");

        ArrayList<PojoNoteDetail> pojoNotes = MyApplication.getDatabase().getNotesForTag(tagName1,
                activity.prefs.getString(activity.getResources().getString(R.string.pref_sortby_state), "recent"));
        return pojoNotes;
    }

    protected void showNotes(ArrayList<PojoNoteDetail> result) {
        super.onPostExecute(result);
        activity.notes.clear();
        activity.filteredNotes.clear();

        // Search and sort are turned off first and re-enabled below only for two or more notes; an
        // empty, null or single-note result leaves them off.
        MenuItem searchItem = activity.menu.findItem(R.id.action_tagnotelist_search);
        searchItem.setVisible(false);
        activity.setSortEnabled(false);

        if (result != null) {
            if (result.size() > 0) {
                activity.recyclerView.setVisibility(View.VISIBLE);
                activity.emptyNotesLayout.setVisibility(View.GONE);
                // Add them to ArrayList as well as adapter...
                activity.notes.addAll(result);
                activity.filteredNotes.addAll(result);

                if (result.size() > 1) {
                    searchItem.setVisible(true);
                    activity.setSortEnabled(true);
                }
            } else {
                activity.recyclerView.setVisibility(View.GONE);
                activity.emptyNotesLayout.setVisibility(View.VISIBLE);
            }
        } else {
            activity.recyclerView.setVisibility(View.GONE);
            activity.emptyNotesLayout.setVisibility(View.VISIBLE);
        }

        // The adapter is told once, after both lists are refilled and the visible view chosen.
        activity.noteListAdapter.notifyDataSetChanged();

        activity.progressBar.setVisibility(View.GONE);
        activity.progressBar.stopProgress();

        // Update UI acc to isNoteSearched & searchedNoteText...
        if (activity.isNoteSearched && activity.searchedNoteText.trim().length() > 0) {
            // Restored only when the saved text is non-blank; text of only spaces takes the else
            // branch, which clears and hides the bar.
            activity.searchEditText.setText(activity.searchedNoteText);
            activity.selectEndOfText(activity.searchEditText);
            activity.searchLayout.setVisibility(View.VISIBLE);
        } else {
            activity.searchEditText.setText("");
            activity.searchLayout.setVisibility(View.GONE);
        }

        // Stop refresh only on auto refresh...
        if (activity.isAutoRefresh) {
            activity.progressLayout.setVisibility(View.GONE);
            activity.loadSyncSettings();
            // Clearing the flag makes later loads skip the progress layout and the sync-settings
            // reload.
            activity.isAutoRefresh = false;
        }
    }

    @Override
    protected ArrayList<PojoNoteDetail> doInBackground(Void... params) {
        return loadNotes(params);
    }

    @Override
    protected void onPostExecute(ArrayList<PojoNoteDetail> result) {
        showNotes(result);
    }
}

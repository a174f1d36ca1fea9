/*
 * Loads the current folder's notes off the UI thread and rebuilds the list screen from them.
 * onPreExecute sets the activity's syncing flag. doInBackground queries by folder id and the saved
 * sort order, which is "recent" when none is stored. onPostExecute refills notes and
 * filteredNotes, sets up search and sort, notifies the adapter, clears syncing and restores an
 * active search. When pendingRefresh is set, the progress layout is shown at the start and hidden
 * at the end, then checkAutoSync runs and the flag is cleared.
 */
package com.belririo;

import android.os.AsyncTask;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.util.DateUtils;

import java.util.ArrayList;

/**
 * Loads the notes of the current folder.
 */

class NoteListLoadTask extends AsyncTask<Void, Void, ArrayList<PojoNoteDetail>> {

    final ActivityNoteList activity;

    NoteListLoadTask(ActivityNoteList activity) {
        this.activity = activity;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (activity.pendingRefresh) {
            activity.progressLayout.setVisibility(View.VISIBLE);
        }

        // Stays true until onPostExecute has refilled the lists; NoteListClickListener ignores its
        // actions meanwhile.
        activity.syncing = true;
    }

    @Override
    protected ArrayList<PojoNoteDetail> doInBackground(final Void... params) {

        // get notes from database
        return MyApplication.getDatabase().getNotesInFolder(activity.folderId,
                activity.prefs.getString(activity.getResources().getString(R.string.pref_sortby_state), "recent"));

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onPostExecute(final ArrayList<PojoNoteDetail> result) {
        super.onPostExecute(result);

        // clear previously fetched notes; the shared lists are emptied and refilled here, on the
        // UI thread, so the list never lays out rows that are gone
        activity.notes.clear();
        activity.filteredNotes.clear();

        MenuItem menuItem;
        menuItem = activity.menu.findItem(R.id.action_notelist_search);
        // Search and sort start off and are turned on below only when more than one note loaded,
        // so 0 or 1 notes leave both off.
        menuItem.setVisible(false);

        activity.setSortEnabled(false);

        if (result != null && result.size() > 0) {
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.noNotesLayout.setVisibility(View.GONE);
            activity.notes.addAll(result);
            activity.filteredNotes.addAll(result);

            // allow to search notes
            if (result.size() > 1) {
                menuItem.setVisible(true);
                activity.setSortEnabled(true);
            }

            // save date text for the notes
            for (int i = 0; i < result.size(); i++) {

                // Each note's date text is converted using the device locale and written back as
                // its timestamp, one database update per note; for example, 12 notes mean 12
                // updates inside onPostExecute.
                MyApplication.getDatabase().updateNoteTimestamp(result.get(i).getNlocal_id(), DateUtils.dateToTimestamp(activity.getResources().getConfiguration().locale, result.get(i).getNdate()));

            }
        } // no notes to display
        else {
            // A null or empty result hides the list and shows the empty-state hint, built as HTML
            // with a big bold plus sign.
            activity.recyclerView.setVisibility(View.GONE);
            activity.noNotesLayout.setVisibility(View.VISIBLE);
            activity.addNoteButtonLayout.setEnabled(true);
            activity.noNotesTapPlusText.setVisibility(View.VISIBLE);
            activity.noNotesTapPlusText.setText(Html.fromHtml(activity.getResources().getString(R.string.tap_on) +
                    " \" <big><b> + </b></big> \" " + activity.getResources().getString(R.string.to_add_new_note)));
        }

        // notify the adapter
        activity.noteAdapter.notifyDataSetChanged();

        activity.syncing = false;

        // if any key is pressed for search
        if (activity.isNoteSearched && activity.searchedNoteText.trim().length() > 0) {
            activity.searchEditText.setText(activity.searchedNoteText);
            activity.selectEndOfText(activity.searchEditText);
            activity.searchHeader.setVisibility(View.VISIBLE);
        } else {
            activity.searchHeader.setVisibility(View.GONE);
        }

        // The flag is reset last, so a load started without it neither hides the progress layout
        // nor calls checkAutoSync.
        if (activity.pendingRefresh) {
            activity.progressLayout.setVisibility(View.GONE);
            activity.checkAutoSync();
            activity.pendingRefresh = false;
        }
    }

}

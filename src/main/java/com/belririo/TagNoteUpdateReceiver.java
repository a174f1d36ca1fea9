/*
 * Receiver for note tag updates. When the comma-separated tag string names this screen's tag and a
 * positive note id is given, it clears that note's reminder in the adapter and refreshes the list.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TagNoteUpdateReceiver extends BroadcastReceiver {

    final ActivityTagNoteList activity;

    TagNoteUpdateReceiver(final ActivityTagNoteList ctx) {
        activity = ctx;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String noteTags = intent.getStringExtra("noteTags");

        if (noteTags.length() > 0) {
            // Splitting is exact, so a, b yields a second entry with a leading space that will not
            // match a tag named b.
            String[] tagArray = noteTags.split(",");
            List<String> tagList = new ArrayList<>(Arrays.asList(tagArray));

            if (tagList.contains(activity.tagName)) {
                // Pull out the Note Id...
                int noteId = intent.getIntExtra("noteId", 0);

                // A missing id falls back to 0, which skips the update.
                if (noteId > 0) {
                    int position = activity.noteListAdapter.findPositionByLocalId(noteId);
                    if (position != -1) {
                        activity.noteListAdapter.clearReminder(position);
                    }
                    activity.refreshNoteList();
                }
            }
        }
    }
}

package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This class is a broadcast receiver that receives the tag name that should be
 * added to or removed from the note.
 * 
 */
class TagChangeReceiver extends BroadcastReceiver {
    final ActivityNote note;

    TagChangeReceiver(ActivityNote note) {
        this.note = note;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras go on unchecked, so either may be null if the sender leaves it out.
        String tagName = intent.getStringExtra("tagName");
        String addOrDelete = intent.getStringExtra("isTagAdded");
        note.onTagsAdded(tagName, addOrDelete);
    }
}

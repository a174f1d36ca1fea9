/*
 * Broadcast handler that passes the tagName and isTagAdded string extras straight to the share
 * screen's addTags; either one is null when it is missing.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TagUpdateReceiver extends BroadcastReceiver {

    final ActivityNoteShare activity;

    TagUpdateReceiver(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // update the tags
        activity.addTags(intent.getStringExtra("tagName"), intent.getStringExtra("isTagAdded"));

    }

}

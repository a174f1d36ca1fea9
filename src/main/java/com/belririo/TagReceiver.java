/*
 * Forwards the tagName and isTagAdded string extras of a broadcast to onTagsAdded; a missing extra
 * arrives there as null.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TagReceiver extends BroadcastReceiver {

    private final ActivityNoteShareImage activity;

    TagReceiver(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onTagsAdded(intent.getStringExtra("tagName"), intent.getStringExtra("isTagAdded"));
    }
}

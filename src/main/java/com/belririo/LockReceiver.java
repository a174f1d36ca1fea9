/*
 * Puts the image note screen into its locked state when its broadcast arrives: lockedState becomes
 * 1, the lock menu item is retitled to unlock, the save menu is refreshed and a snackbar confirms.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belririo.util.AppUtils;

class LockReceiver extends BroadcastReceiver {

    private final ActivityNoteShareImage activity;

    LockReceiver(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.lockedState = 1;
        activity.optionsMenu.findItem(R.id.action_notedetail_lock).setTitle(activity.getString(R.string.menu_unlock));
        activity.updateSaveMenu();
        AppUtils.showSnackbar(activity.dataLayout, activity.getResources().getString(R.string.note_locked));
    }
}

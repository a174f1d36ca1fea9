/*
 * Handles the note-save sync checkbox the same way NetworkSyncListener handles the network one.
 * Each check change logs an analytics event under the sync settings category and swaps
 * noteSaveBox's drawable to checked or unchecked.
 */
package com.belririo;

import android.widget.CompoundButton;

import com.belririo.application.MyApplication;

class NoteSaveSyncListener implements CompoundButton.OnCheckedChangeListener {

    final ActivitySettingsSyncon settingsActivity;

    NoteSaveSyncListener(ActivitySettingsSyncon parentActivity) {
        settingsActivity = parentActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        MyApplication myApplication = (MyApplication) settingsActivity.getApplicationContext();
        // GOOGLE ANALYTICS TRACKING
        String eventcategory = settingsActivity.getResources().getString(R.string.ga_settings_syncon);
        String eventAction = settingsActivity.getResources().getString(R.string.ga_settings_syncon_notesave_action);
        String eventLabel = settingsActivity.getResources().getString(R.string.ga_settings_syncon_notesave_label);
        // Tracking runs before the drawable swap, on both checking and unchecking. The event
        // carries no state, only fixed strings.
        myApplication.trackEvent(eventcategory,eventAction,eventLabel);

        if (isChecked) {
            settingsActivity.noteSaveBox.setButtonDrawable(R.drawable.chk_checked);
        } else {
            settingsActivity.noteSaveBox.setButtonDrawable(R.drawable.chk_unchecked);
        }
    }
}

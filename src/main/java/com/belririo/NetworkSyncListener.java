/*
 * Reacts to the network sync checkbox on the sync settings screen. Each change is logged as an
 * analytics event, and the box's drawable is swapped to match the new state.
 */
package com.belririo;

import android.widget.CompoundButton;

import com.belririo.application.MyApplication;

class NetworkSyncListener implements CompoundButton.OnCheckedChangeListener {

    final ActivitySettingsSyncon settingsActivity;

    NetworkSyncListener(ActivitySettingsSyncon parentActivity) {
        settingsActivity = parentActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyApplication myApplication = (MyApplication) settingsActivity.getApplicationContext();
        // GOOGLE ANALYTICS TRACKING
        String eventcategory = settingsActivity.getResources().getString(R.string.ga_settings_syncon);
        String eventAction = settingsActivity.getResources().getString(R.string.ga_settings_syncon_network_action);
        String eventLabel = settingsActivity.getResources().getString(R.string.ga_settings_syncon_network_label);
        // The event is sent on every change, both checking and unchecking, including setChecked
        // calls. It carries only fixed category, action and label strings, never the new state.
        myApplication.trackEvent(eventcategory,eventAction,eventLabel);

        if (isChecked) {
            settingsActivity.networkSaveBox.setButtonDrawable(R.drawable.chk_checked);
        } else {
            settingsActivity.networkSaveBox.setButtonDrawable(R.drawable.chk_unchecked);
        }


    }
}

/*
 * Reacts to the folder lock checkbox. Each toggle sends the lock/unlock tracking event, then swaps
 * the checkbox's button drawable between the round checked and unchecked images, so the custom
 * look follows isChecked.
 */
package com.belririo;

import android.widget.CompoundButton;

import com.belririo.application.MyApplication;

class LockCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ActivityFolderInfo activity;

    LockCheckedListener(ActivityFolderInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ((MyApplication)activity.getApplicationContext()).trackEvent(activity.trackingScreen,activity.getString(R.string.ga_folderinfo_lockunlock_action), activity.getString(R.string.ga_folderinfo_lockunlock_label));

        if (isChecked) {
            activity.lockCheckBox.setButtonDrawable(R.drawable.chk_checked_round);
        } else {
            activity.lockCheckBox.setButtonDrawable(R.drawable.chk_unchecked_round);
        }
    }
}

/*
 * Handles the cancel and OK views of the folder info screen. Cancel just finishes the screen. OK
 * refuses any folder whose local id is in the application's synced set. Otherwise it tracks the
 * event, validates the name and submits, but sends the user to set a PIN first when the folder is
 * to be locked and no password is stored.
 */
package com.belririo;

import android.content.Intent;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoSettings;
import com.belririo.util.AppUtils;

class FolderInfoClickListener implements View.OnClickListener {

    final ActivityFolderInfo activity;

    FolderInfoClickListener(ActivityFolderInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {


        AppUtils.hideKeyboard(activity);

        if (view == activity.cancelView) {
            activity.finish();
        } else if (view == activity.okView) {
            // A folder whose local id is listed in syncedFolderIds is not saved; the error
            // snackbar is shown and the screen closes.
            if(((MyApplication)activity.getApplicationContext()).syncedFolderIds!=null && ((MyApplication)activity.getApplicationContext()).syncedFolderIds.size()>0 &&  ((MyApplication)activity.getApplicationContext()).syncedFolderIds.contains(activity.folderLocalId)){
                AppUtils.showSnackbar(activity.rootLayout, activity.getString(R.string.sync_folder_error));
                activity.finish();
            }else {
                ((MyApplication)activity.getApplicationContext()).trackEvent(activity.trackingScreen,activity.getString(R.string.ga_folderinfo_ok_action), activity.getString(R.string.ga_folderinfo_ok_label));


                PojoSettings settings=MyApplication.getDatabase().getSettings();
                // A missing settings row is treated as no password and becomes an empty string.
                String password=!(settings == null) ?settings.getPassword():"";


                if (activity.validateName()) {
                    if (activity.lockCheckBox.isChecked()) {

                        if(password.length()>0){
                            activity.submit();
                        }
                        else{
                            // Nothing is submitted here; the PIN screen opens with fromClass set
                            // to the folder list header string.
                            activity.startActivity(new Intent(activity, ActivitySettingsSetPIN.class).putExtra("fromClass",activity.getString(R.string.header_folderlist)));
                            activity.overridePendingTransition(0,0);
                        }
                    } else {
                        activity.submit();
                    }
                }
            }
        }
    }
}

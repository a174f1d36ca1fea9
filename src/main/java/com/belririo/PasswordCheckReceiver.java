/*
 * On broadcast, rereads the settings and submits the folder only if a password is now stored. With
 * no settings row or an empty password nothing happens, and the folder screen stays as it is.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoSettings;

class PasswordCheckReceiver extends BroadcastReceiver {

    final ActivityFolderInfo activity;

    PasswordCheckReceiver(ActivityFolderInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        PojoSettings settings=MyApplication.getDatabase().getSettings();
        String password=!(settings == null) ?settings.getPassword():"";

        if(password.length()>0) {
            activity.submit();
        }
    }
}

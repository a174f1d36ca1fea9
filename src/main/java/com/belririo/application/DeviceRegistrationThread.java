/*
 * Runs off the main thread. It sends the user's mobile number, the stored push token, the platform
 * name and device details to the API, and DeviceRegistrationCallback handles the reply.
 */
package com.belririo.application;

import android.content.Context;

import com.belririo.R;
import com.belririo.constants.DeviceInfo;
import com.belririo.pojo.PojoSettings;

class DeviceRegistrationThread extends Thread {
    final MyApplication application;
    final Context context;

    DeviceRegistrationThread(MyApplication application, Context context) {
        this.application = application;
        this.context = context;
    }

    public void run() {
        PojoSettings userData = MyApplication.database.getSettings();
        String deviceInfo = new DeviceInfo(this.context).getDetails().toString();
        // The token is read from preferences under the Devce_token key. If it is absent, an empty
        // string is sent.
        this.application.apiService.updateDeviceId(userData.getMobile_no(),
                this.application.prefs.getString(this.application.getResources().getString(R.string.Devce_token), ""),
                "android", deviceInfo, new DeviceRegistrationCallback(this));
    }
}

package com.belririo.constants;

import android.content.Context;
import android.provider.Settings;

/**
 * The id this device is known by on the server: Android's ANDROID_ID, the same for every call.
 */
public class DeviceInfo {

    private final String deviceId;

    public DeviceInfo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "" : id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDetails() {
        return deviceId;
    }
}

/*
 * Handles the server reply to the device-id update that DeviceRegistrationThread starts. It
 * records whether the update worked by saving the string "true" or "false" in the application's
 * shared preferences, under the key named by pref_isuniqueid_updated.
 */
package com.belririo.application;

import android.text.TextUtils;

import com.belririo.R;
import com.belririo.pojo.PojoUpdateUniqueId;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class DeviceRegistrationCallback implements Callback {
    final DeviceRegistrationThread thread;

    DeviceRegistrationCallback(DeviceRegistrationThread deviceRegistrationThread) {
        this.thread = deviceRegistrationThread;
    }

    /**
     * Only a result flag equal to "1", ignoring case, counts as success. A null body, an empty
     * flag or any other flag value stores "false".
     */
    public void onRegistered(PojoUpdateUniqueId result, Response response) {
        if (result == null || TextUtils.isEmpty(result.getResultflag())) {
            this.thread.application.prefsEditor.putString(this.thread.application.getResources().getString(R.string.pref_isuniqueid_updated), "false").apply();
        } else if (result.getResultflag().equalsIgnoreCase("1")) {
            this.thread.application.prefsEditor.putString(this.thread.application.getResources().getString(R.string.pref_isuniqueid_updated), "true").apply();
        } else {
            this.thread.application.prefsEditor.putString(this.thread.application.getResources().getString(R.string.pref_isuniqueid_updated), "false").apply();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // A network or conversion error is recorded the same way as a rejected update.
        this.thread.application.prefsEditor.putString(this.thread.application.getResources().getString(R.string.pref_isuniqueid_updated), "false").apply();
    }

    @Override
    public void success(Object obj, Response response) {
        // The cast assumes the service method delivers a PojoUpdateUniqueId body.
        onRegistered((PojoUpdateUniqueId) obj, response);
    }
}

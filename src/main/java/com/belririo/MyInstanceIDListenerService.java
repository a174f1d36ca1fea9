/*
 * When the instance ID token is refreshed, it starts RegistrationIntentService tagged
 * "onTokenRefresh" so that a new token is fetched.
 */
package com.belririo;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // Fetch updated token
        startService(new Intent(this, RegistrationIntentService.class).putExtra("fromClass","onTokenRefresh"));
    }
}

/*
 * Fetches a push token from InstanceID on the service's worker thread and stores it in shared
 * preferences. The fromClass extra overrides refreshSource, and when it is "onTokenRefresh" a
 * non-empty token also sets the flag marking it for update. Two broadcasts then reach the signup
 * and already-registered screens whether or not the token was empty. Any exception skips both
 * broadcasts and sets the sent-to-server flag to false.
 */
package com.belririo;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.iid.InstanceID;
import com.belririo.util.Logger;

public class RegistrationIntentService extends IntentService {

    /**
     * Stays "splashScreen" unless the intent carries fromClass.
     */
    private String refreshSource = "splashScreen";
    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref_SharedPref), MODE_PRIVATE);
        if(intent.hasExtra("fromClass"))
            refreshSource = intent.getStringExtra("fromClass");
        try {
            // String literals are interned, so every instance of this service locks the same
            // object.
            synchronized ("RegIntentService") {
                // Ensure that simultaneous refresh operations are processed sequentially.
                InstanceID instanceID = InstanceID.getInstance(this);

                String token = instanceID.getToken(getResources().getString(R.string.gcm_senderid), "GCM", null/*Bundle*/);

                if (token.length() > 0) {
                    Logger.log("RegIntentService", "GCM Registration Token received");
                    sharedPreferences.edit().putString(getResources().getString(R.string.Devce_token), token).apply();
                    sharedPreferences.edit().putBoolean(getResources().getString(R.string.pref_sentTokenToGoogleServer),true).apply();
                    if(refreshSource.equalsIgnoreCase("onTokenRefresh"))
                        sharedPreferences.edit().putBoolean(getResources().getString(R.string.pref_pushnotificationTokenToUpdate),true).apply();
                }

                sendBroadcast(new Intent("receiverTokenAvailableSignup"));
                sendBroadcast(new Intent("receiverTokenAvailableAlreadyReg"));
            }
        }catch(Exception e){
            Logger.log("RegIntentService","Failed to complete token refresh");
            sharedPreferences.edit().putBoolean(getResources().getString(R.string.pref_sentTokenToGoogleServer),false).apply();
        }
    }
}

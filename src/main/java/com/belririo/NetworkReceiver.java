/*
 * On a connectivity broadcast, schedules a sync through MyApplication when all four conditions
 * hold: the device is on Wi-Fi, the user is registered and verified in shared preferences, and the
 * stored sync-on-network setting is "1". Only the Wi-Fi network info is read, so mobile data never
 * counts as a network here.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoSettings;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Starts as "0", which blocks syncing when no settings row exists.
     */
    private String syncNetworkSetting = "0";

    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean isNetwork;
        // network state
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        PojoSettings settings = MyApplication.getDatabase().getSettings();

        SharedPreferences prefs = context.getSharedPreferences(
                context.getResources().getString(R.string.pref_SharedPref),
                Context.MODE_PRIVATE);

        if (wifi != null && wifi.isConnected()) {
            isNetwork = true;
        } else {
            isNetwork = false;
        }

        // With null settings the field keeps whatever value it already holds.
        if(settings != null){
            syncNetworkSetting = settings.getSyncon_network();
        }

        boolean registered = prefs.getBoolean(context.getResources().getString(R.string.pref_registered),false);
        boolean verified = prefs.getBoolean(context.getResources().getString(R.string.pref_verified),false);


        if( registered && verified && isNetwork && syncNetworkSetting.equalsIgnoreCase("1"))
            ((MyApplication)context.getApplicationContext()).scheduleSyncIfNeeded();
    }
}

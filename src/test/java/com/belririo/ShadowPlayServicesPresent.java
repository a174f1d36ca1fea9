package com.belririo;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * This host has no Play services, so their check fails; tests of the paths that fetch a push
 * token first (the check passes on a device with Play services) use this shadow to let it pass.
 */
@Implements(GooglePlayServicesUtil.class)
public class ShadowPlayServicesPresent {

    @Implementation
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}

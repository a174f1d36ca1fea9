/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics, not served here). `a` is the
 * send call under its shrunk name: the hit is written to the log under the tag "Tracker".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void a(Map<String, String> hit) {
        Log.i("Tracker", hit.toString());
    }
}

package com.belririo;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides central initialization of {@link Tracker} instances used within the app.
 */
public final class AnalyticsTrackers {
    // Instance maintenance
    private static AnalyticsTrackers instance = null;

    // Stored objects
    private final Context context;
    /**
     * One tracker per target, created lazily and then reused. Access is guarded by the instance
     * lock.
     */
    private final Map<AnalyticsTarget, Tracker> trackers = new HashMap<>();

    // --- Singleton instance getters

    /**
     * Initialize the analytics trackers. Must be called prior to any {@link #getInstance2()} calls.
     */
    public static synchronized void initialize2(Context context) {
        // A second initialize call throws instead of replacing the instance, so every caller
        // shares one set of trackers.
        if (AnalyticsTrackers.instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        AnalyticsTrackers.instance = new AnalyticsTrackers(context);
    }

    /**
     * Members are private, so that we cannot instantiate instances other than our own.
     *
     * @param context Application context to use when fetching configuration information.
     */
    private AnalyticsTrackers(Context context) {
        // Keeps only the application context, so no activity is held by this singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * @return AnalyticsTrackers A singleton instance of {@link AnalyticsTrackers}.
     */
    public static synchronized AnalyticsTrackers getInstance2() {
        // Calling getInstance2 before initialize2 throws instead of returning null.
        if (null == AnalyticsTrackers.instance) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return AnalyticsTrackers.instance;
    }

    /**
     * Gets the {@link Tracker} for the given target, creating it on first use.
     *
     * @param target The Tracker to get
     * @return The Tracker
     */
    public synchronized Tracker getTracker(AnalyticsTarget target) {
        if (!trackers.containsKey(target)) {
            Tracker t; // Local temp variable
            switch (target) {
                case APP:
                    t = GoogleAnalytics.getInstance(context)
                            .newTracker(R.xml.app_tracker);
                    break;
                // Every new AnalyticsTarget value needs a case here, or getTracker throws
                // IllegalArgumentException.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            trackers.put(target, t);
        }
        return trackers.get(target);
    }
}

package com.belririo;

/**
 * Enum used to identify the tracker that needs to be used for tracking.
 */
public enum AnalyticsTarget {
    /**
     * Each value needs a matching case in AnalyticsTrackers.getTracker.
     */
    APP
}

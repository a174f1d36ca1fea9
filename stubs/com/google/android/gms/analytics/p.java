/*
 * Stand-in for Google Analytics' event hit builder under its shrunk name `p` (not served here):
 * a(category), b(action), c(label), then a() builds the hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class p {

    private final Map<String, String> hit = new HashMap<>();

    public p() {
        hit.put("type", "event");
    }

    public p a(String category) {
        hit.put("category", category);
        return this;
    }

    public p b(String action) {
        hit.put("action", action);
        return this;
    }

    public p c(String label) {
        hit.put("label", label);
        return this;
    }

    public Map<String, String> a() {
        return hit;
    }
}

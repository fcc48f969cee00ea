// Stand-in for Google Play services (analytics): replaces the analytics entry point, which is not
// available here. It sends nothing anywhere; the trackers it makes only log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers. One shared instance per process; it holds no Context.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker for the given tracking id (e.g. "UA-..."). */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}

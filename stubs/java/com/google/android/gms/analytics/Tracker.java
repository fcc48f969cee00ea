// Stand-in for Google Play services (analytics): replaces the analytics tracker, which is not available
// here. It sends no hit over the network: each hit is written to the log (tag "Tracker").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs hits. The screen name set with setScreenName() stays set and is added (key "screenName")
 * to every later hit that does not carry one itself.
 */
public class Tracker {

    private static final String TAG = "Tracker";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        if (screenName != null) {
            hit.put(HitBuilders.SCREEN_NAME, screenName);
        }
        if (params != null) {
            hit.putAll(params);
        }
        Log.i(TAG, trackingId + " " + hit);
    }
}

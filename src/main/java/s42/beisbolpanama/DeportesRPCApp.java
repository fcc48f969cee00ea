/*
 * Gives the app one analytics tracker per TrackerName, built on its first request and reused
 * afterwards, so every screen asking for APP_TRACKER reports through the same tracker.
 */
package s42.beisbolpanama;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: keeps one analytics tracker for each TrackerName.
 */
public class DeportesRPCApp extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private static final String PROPERTY_ID = "UA-00000000-1";

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that two first calls made at once cannot each build and store a tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}

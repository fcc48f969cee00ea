/*
 * Sends analytics hits for an activity through the application's APP_TRACKER tracker: screen views
 * named after the activity class or a given screen, events, and exception reports. Each call casts
 * the activity's Application to DeportesRPCApp, so it throws ClassCastException under any other
 * application class.
 */
package s42.beisbolpanama.lib;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import s42.beisbolpanama.DeportesRPCApp;

public class Analytics {
    public static void iniciarSesion(Activity activity){
        Tracker t = ((DeportesRPCApp) activity.getApplication()).getTracker(
                DeportesRPCApp.TrackerName.APP_TRACKER);
        // The screen name stays set on the tracker, so later hits from this tracker carry it too.
        t.setScreenName(activity.getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void cerrarSesion(Activity activity){}

    public static void LogEvent(Activity activity, String category, String action, String label) {
        Tracker t = ((DeportesRPCApp) activity.getApplication()).getTracker(
                DeportesRPCApp.TrackerName.APP_TRACKER);
        // The category gets an "Android-" prefix; for example, "Video" is sent as "Android-Video".
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Android-" + category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public static void LogEvent(Activity activity, String screen) {
        Tracker t = ((DeportesRPCApp) activity.getApplication()).getTracker(
                DeportesRPCApp.TrackerName.APP_TRACKER);
        t.setScreenName(screen);
        t.send(new HitBuilders.AppViewBuilder()
                .build());
    }

    public static void logError(Activity activity, String error, String mensaje) {
        Tracker t = ((DeportesRPCApp) activity.getApplication()).getTracker(
                DeportesRPCApp.TrackerName.APP_TRACKER);
        // The error and the message are joined with a colon into one description.
        t.send(new HitBuilders.ExceptionBuilder()
                .setDescription(error + ":" + mensaje)
                .build());
    }
}

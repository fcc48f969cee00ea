// Stand-in for Google Play services (gcm): replaces the cloud messaging listener service, which is not
// available here. It receives nothing from any server; it only hands the message that the service is
// started with (an Intent whose extras are the message) to onMessageReceived().
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Start it with an Intent whose extra "from" is the sender (e.g. "/topics/global") and whose other
 * extras are the message data. onMessageReceived() runs on the thread that delivers onStartCommand.
 */
public abstract class GcmListenerService extends Service {

    public static final String EXTRA_FROM = "from";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            Bundle data = extras == null ? new Bundle() : new Bundle(extras);
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each message; does nothing unless overridden. */
    public void onMessageReceived(String from, Bundle data) {
    }
}

package s42.beisbolpanama.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONArray;
import org.json.JSONObject;

import s42.beisbolpanama.MainActivity;
import s42.beisbolpanama.R;

/**
 * Turns each incoming GCM message into one system notification. Every message goes through the
 * same path, whatever its sender.
 */
public class MyGcmListenerService  extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";


    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Any of these three keys may be missing, which gives null. Only msg_array is checked
        // before use; the other two go straight into the notification text.
        String title = data.getString("title");
        String message = data.getString("message");
        String msg_arr = data.getString("msg_array");

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Title: " + title);
        Log.d(TAG, "Message: " + message);

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }

        sendNotification(title,message,msg_arr);
    }

    /**
     * Create and show a notification containing the received GCM message.
     *
     * @param title   notification title.
     * @param message GCM message received.
     * @param msg_arr JSON array of objects with a "msg" field, shown as inbox lines.
     */
    private void sendNotification(String title,String message,String msg_arr) {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so tapping the notification
        // always opens a fresh MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_ONE_SHOT lets this PendingIntent fire only once. Request code 0 is the same for
        // every notification.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notificacion_small)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        // The expanded inbox view is used only when msg_array holds non-empty text. Otherwise the
        // notification shows just the title and message.
        if (msg_arr != null && !msg_arr.equals("")) {
            NotificationCompat.InboxStyle inboxStyle =
                    new NotificationCompat.InboxStyle();

            inboxStyle.setBigContentTitle(title);

// Moves events into the big view

            try {
                // msg_array must be a JSON array of objects, each with a string "msg". If parsing
                // fails partway, the lines added so far are kept and the notification still posts.
                JSONArray json = new JSONArray(msg_arr);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jo = json.getJSONObject(i);
                    String msg = jo.getString("msg");
                    inboxStyle.addLine(msg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The summary line under the expanded lines repeats the short message.
            inboxStyle.setSummaryText(message);
            notificationBuilder.setStyle(inboxStyle);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is fixed at 121, so each new message replaces the previous notification instead
        // of adding another.
        notificationManager.notify(121, notificationBuilder.build());
    }
}

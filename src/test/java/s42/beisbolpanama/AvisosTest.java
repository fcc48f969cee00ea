/*
 * Each test builds its component through Robolectric and then inspects the shadows: the
 * notification manager, the next started activity, or the media player's state. The network is cut
 * only in the offline test, and the stream plays from media registered with ShadowMediaPlayer.
 */
package s42.beisbolpanama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import s42.beisbolpanama.gcm.MyGcmListenerService;
import s42.beisbolpanama.lib.MediaPlayerStreaming;

/** Push notifications, the splash ad, the offline screen and the audio stream. */
@RunWith(RobolectricTestRunner.class)
public class AvisosTest {

    @Test
    public void unMensajePublicaLaNotificacionQueAbreMain() {
        // The extras mirror a push payload: title and message become the notification's title and
        // text, and msg_array, a JSON array of objects with msg, becomes its inbox lines in order.
        Intent mensaje = new Intent()
                .putExtra("from", "/topics/global")
                .putExtra("title", "Final")
                .putExtra("message", "Panamá 3, Cuba 2")
                .putExtra("msg_array", "[{\"msg\":\"Jonrón en la 9\"},{\"msg\":\"Ponche\"}]");
        Robolectric.buildService(MyGcmListenerService.class, mensaje).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the notification id 121 that the service is expected to post under.
        Notification n = shadowOf(nm).getNotification(121);
        assertEquals("Final", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Panamá 3, Cuba 2", n.extras.getString(Notification.EXTRA_TEXT));
        CharSequence[] lineas = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Jonrón en la 9", lineas[0].toString());
        assertEquals("Ponche", lineas[1].toString());
        // getSavedIntent exposes the intent wrapped in the PendingIntent, which must open
        // MainActivity.
        Intent abre = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), abre.getComponent().getClassName());
    }

    @Test
    public void alArrancarSeMuestraLaPublicidadYSeCierraAlTocarla() throws Exception {
        // The splash ad is the activity that MainActivity starts in onCreate; idling the main
        // looper lets it add its ad view.
        PublicidadActivity a = Principal.siguiente(Principal.abrir());
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout contenedor = (LinearLayout) a.findViewById(R.id.publisherAdView);
        PublisherAdView anuncio = (PublisherAdView) contenedor.getChildAt(0);
        assertEquals(MainActivity.ID_PUBLICIDAD_SPLASH, anuncio.getAdUnitId());
        // A tap on the ad's container must finish the splash screen.
        contenedor.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sinConexionSeAbreLaPantallaDeError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network simulates being offline; NoticiasActivity must then start
        // ErrorConexionActivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        NoticiasActivity a = Robolectric.buildActivity(NoticiasActivity.class).setup().get();
        Intent abierta = shadowOf(a).getNextStartedActivity();
        assertEquals(ErrorConexionActivity.class.getName(), abierta.getComponent().getClassName());
        // Launching that intent checks that the error screen inflates without throwing.
        Robolectric.buildActivity(ErrorConexionActivity.class, abierta).setup();
    }

    @Test
    public void elStreamingSePreparaSuenaYSeDetiene() {
        String url = "http://radio.example/en-vivo.mp3";
        // Registers 60000 ms of media with no preparation delay for this source, so preparation
        // completes once the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayerStreaming streaming = new MediaPlayerStreaming();
        streaming.initializeMediaPlayer(url);
        streaming.startPlaying();
        shadowOf(Looper.getMainLooper()).idle();
        // player is a static field of MediaPlayerStreaming, read after startPlaying has set it up.
        MediaPlayer player = MediaPlayerStreaming.player;
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        streaming.stopPlaying();
        // stopPlaying must leave the player STOPPED, and Destroy must release it, which
        // Robolectric reports as END.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        streaming.Destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}

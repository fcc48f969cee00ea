/*
 * Opens news, videos and live TV from the menu through Principal. It then checks what each screen
 * shows once the local server's data arrives: tabs, list rows, dates, hidden pictures, share
 * intents, detail screens, video sources and the play and stop buttons. Loading is asynchronous,
 * so every check first waits through Esperar. Pager pages are found by the tag
 * FragmentPagerAdapter gives them. One test hosts a NoticiasFragment alone to see how a missing
 * feed ends.
 */
package s42.beisbolpanama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import s42.beisbolpanama.lib.CustomVideoView;

/** News, videos and live TV, each opened from its menu row, on the local data server (stubs/data). */
@RunWith(RobolectricTestRunner.class)
public class NoticiasVideosEnVivoTest {

    // From stubs/data/noticias.json, first category, first item.
    private static final String TITULO = "Herrera asegura el primer lugar de Occidente";
    /**
     * The list's share text and the detail's share text join TITULO and LINK differently, and both
     * forms are checked.
     */
    private static final String LINK = "http://deportes.example/noticias/beisbol-herrera-primer-lugar";
    /**
     * HTML body of the item. The detail screen must show it rendered, without tags.
     */
    private static final String CONTENIDO = "<p>Con un jonrón en la octava entrada, <b>Herrera</b> aseguró el primer lugar "
            + "del grupo.</p><p>El equipo suma 14 victorias.</p>";

    @Test
    public void noticiasTabsListaDetalleYCompartir() throws Exception {
        MainActivity main = Principal.abrir();
        Principal.tocar(main, "Noticias");
        NoticiasActivity n = Principal.siguiente(main);
        // Until the page fragment exists, pagina returns null and Principal.lista throws
        // NullPointerException, which Esperar treats as not ready. The list adapter being set
        // marks the first feed as loaded.
        Esperar.hasta(() -> n.tabLayout.getTabCount() == 3 && Principal.lista(pagina(n, R.id.viewpager, 0)).getAdapter() != null);

        assertEquals("Béisbol", n.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Fútbol", n.tabLayout.getTabAt(1).getText().toString());
        assertEquals("Baloncesto", n.tabLayout.getTabAt(2).getText().toString());
        // The spinner must be hidden once the lists are filled.
        assertEquals(View.GONE, n.findViewById(R.id.progressBar).getVisibility());

        ListView lst = Principal.lista(pagina(n, R.id.viewpager, 0));
        assertEquals(3, lst.getAdapter().getCount());
        View fila = lst.getAdapter().getView(0, null, lst);
        assertEquals(TITULO, Principal.texto(fila, R.id.titulo));
        assertEquals("Los Toros vencieron 5-3 a Chiriquí.", Principal.texto(fila, R.id.descripcion));
        // datePublished is "{h-3}": three hours ago, shown as "dd/MM/yyyy hh:mm a".
        String fecha = Principal.texto(fila, R.id.fecha);
        // Parses the shown text back to milliseconds and measures how far it lies before now.
        long hace = System.currentTimeMillis() - new SimpleDateFormat("dd/MM/yyyy hh:mm a").parse(fecha).getTime();
        // Two minutes of slack covers the format dropping seconds and the time the test itself
        // takes. For example, an item stamped 3 h 0 min 40 s ago shows truncated to the minute and
        // parses as up to 59 s older, so hace is about 10,859,000 ms. That is 59,000 ms from
        // 10,800,000, which passes.
        assertTrue(fecha, Math.abs(hace - 3 * 3600_000L) < 120_000L);
        ImageView img = (ImageView) fila.findViewById(R.id.img);
        assertEquals(View.VISIBLE, img.getVisibility());
        // A visible ImageView with a drawable means the first item's picture was loaded.
        assertNotNull(img.getDrawable());
        // The third item has no images: its picture is hidden.
        assertEquals(View.GONE, lst.getAdapter().getView(2, null, lst).findViewById(R.id.img).getVisibility());

        // The row's own share button starts a chooser. Here the title and link are joined with " -
        // ".
        fila.findViewById(R.id.compartir).performClick();
        // compartido consumes this chooser intent, so the siguiente call below gets the detail
        // intent, not the share.
        compartido(n, TITULO + " - " + LINK);

        // Clicking the same row opens the detail screen for that item.
        lst.performItemClick(fila, 0, 0);
        NoticiasDetalleActivity d = Principal.siguiente(n);
        assertEquals(TITULO, ((TextView) d.findViewById(R.id.titulo)).getText().toString());
        // The detail shows exactly the same date string as the list row.
        assertEquals(fecha, ((TextView) d.findViewById(R.id.fecha)).getText().toString());
        String detalle = ((TextView) d.findViewById(R.id.descripcion)).getText().toString();
        // Comparing against the same Html.fromHtml conversion keeps the check independent of how
        // paragraphs turn into line breaks.
        assertEquals(Html.fromHtml(CONTENIDO).toString(), detalle);
        assertTrue(detalle, detalle.contains("Herrera aseguró") && !detalle.contains("<"));
        // assertSame: the detail holds the very Drawable instance the list row holds, not merely
        // an equal one.
        assertSame(img.getDrawable(), ((ImageView) d.findViewById(R.id.img)).getDrawable());

        d.findViewById(R.id.btn_compartir).performClick();
        // On the detail screen the share text joins title and link with a single space, unlike the
        // list's " - ".
        compartido(d, TITULO + " " + LINK);
    }

    @Test
    public void alGirarLaPantallaLosVideosSeVuelvenACargar() throws Exception {
        MainActivity main = Principal.abrir();
        Principal.tocar(main, "Videos");
        VideosActivity v = Principal.siguiente(main);
        Esperar.hasta(() -> Principal.lista(pagina(v, R.id.viewpager, 0)).getAdapter() != null);
        // girar recreates VideosActivity, which siguiente recorded last, from its saved state. The
        // wait below targets the new instance, because its lists must load again.
        VideosActivity girada = Principal.girar();
        Esperar.hasta(() -> Principal.lista(pagina(girada, R.id.viewpager, 0)).getAdapter() != null);
        // After recreation, the first page again shows all three items.
        assertEquals(3, Principal.lista(pagina(girada, R.id.viewpager, 0)).getAdapter().getCount());
    }

    @Test
    public void videosTabsListaYDetalleReproduceElMp4() throws Exception {
        MainActivity main = Principal.abrir();
        Principal.tocar(main, "Videos");
        VideosActivity v = Principal.siguiente(main);
        Esperar.hasta(() -> v.tabLayout.getTabCount() == 2 && Principal.lista(pagina(v, R.id.viewpager, 0)).getAdapter() != null);

        assertEquals("Resúmenes", v.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Entrevistas", v.tabLayout.getTabAt(1).getText().toString());
        ListView lst = Principal.lista(pagina(v, R.id.viewpager, 0));
        assertEquals(3, lst.getAdapter().getCount());
        View fila = lst.getAdapter().getView(0, null, lst);
        assertEquals("Resumen: Herrera 5, Chiriquí 3", Principal.texto(fila, R.id.titulo));
        assertEquals("Las mejores jugadas del juego.", Principal.texto(fila, R.id.descripcion));

        lst.performItemClick(fila, 0, 0);
        VideosDetalleActivity d = Principal.siguiente(v);
        CustomVideoView video = (CustomVideoView) d.findViewById(R.id.video);
        // The cast to VideoView makes shadowOf return a ShadowVideoView, which records the URI and
        // playback state.
        ShadowVideoView sombra = shadowOf((VideoView) video);
        assertEquals("http://media.example/videos/resumen-1001.mp4", sombra.getVideoURIString());
        // The START state and isPlaying with no tap show that the detail screen starts playback by
        // itself.
        assertEquals(ShadowVideoView.START, sombra.getCurrentVideoState());
        assertTrue(video.isPlaying());
    }

    @Test
    public void enVivoUnaPaginaPorProgramaYPlayStop() throws Exception {
        MainActivity main = Principal.abrir();
        Principal.tocar(main, "En Vivo");
        ENVIVO_FragmentSlider s = Principal.siguiente(main);
        ViewPager pager = (ViewPager) s.findViewById(R.id.viewPager);
        // Waits both for the pager adapter and for page 0's fragment to have a view, because the
        // checks below read from that view.
        Esperar.hasta(() -> pager.getAdapter() != null && pagina(s, R.id.viewPager, 0).getView() != null);

        // Three programs give three pages and, below, three indicator dots.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((CircleIndicator) s.findViewById(R.id.indicator)).getChildCount());
        assertEquals(View.GONE, s.findViewById(R.id.progressBar).getVisibility());
        // ViewPager has no getter for its transformer, so the private support-library field is
        // read by reflection.
        java.lang.reflect.Field transform = ViewPager.class.getDeclaredField("mPageTransformer");
        transform.setAccessible(true);
        assertTrue(transform.get(pager) instanceof FlipHorizontalTransformer);

        ENVIVO_FragmentVideo f = (ENVIVO_FragmentVideo) pagina(s, R.id.viewPager, 0);
        assertEquals("Béisbol en vivo: Los Santos vs Herrera", Principal.texto(f.getView(), R.id.descripcion));
        CustomVideoView video = (CustomVideoView) f.getView().findViewById(R.id.videoView);
        ShadowVideoView sombra = shadowOf((VideoView) video);

        // Play sets the stream path and starts it, then swaps which button is visible.
        f.buttonPlay.performClick();
        assertEquals("rtsp://media.example/live/canal1", sombra.getVideoPath());
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, f.buttonPlay.getVisibility());
        assertEquals(View.VISIBLE, f.buttonStopPlay.getVisibility());

        // Stop pauses rather than ending playback, as the PAUSE state shows, and swaps the buttons
        // back.
        f.buttonStopPlay.performClick();
        assertEquals(ShadowVideoView.PAUSE, sombra.getCurrentVideoState());
        assertEquals(View.VISIBLE, f.buttonPlay.getVisibility());
        assertEquals(View.GONE, f.buttonStopPlay.getVisibility());
    }

    @Test
    public void unFeedQueElServidorNoTieneDejaLaListaVaciaYSinSpinner() {
        // Called only to start the local server and set ANDROID_ID. The returned activity is not
        // used.
        Principal.abrir();
        // A bare FragmentActivity hosts the fragment alone, outside NoticiasActivity.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NoticiasFragment f = new NoticiasFragment();
        HashMap<String, String> categoria = new HashMap<>();
        categoria.put("news", "http://feeds.example/news/no-existe.json");
        // The category is set before the fragment is attached. Its "news" URL is one the server
        // does not have.
        f.configurar(categoria);
        // commitNow attaches synchronously, so getView is already non-null on the next line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();

        View pb = f.getView().findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, pb.getVisibility());
        Esperar.hasta(() -> pb.getVisibility() == View.GONE);
        // After the failed load the spinner is gone and no adapter was ever set.
        assertNull(Principal.lista(f).getAdapter());
    }

    /** The page fragment a FragmentPagerAdapter made for that position. */
    private static Fragment pagina(FragmentActivity a, int pager, int posicion) {
        // Builds the "android:switcher:<pagerId>:<position>" tag that FragmentPagerAdapter gives
        // its pages. The result is null while that page has not been created.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + posicion);
    }



    /** The activity started last is a share chooser whose text is the one expected. */
    private static void compartido(Activity desde, String esperado) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // activity started after the previous call.
        Intent chooser = shadowOf(desde).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals(esperado, envio.getStringExtra(Intent.EXTRA_TEXT));
    }
}

/*
 * Checks the main screen's side menu: its rows, its section icons, and that tapping the sign-in
 * row starts LoginActivity. Also checks that push registration reaches ServidorLocal once across
 * two starts, and how ConexionHTTP hands back a server error. ServidorLocal is static state shared
 * by every test, so each test starts or resets it first.
 */
package s42.beisbolpanama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.gcm.QuickstartPreferences;
import servidor.ServidorLocal;

/** Job 1, the menu at start, and the push registration that the start sends once. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Builds the view of the first row whose title matches and returns the resource id its
     * ImageView drawable was made from. If no row matches, it throws an AssertionError carrying
     * the name. Ranking and Juegos Olímpicos both map to ic_ranking, so rows are found by title,
     * not by icon.
     */
    private static int icono(ListView menu, String nombre) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (Principal.titulo(menu, i).equals(nombre)) {
                View fila = menu.getAdapter().getView(i, null, menu);
                return shadowOf(((ImageView) fila.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
            }
        }
        throw new AssertionError(nombre);
    }

    @Test
    public void elMenuMuestraSeparadoresRegistroYSeccionesConSusIconos() throws Exception {
        MainActivity main = Principal.abrir();
        ListView menu = (ListView) main.findViewById(R.id.lst_menu);
        // The count includes more than the ten sections checked below: at least the separator at 0
        // and the sign-in row at 1.
        assertEquals(14, menu.getAdapter().getCount());
        View separador = menu.getAdapter().getView(0, null, menu);
        // A separator's layout has no mnu_titulo view, which is why Principal.titulo gives "" for
        // it.
        assertNull(separador.findViewById(R.id.mnu_titulo));
        View registro = menu.getAdapter().getView(1, null, menu);
        assertEquals("Iniciar sesión", Principal.titulo(menu, 1));
        assertNull(registro.findViewById(R.id.img));

        assertEquals(R.drawable.ic_news, icono(menu, "Noticias"));
        assertEquals(R.drawable.ic_videos, icono(menu, "Videos"));
        assertEquals(R.drawable.ic_envivo, icono(menu, "En Vivo"));
        assertEquals(R.drawable.ic_ranking, icono(menu, "Ranking"));
        assertEquals(R.drawable.ic_juegosdeldia, icono(menu, "Juegos del día"));
        assertEquals(R.drawable.ic_baseball, icono(menu, "Béisbol Nacional"));
        assertEquals(R.drawable.ic_basket, icono(menu, "Baloncesto Profesional"));
        assertEquals(R.drawable.ic_nfl, icono(menu, "Fútbol Americano"));
        assertEquals(R.drawable.ic_soccer, icono(menu, "Fútbol Nacional"));
        assertEquals(R.drawable.ic_ranking, icono(menu, "Juegos Olímpicos"));

        Principal.tocar(main, "Iniciar sesión");
        assertTrue(Principal.siguiente(main) instanceof LoginActivity);
    }

    @Test
    public void elDispositivoSeRegistraUnaSolaVez() {
        // Resets the server so that registrosPush holds only what the starts below send.
        ServidorLocal.reiniciar();
        final Context app = RuntimeEnvironment.getApplication();
        Principal.abrir();
        // The first start sends the token in the background. Waiting for SENT_TOKEN_TO_SERVER in
        // the default preferences makes sure the second start sees the flag already set.
        Esperar.hasta(() -> PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        Principal.abrir();
        // Exactly one entry, the ANDROID_ID that Principal.abrir stores, proves the second start
        // registered nothing.
        assertEquals(Arrays.asList("a1b2c3d4e5f60718"), ServidorLocal.registrosPush());
    }

    @Test
    public void unErrorDelServidorLlegaComoTextoDeExcepcion() throws Exception {
        ServidorLocal.iniciar();
        final String[] respuesta = new String[1];
        // The callback gets a failure as text, not as a thrown exception. The one-element array
        // lets the lambda hand its result back to the test thread.
        ConexionHTTP.getWebData(null, "http://deportes.example/no-existe/", data -> respuesta[0] = data);
        Esperar.hasta(() -> respuesta[0] != null);
        // The text starts with the exception's class, so a caller can tell an error from data by
        // the prefix alone.
        assertTrue(respuesta[0], respuesta[0].startsWith("Exception (class java.io.FileNotFoundException): "));
        // getWebDataSync returns the body directly on the calling thread, with no callback.
        List<String> lineas = Arrays.asList(ConexionHTTP.getWebDataSync(null, "http://deportes.example/leagues/").split("\n"));
        assertTrue(lineas.get(0).startsWith("{\"leagues\":"));
    }
}

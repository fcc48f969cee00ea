/*
 * Tests signing in through LoginActivity and the beisbol predictions screen against ServidorLocal,
 * which is started and reset before each test. registrar fills and submits the sign-in form,
 * pronosticos opens the predictions page of the selected date, and fila with campos finds a game
 * row's score fields by its home team. The signed-in identity is read from UsuarioCache. Some
 * tests write an id there directly instead of signing in.
 */
package s42.beisbolpanama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import s42.beisbolpanama.lib.UsuarioCache;
import servidor.ServidorLocal;

/** Jobs 10 and 11: predictions for beisbol, and signing in through LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class PronosticosTest {

    @Before
    public void servidorLimpio() {
        ServidorLocal.iniciar();
        ServidorLocal.reiniciar();
    }

    /**
     * Returns right after pressing register, without waiting. Callers then wait on isFinishing or
     * on a toast.
     */
    private static LoginActivity registrar(MainActivity main, String nombre, String correo) throws Exception {
        Principal.tocar(main, "Iniciar sesión");
        LoginActivity login = Principal.siguiente(main);
        ((EditText) login.findViewById(R.id.txt_nombre)).setText(nombre);
        ((EditText) login.findViewById(R.id.txt_email)).setText(correo);
        login.findViewById(R.id.btn_registrar).performClick();
        return login;
    }

    /** The beisbol predictions page of the selected date, once its games and predictions show. */
    private static MLB_PronosticosFechasFragment pronosticos(MainActivity main) {
        Principal.tocar(main, "Béisbol Nacional");
        // After options-menu item 4 is clicked, R.id.contenedor is expected to hold the calendar
        // fragment that the cast below requires.
        shadowOf(main).clickMenuItem(4);
        final MLB_PronosticosFechasFragment[] pagina = new MLB_PronosticosFechasFragment[1];
        // Everything is looked up again each round, because the calendar, its tabs and its pages
        // appear only after data arrives. A missing fragment throws NullPointerException, which
        // Esperar treats as not ready.
        Esperar.hasta(() -> {
            MLB_PronosticosCalendarioFragment c = (MLB_PronosticosCalendarioFragment) main.getSupportFragmentManager()
                    .findFragmentById(R.id.contenedor);
            pagina[0] = (MLB_PronosticosFechasFragment) c.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + c.viewPager.getId() + ":" + c.viewPager.getCurrentItem());
            return c.tabLayout.getTabCount() > 0 && pagina[0].lst.getAdapter() != null;
        });
        return pagina[0];
    }

    /**
     * Walks the view tree depth-first, collecting EditTexts in child order. In a game row the
     * first is the home score and the second the visitor score.
     */
    private static List<EditText> campos(View v, List<EditText> encontrados) {
        if (v instanceof EditText) {
            encontrados.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                campos(((ViewGroup) v).getChildAt(i), encontrados);
            }
        }
        return encontrados;
    }

    /** The home and visitor fields of the game row with that home team. */
    private static List<EditText> fila(ListView lst, String local) {
        for (int i = 0; i < lst.getAdapter().getCount(); i++) {
            View v = lst.getAdapter().getView(i, null, lst);
            // Matches on all of the row's texts joined together. The first row containing the name
            // wins.
            if (Principal.textos(v).contains(local)) {
                return campos(v, new ArrayList<EditText>());
            }
        }
        throw new AssertionError(local);
    }

    @Test
    public void elParticipanteSeRegistraYQuedaEnLaCache() throws Exception {
        MainActivity main = Principal.abrir();
        // A name with non-ASCII letters checks that it round-trips through the server and the
        // cache unchanged.
        final LoginActivity login = registrar(main, "Ana Božić", "ana.bozic@correo.example");
        // On success LoginActivity finishes itself. isFinishing becomes the condition to wait on.
        Esperar.hasta(login::isFinishing);
        UsuarioCache user = new UsuarioCache(main);
        // The id is kept as a string; a value above zero means the server assigned one.
        assertTrue(user.getId(), Integer.parseInt(user.getId()) > 0);
        assertEquals("Ana Božić", user.getNombre());
        // The form sets only name and email, yet the cache reads "M" after registration.
        assertEquals("M", user.getSexo());
    }

    @Test
    public void sinNombreElServidorLoRechazaYSeMuestraSuMensaje() throws Exception {
        MainActivity main = Principal.abrir();
        LoginActivity login = registrar(main, "", "ana@correo.example");
        // With an empty name the server's refusal message is shown as a toast. The login screen
        // stays open, and the cached id stays "0".
        Esperar.hasta(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("El nombre y el correo son obligatorios", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("0", new UsuarioCache(main).getId());
    }

    @Test
    public void losPronosticosEscritosSeGuardanYSeLeenDeNuevo() throws Exception {
        MainActivity main = Principal.abrir();
        LoginActivity login = registrar(main, "Beto", "beto@correo.example");
        Esperar.hasta(login::isFinishing);
        MLB_PronosticosFechasFragment pagina = pronosticos(main);
        // Row index 2 must show both teams of the game used below.
        String fila = Principal.fila(pagina.lst, 2);
        assertTrue(fila, fila.contains("Cañeros de Veraguas") && fila.contains("Leones de Metro"));

        List<EditText> campos = fila(pagina.lst, "Cañeros de Veraguas");
        campos.get(0).setText("4");
        campos.get(1).setText("1");
        // Built again, as when it scrolls back into view, the row keeps what was typed.
        assertEquals("4", fila(pagina.lst, "Cañeros de Veraguas").get(0).getText().toString());
        pagina.getView().findViewById(R.id.btn_guardar).performClick();
        // The confirmation toast marks the save as finished before a fresh start reads the values
        // back.
        Esperar.hasta(() -> "Pronósticos guardados".equals(ShadowToast.getTextOfLatestToast()));

        // A new start and a new page must show the saved scores again.
        MLB_PronosticosFechasFragment otra = pronosticos(Principal.abrir());
        List<EditText> guardados = fila(otra.lst, "Cañeros de Veraguas");
        assertEquals("4", guardados.get(0).getText().toString());
        assertEquals("1", guardados.get(1).getText().toString());
    }

    @Test
    public void siLaFechaNoRespondeSeQuitaLaRuedaYGuardarSoloAvisa() throws Exception {
        MainActivity main = Principal.abrir();
        // An id in the cache counts as signed in, so saving does not open the login screen.
        new UsuarioCache(main).setId("3");
        // The page's tag lets the same page be found again in the recreated activity.
        String etiqueta = pronosticos(main).getTag();
        // From here the network fails (nothing listens on port 1), and the screen turns: the
        // page, made again, asks for its games and gets no answer.
        System.setProperty("http.proxyPort", "1");
        try {
            MainActivity girada = Principal.girar();
            final MLB_PronosticosFechasFragment[] pagina = new MLB_PronosticosFechasFragment[1];
            Esperar.hasta(() -> {
                pagina[0] = (MLB_PronosticosFechasFragment) girada.getSupportFragmentManager()
                        .findFragmentById(R.id.contenedor).getChildFragmentManager().findFragmentByTag(etiqueta);
                return pagina[0].pb.getVisibility() == View.GONE;
            });
            // With its games unanswered, the page never gets an adapter. Saving then only shows
            // the guardar_msg toast.
            assertEquals(null, pagina[0].lst.getAdapter());
            pagina[0].getView().findViewById(R.id.btn_guardar).performClick();
            assertEquals(girada.getString(R.string.guardar_msg), ShadowToast.getTextOfLatestToast());
        } finally {
            // ServidorLocal.iniciar runs whether the assertions above pass or not.
            ServidorLocal.iniciar();
        }
    }

    @Test
    public void sinMarcadoresSeAvisaYSinSesionSeAbreElLogin() throws Exception {
        MainActivity main = Principal.abrir();
        MLB_PronosticosFechasFragment pagina = pronosticos(main);
        pagina.getView().findViewById(R.id.btn_guardar).performClick();
        // With no participant in UsuarioCache, saving opens LoginActivity instead.
        assertTrue(Principal.siguiente(main) instanceof LoginActivity);

        // Once an id is set but no score has been typed, saving shows the guardar_msg toast.
        new UsuarioCache(main).setId("3");
        pagina.getView().findViewById(R.id.btn_guardar).performClick();
        assertEquals(main.getString(R.string.guardar_msg), ShadowToast.getTextOfLatestToast());
    }
}

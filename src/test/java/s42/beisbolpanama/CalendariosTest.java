/*
 * Each test opens MainActivity, taps a row and waits for the screen it produces, then checks tab
 * titles, row texts and the calendar intent against fixed data. liga taps a row and calls lleno,
 * which lays out the window at 480x800 until the pager has created pages that all hold adapters;
 * pagina finds those pages by their pager tag, and opcion clicks a toolbar option and waits for
 * its list. Dates are relative to today, so the expected tabs are given as day offsets such as -3,
 * 0 and 4.
 */
package s42.beisbolpanama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Calendars, games of the day, standings and rankings (GUIDE jobs 5 to 9), each opened from its
 * menu row on the local data server. Expected values follow stubs/data and ServidorLocal's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendariosTest {

    /**
     * Same values as MainActivity's private POSICIONES and RANKING option ids, which clickMenuItem
     * needs.
     */
    private static final int POSICIONES = 2, RANKING = 3;

    /** "dd/MM/yyyy" n days from today, as the server writes {dN}. */
    private static String dia(int n) {
        // Uses the current date when called, so n = -1 gives yesterday and n = 0 today.
        return LocalDate.now().plusDays(n).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** A tab's title: the date written as "E d MMM" in the device locale. */
    private static String titulo(int n) throws Exception {
        // Reparsed from dia's text so the title follows the same "dd/MM/yyyy" date; "E" and "MMM"
        // use the default locale.
        return new SimpleDateFormat("E d MMM").format(new SimpleDateFormat("dd/MM/yyyy").parse(dia(n)));
    }

    private static Fragment enContenedor(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contenedor);
    }

    /** Picks a toolbar option of the league shown (2 standings, 3 ranking) and waits for its list. */
    private static Fragment opcion(MainActivity main, int id) {
        // clickMenuItem goes through onOptionsItemSelected, which replaces the container's
        // fragment before the wait starts.
        shadowOf(main).clickMenuItem(id);
        Esperar.hasta(() -> Principal.lista(enContenedor(main)).getAdapter() != null);
        return enContenedor(main);
    }



    /** A game row as "local score-score visitor". */
    private static String partido(ListView l, int i) {
        // Builds the row view afresh from the adapter, so the check reads what the adapter binds;
        // a game with no scores prints as "A - B".
        View fila = l.getAdapter().getView(i, null, l);
        return Principal.texto(fila, R.id.localTeamName) + " " + Principal.texto(fila, R.id.localTeamScore) + "-"
                + Principal.texto(fila, R.id.visitTeamScore) + " " + Principal.texto(fila, R.id.visitTeamName);
    }

    /** Each row's texts, checked against the expected fragments in order. */
    private static void filas(ListView l, String... esperadas) {
        // The row count is checked first, with the expected list as the failure message.
        assertEquals(Arrays.toString(esperadas), esperadas.length, l.getAdapter().getCount());
        for (int i = 0; i < esperadas.length; i++) {
            String fila = Principal.fila(l, i);
            // A row passes when its text contains the fragment, so a partial name such as
            // "Herrera" is enough.
            assertTrue("row " + i + " is " + fila + ", expected " + esperadas[i], fila.contains(esperadas[i]));
        }
    }

    /** Pulls to refresh through the layout's listener: the emptied list fills again from a new request. */
    private static void refrescar(View raiz) {
        ListView l = (ListView) raiz.findViewById(R.id.lst);
        int filas = l.getAdapter().getCount();
        // Clearing the adapter first makes the wait below end only once the refresh has set a new
        // one.
        l.setAdapter(null);
        SwipeRefreshLayout s = (SwipeRefreshLayout) raiz.findViewById(R.id.activity_main_swipe_refresh_layout);
        // mListener is a private field of SwipeRefreshLayout, read by reflection, so onRefresh
        // runs just as a pull gesture would trigger it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(s, "mListener").onRefresh();
        Esperar.hasta(() -> l.getAdapter() != null);
        // A refresh must give the same number of rows as the first load.
        assertEquals(filas, l.getAdapter().getCount());
    }

    /**
     * Taps a league row and waits until its calendar has its date tabs and every page the pager
     * created has its games (the screen is laid out so that the pager creates its pages).
     */
    private static Fragment liga(MainActivity main, String nombre) {
        Principal.tocar(main, nombre);
        return lleno(main);
    }

    /** The calendar in the container, once its date tabs and the pages the pager created have their games. */
    private static Fragment lleno(MainActivity main) {
        Fragment f = enContenedor(main);
        Esperar.hasta(() -> {
            View d = main.getWindow().getDecorView();
            d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            d.layout(0, 0, 480, 800);
            List<Fragment> paginas = f.getChildFragmentManager().getFragments();
            // No tabs or no pages means the calendar's answer is still pending; a page without a
            // view or adapter means its day's games are.
            if (((TabLayout) f.getView().findViewById(R.id.tabs)).getTabCount() == 0 || paginas.isEmpty()) return false;
            for (Fragment p : paginas) if (p.getView() == null || Principal.lista(p).getAdapter() == null) return false;
            return true;
        });
        return f;
    }

    /** The pager's page fragment (a *_FechasFragment) at pos. */
    private static Fragment pagina(Fragment calendario, int pos) {
        ViewPager pager = (ViewPager) calendario.getView().findViewById(R.id.viewpager);
        // Pages are found by the tag FragmentPagerAdapter gives each page it adds, built from the
        // pager's id and the position.
        return calendario.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pos);
    }

    private static void pestanas(TabLayout tabs, int seleccion, int... dias) throws Exception {
        List<String> t = new ArrayList<>(), esperados = new ArrayList<>();
        // The tab texts are collected into a list so that a mismatch reports both lists in full.
        for (int i = 0; i < tabs.getTabCount(); i++) t.add(String.valueOf(tabs.getTabAt(i).getText()));
        for (int d : dias) esperados.add(titulo(d));
        assertEquals(esperados, t);
        // The selected tab is the day the calendar opens on, compared by position.
        assertEquals(seleccion, tabs.getSelectedTabPosition());
    }

    /** Begin time of a game given in America/Caracas, moved by raw offsets as LibFechas documents. */
    private static long comienzo(int dia, int hora, int minuto) {
        // Today plus dia days at hora:minuto on the local clock, in epoch milliseconds.
        long local = LocalDateTime.of(LocalDate.now().plusDays(dia), LocalTime.of(hora, minuto))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Adds the local raw offset and subtracts Caracas's, ignoring daylight saving; e.g. with
        // the device set to Caracas the two cancel and the local time is kept.
        return local + TimeZone.getDefault().getRawOffset() - TimeZone.getTimeZone("America/Caracas").getRawOffset();
    }

    // ---- job 7: league calendars ----

    private static void calendario(MainActivity main, String liga, Class<?> clase, int seleccion, int[] dias, String[] hoy, String antes,
                                   String titulo, String lugar, long inicio) throws Exception {
        // liga returns only once every page the pager created holds its games.
        Fragment f = liga(main, liga);
        assertEquals(clase, f.getClass());
        pestanas((TabLayout) f.getView().findViewById(R.id.tabs), seleccion, dias);
        // The pager's current item must match the selected tab, so the page under test is the one
        // on screen.
        assertEquals(seleccion, ((ViewPager) f.getView().findViewById(R.id.viewpager)).getCurrentItem());

        // The selected date's games from gameofday/<yyyy-MM-dd>/<league>, and the day before's scores.
        Fragment pag = pagina(f, seleccion);
        ListView l = Principal.lista(pag);
        // A date header row, then the games.
        assertEquals(hoy.length + 1, l.getAdapter().getCount());
        for (int i = 0; i < hoy.length; i++) assertEquals(hoy[i], partido(l, i + 1));
        // The page before the selected one must be among those the pager created; its first game
        // is checked for a final score.
        assertEquals(antes, partido(Principal.lista(pagina(f, seleccion - 1)), 1));

        // Add to calendar from the first game of the day.
        l.getAdapter().getView(1, null, l).findViewById(R.id.addCalendar).performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, i.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, i.getData());
        assertEquals(titulo, i.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(lugar, i.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // LibFechas keeps the current seconds, so the begin time is compared to the minute.
        assertEquals(inicio / 60000, i.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) / 60000);

        refrescar(pag.getView());
    }

    @Test
    public void calendariosDeLasLigas() throws Exception {
        MainActivity main = Principal.abrir();
        // For béisbol the tabs at -3, -1, 0 and 2 days put today at position 2; its first row
        // lists Gallos de Los Santos first, yet the expected event title puts Toros de Herrera
        // first, unlike the other leagues, whose titles follow row order.
        calendario(main, "Béisbol Nacional", MLB_CalendarioFragment.class, 2, new int[]{-3, -1, 0, 2},
                new String[]{"Gallos de Los Santos 3-3 Toros de Herrera", "Cañeros de Veraguas - Leones de Metro",
                        "Potros de Chiriquí - Halcones de Coclé"},
                "Halcones de Coclé 4-6 Cañeros de Veraguas",
                "Toros de Herrera VS Gallos de Los Santos", "Estadio de la Costa", comienzo(0, 16, 0));
        calendario(main, "Baloncesto Profesional", NBA_CalendarioFragment.class, 1, new int[]{-2, 0, 1, 3},
                new String[]{"Caimanes del Canal - Venados de la Sierra", "Jaguares del Sur - Tiburones del Pacífico"},
                "Águilas de la Capital 98-91 Jaguares del Sur",
                "Caimanes del Canal VS Venados de la Sierra", "Coliseo del Canal", comienzo(0, 19, 0));
        // The time 20:15 checks that minutes, not only hours, survive the conversion.
        calendario(main, "Fútbol Americano", NFL_CalendarioFragment.class, 1, new int[]{-4, 0, 3},
                new String[]{"Piratas de la Bahía - Tormenta del Este"},
                "Tormenta del Este 24-17 Búfalos del Oeste",
                "Piratas de la Bahía VS Tormenta del Este", "Estadio de la Bahía", comienzo(0, 20, 15));
        calendario(main, "Fútbol Nacional", FU_CalendarioFragment.class, 1, new int[]{-3, 0, 4},
                new String[]{"Real Costa 1-0 Independiente del Norte", "Atlético Istmeño - Deportivo Colón"},
                "Deportivo Colón 0-0 Sporting del Valle",
                "Real Costa VS Independiente del Norte", "Estadio de la Costa", comienzo(0, 15, 0));
    }

    @Test
    public void alGirarLaPantallaElCalendarioSeVuelveACargar() throws Exception {
        // Only the league is opened before rotating; the recreated activity must show the same
        // calendar with its tabs and games.
        liga(Principal.abrir(), "Fútbol Nacional");
        MainActivity girada = Principal.girar();
        Fragment f = lleno(girada);
        assertEquals(FU_CalendarioFragment.class, f.getClass());
        // The container stays visible because onSaveInstanceState saved its visibility and
        // onCreate restored it.
        assertEquals(View.VISIBLE, girada.findViewById(R.id.contenedor).getVisibility());
        pestanas((TabLayout) f.getView().findViewById(R.id.tabs), 1, -3, 0, 4);
        assertEquals("Real Costa 1-0 Independiente del Norte", partido(Principal.lista(pagina(f, 1)), 1));
    }

    // ---- job 6: games of the day ----

    @Test
    public void juegosDelDia() throws Exception {
        MainActivity main = Principal.abrir();
        Fragment f = liga(main, "Juegos del día");
        assertEquals(GAMES_CalendarioFragment.class, f.getClass());
        // Games of the day has nine tabs, four days on each side of today, so today is at position
        // 4.
        pestanas((TabLayout) f.getView().findViewById(R.id.tabs), 4, -4, -3, -2, -1, 0, 1, 2, 3, 4);

        // Today's games of every league, by hour.
        Fragment hoy = pagina(f, 4);
        ListView l = Principal.lista(hoy);
        assertEquals(11, l.getAdapter().getCount());
        assertEquals("Montañeses FC - Llaneros FC", partido(l, 1));
        assertEquals("Real Costa 1-0 Independiente del Norte", partido(l, 3));
        assertEquals("Gallos de Los Santos 3-3 Toros de Herrera", partido(l, 4));
        assertEquals("Jaguares del Sur - Tiburones del Pacífico", partido(l, 10));
        // Position 3 is yesterday, the tab just before today.
        ListView ayer = Principal.lista(pagina(f, 3));
        assertEquals(5, ayer.getAdapter().getCount());
        assertEquals("Capitalinos FC 3-1 Marineros FC", partido(ayer, 1));
        // l is still the list of today's page, so after the refresh its first row is read again
        // from the same view.
        refrescar(hoy.getView());
        assertEquals("Montañeses FC - Llaneros FC", partido(l, 1));
    }

    // ---- job 8: standings and the medal table ----

    @Test
    public void posiciones() {
        MainActivity main = Principal.abrir();
        liga(main, "Béisbol Nacional");
        Fragment f = opcion(main, POSICIONES);
        assertEquals(MLB_PosicionesFragment.class, f.getClass());
        // Group headers appear as rows among the teams, so eight rows hold two groups of three
        // teams each.
        filas(Principal.lista(f), "Grupo Occidente", "Herrera", "Chiriquí", "Veraguas", "Grupo Oriente", "Metro", "Coclé", "Los Santos");

        liga(main, "Baloncesto Profesional");
        f = opcion(main, POSICIONES);
        assertEquals(NBA_PosicionesFragment.class, f.getClass());
        filas(Principal.lista(f), "Águilas", "Caimanes", "Huracanes", "Jaguares", "Tiburones", "Venados");

        liga(main, "Fútbol Americano");
        f = opcion(main, POSICIONES);
        assertEquals(NFL_PosicionesFragment.class, f.getClass());
        filas(Principal.lista(f), "Conferencia Este", "Tormenta", "Piratas", "Conferencia Oeste", "Búfalos", "Coyotes");

        liga(main, "Fútbol Nacional");
        f = opcion(main, POSICIONES);
        assertEquals(FU_PosicionesFragment.class, f.getClass());
        filas(Principal.lista(f), "Torneo Apertura", "Club Unión", "Atlético Istmeño", "Deportivo Colón", "Sporting del Valle",
                "Real Costa", "Independiente del Norte");

        // The olympic row opens its medal table directly: gold, then silver, then bronze.
        Principal.tocar(main, "Juegos Olímpicos");
        // Kept in a final local so the lambda below can use it.
        Fragment jjoo = enContenedor(main);
        assertEquals(JJOO_PosicionesFragment.class, jjoo.getClass());
        // The medal table has no date tabs, so lleno does not apply and only the list's adapter is
        // awaited.
        Esperar.hasta(() -> Principal.lista(jjoo).getAdapter() != null);
        filas(Principal.lista(jjoo), "Estados Unidos", "China", "Japón", "Brasil", "Cuba", "Colombia", "Panamá");
    }

    @Test
    public void dejarLasPosicionesAntesDeSuRespuestaNoCierraLaApp() throws Exception {
        MainActivity main = Principal.abrir();
        liga(main, "Béisbol Nacional");
        // The option is clicked without waiting for the standings' answer.
        shadowOf(main).clickMenuItem(POSICIONES);
        // Runs the replace at once, so back removes the standings fragment itself.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        // The standings' answer comes after the screen was left.
        for (int i = 0; i < 25; i++) {
            // 25 rounds of 20 ms give the pending request about half a second to answer while the
            // main looper runs posted work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Passing means the late answer neither crashed the activity nor brought the league screen
        // back.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lst_menu).getVisibility());
    }

    // ---- jobs 5 and 9: global and per-sport prediction rankings ----

    @Test
    public void rankingGlobal() throws Exception {
        MainActivity main = Principal.abrir();
        Principal.tocar(main, "Ranking");
        // The global ranking is its own activity, not a fragment in the container.
        RankingActivity r = Principal.siguiente(main);
        ListView l = (ListView) r.findViewById(R.id.lst);
        Esperar.hasta(() -> l.getAdapter() != null);
        // Every sport's points added up.
        primeras(l, "Carlos Gómez|125", "Ana Pérez|123", "María Rodríguez|119", "José Castillo|106",
                "Pedro Sánchez|101", "Lucía Vega|94", "Elena Morales|75", "Raúl Herrera|7");
        PublisherAdView anuncio = (PublisherAdView) r.findViewById(R.id.publisherAdView);
        // The ad view's first child is expected to be a TextView reading "Publicidad".
        assertEquals("Publicidad", ((TextView) anuncio.getChildAt(0)).getText());
        // The whole window is the root, since the list and swipe layout are found by id beneath
        // it.
        refrescar(r.getWindow().getDecorView());
    }

    @Test
    public void rankingPorDeporte() {
        MainActivity main = Principal.abrir();
        // Each entry holds the row name, the expected fragment class and the first three ranking
        // rows as "name|points" fragments.
        Object[][] ligas = {
                {"Béisbol Nacional", MLB_RankingFragment.class, new String[]{"Lucía Vega|61", "Carlos Gómez|55", "Ana Pérez|48"}},
                {"Baloncesto Profesional", NBA_RankingFragment.class, new String[]{"María Rodríguez|41", "Pedro Sánchez|27", "Ana Pérez|22"}},
                {"Fútbol Americano", NFL_RankingFragment.class, new String[]{"José Castillo|33", "Elena Morales|26", "Carlos Gómez|20"}},
                {"Fútbol Nacional", FU_RankingFragment.class, new String[]{"José Castillo|40", "Ana Pérez|31", "María Rodríguez|25"}},
        };
        for (Object[] liga : ligas) {
            liga(main, (String) liga[0]);
            Fragment f = opcion(main, RANKING);
            assertEquals(liga[1], f.getClass());
            primeras(Principal.lista(f), (String[]) liga[2]);
            refrescar(f.getView());
        }
    }

    /** The first rows of a ranking, in the server's order (participants registered by other tests come last). */
    private static void primeras(ListView l, String... filas) {
        // At least eight rows must exist before the leading rows are compared by position.
        assertTrue(l.getAdapter().getCount() >= 8);
        // The row's own text is the failure message, so a mismatch shows the actual row.
        for (int i = 0; i < filas.length; i++) assertTrue(Principal.fila(l, i), Principal.fila(l, i).contains(filas[i]));
    }
}

/*
 * Checks LibFechas and URLs as plain functions, run under Robolectric so that android.util.Base64
 * works on the JVM. The date tests use fixed dates chosen around month ends, leap years and the 12
 * o'clock hours, except those built by dias(), which follow today's date. The URL tests decode the
 * Base64 payloads that the builders put in the query and read them as JSON, so they check the data
 * the server gets, not the encoded text.
 */
package s42.beisbolpanama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import s42.beisbolpanama.lib.LibFechas;
import s42.beisbolpanama.lib.URLs;

/** The date rules and URL builders that the calendars, predictions and push rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

    /**
     * Takes everything after the first "info=", so info must be the last query parameter; then
     * URL-decodes, Base64-decodes and reads the bytes as UTF-8.
     */
    private static String info(String url) throws Exception {
        String q = url.substring(url.indexOf("info=") + 5);
        return new String(Base64.decode(URLDecoder.decode(q, "UTF-8"), Base64.DEFAULT), "UTF-8");
    }

    /**
     * Today's date shifted by n days in the default calendar and time zone, written "dd/MM/yyyy".
     */
    private static String dias(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    @Test
    public void horasDe12a24() {
        // 12 a.m. becomes hour 00 and 12 p.m. stays 12. The marker is matched with or without dots
        // and in either case, and the result gains ":00" seconds.
        assertEquals("07:30:00", LibFechas.convert12to24("7:30", "a.m."));
        assertEquals("19:30:00", LibFechas.convert12to24("7:30", "pm"));
        assertEquals("00:10:00", LibFechas.convert12to24("12:10", "a.m."));
        assertEquals("12:30:00", LibFechas.convert12to24("12:30", "p.m."));
        assertEquals("11:05:00", LibFechas.convert12to24("11:05", "AM"));
        // The 12-hour form pads the hour to two digits and ends in a single letter, "a" or "p".
        assertEquals("07:30 p", LibFechas.convert24to12("19:30"));
        assertEquals("09:15 a", LibFechas.convert24to12("9:15"));
        assertEquals("12:05 p", LibFechas.convert24to12("12:05"));
    }

    @Test
    public void diasRestantesCuentaDesdeHoy() {
        // Today counts as 0 and past dates come out negative.
        assertEquals(0, LibFechas.dias_restantes(dias(0)));
        assertEquals(-1, LibFechas.dias_restantes(dias(-1)));
        assertEquals(3, LibFechas.dias_restantes(dias(3)));
        // 2016 is a leap year, so 28/02 to 01/03 crosses 29/02 and gives 2. June 2016 to June 2017
        // crosses no 29 February, so it gives 365.
        assertEquals(2, LibFechas.dias_entre_fechas("28/02/2016", "01/03/2016"));
        assertEquals(365, LibFechas.dias_entre_fechas("15/06/2016", "15/06/2017"));
    }

    @Test
    public void mesesSeRecortanAlFinDeMes() {
        // A day that the target month lacks is cut to that month's last day: 31 January plus one
        // month gives 29/02 in leap 2016, and 31 March minus one gives 28/02 in 2015. December
        // plus one rolls the year, and the time text is kept unchanged.
        assertEquals("29/02/2016 7:00 pm", LibFechas.addmonth("31/01/2016 7:00 pm", 1));
        assertEquals("28/02/2015 7:00 pm", LibFechas.restmonth("31/03/2015 7:00 pm", 1));
        assertEquals("01/01/2017 1:00 am", LibFechas.addmonth("01/12/2016 1:00 am", 1));
    }

    @Test
    public void fechaMediodiaYMedianocheEnElCalendario() {
        Calendar c = Calendar.getInstance();
        // The hour and minute come from the text, so 12:30 p.m. gives HOUR_OF_DAY 12 and 12:10
        // a.m. gives 0.
        LibFechas.setCal(c, "05/03/2016 12:30 p.m.", true);
        assertEquals(12, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, c.get(Calendar.DATE));
        LibFechas.setCal(c, "05/03/2016 12:10 a.m.", true);
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(10, c.get(Calendar.MINUTE));
        assertEquals("Sábado", LibFechas.diasselect("05/03/2016"));
    }

    @Test
    public void urlsDePronosticosYRegistro() throws Exception {
        // The first object of the payload's JSON array carries the participant and the game ids
        // joined by commas. An empty list gives an empty id_calendario.
        JSONObject p = new JSONArray(info(URLs.getUrlPronosticosUsuarios("7", "1",
                new ArrayList<String>(Arrays.asList("11", "12"))))).getJSONObject(0);
        assertEquals("7", p.getString("id_participante"));
        assertEquals("11,12", p.getString("id_calendario"));
        assertEquals("", new JSONArray(info(URLs.getUrlPronosticosUsuarios("7", "1", new ArrayList<String>())))
                .getJSONObject(0).getString("id_calendario"));

        JSONObject r = new JSONArray(info(URLs.getUrlRegistroFacebook("Ana", "ana@correo.example", "F", ""))).getJSONObject(0);
        assertEquals("Ana", r.getString("nombre_participante"));
        assertEquals("ana@correo.example", r.getString("correo"));
        assertEquals("F", r.getString("sexo"));

        // The predictions JSON goes into info exactly as given.
        assertEquals("[{\"a\":1}]", info(URLs.getUrlGuardarPronosticos("[{\"a\":1}]")));
        assertTrue(URLs.getUrlRanking("2", 20, 40).endsWith("rankings?iddeporte=2&cantidad=20&skip=40"));
        assertEquals("RPCTV_A_NFL_POSITION", URLs.getPublicidad(URLs.publicidad.RPCTV_A_NFL_POSITION));
    }

    @Test
    public void registroPushLlevaFavoritosSoloSiHay() throws Exception {
        // p2 appears only for a non-empty favourites list. The test reads it up to "&p3=", so p3
        // must follow it.
        String sin = URLs.getUrlRegistroGCM("abc", "");
        assertTrue(!sin.contains("&p2="));
        String con = URLs.getUrlRegistroGCM("abc", "1,2");
        String p2 = con.substring(con.indexOf("&p2=") + 4, con.indexOf("&p3="));
        assertEquals("1,2", new String(Base64.decode(URLDecoder.decode(p2, "UTF-8"), Base64.DEFAULT), "UTF-8"));
    }
}

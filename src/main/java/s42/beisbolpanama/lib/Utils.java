/*
 * Static helpers for Base64 text, date reformatting, sharing text and adding a calendar event; the
 * last two start activities from any Context by adding FLAG_ACTIVITY_NEW_TASK.
 */
package s42.beisbolpanama.lib;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.util.Base64;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * Base64 of the UTF-8 bytes. The result may end in a line break, which callers trim.
     */
    public static String base64encode(String texto)
    {
        return Base64.encodeToString(texto.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
    }

    /**
     * Reads fecha with inputPattern and writes it with outputPattern. An unreadable date is
     * returned as it came.
     */
    public static String formateaFecha(String fecha, String outputPattern, String inputPattern)
    {
        try {
            // Builds new formatters on each call, using the default locale and time zone; parse
            // may stop before the end of the text and still succeed.
            Date date = new SimpleDateFormat(inputPattern).parse(fecha);
            return new SimpleDateFormat(outputPattern).format(date);
        } catch (Exception e) {
            return fecha;
        }
    }

    public static String getURLImageFacebook(String id)
    {
        return "http://graph.facebook.com/" + id + "/picture?type=square";
    }

    public static void compartir(Context context, String texto)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, texto);
        Intent chooser = Intent.createChooser(intent, "Compartir");
        // Needed because the context passed in may not be an Activity, and starting an activity
        // from a non-Activity context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * inicio is "dd/MM/yyyy h:mm" followed by am, pm, a.m. or p.m.
     */
    public static void agendarEvento(Context context, String inicio, String titulo, String descripcion, String lugar)
    {
        // Splits at the first space: the date goes to LibFechas first and the rest, the time with
        // its am/pm marker, second; with no space, indexOf gives -1 and substring throws.
        int espacio = inicio.indexOf(" ");
        long comienzo = LibFechas.ConvertirFechaToLong(inicio.substring(0, espacio), inicio.substring(espacio + 1));
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, comienzo)
                .putExtra(CalendarContract.Events.TITLE, titulo)
                .putExtra(CalendarContract.Events.DESCRIPTION, descripcion);
        // The location is optional and is left out of the intent when null.
        if (lugar != null) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, lugar);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

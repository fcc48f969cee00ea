package s42.beisbolpanama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import servidor.ServidorLocal;

/** Starts the app as its launcher does, on the local data server, and moves through its screens. */
public class Principal {

    /** The controller of the activity that abrir or siguiente showed last, to create it again as a rotation does. */
    public static ActivityController<? extends Activity> ultima;

    public static MainActivity abrir() {
        ServidorLocal.iniciar();
        // A phone has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ultima = c;
        MainActivity main = c.get();
        final ListView menu = (ListView) main.findViewById(R.id.lst_menu);
        Esperar.hasta(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        return main;
    }

    /** The text of each menu row ("" for a separator). */
    public static String titulo(ListView lista, int i) {
        TextView t = (TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.mnu_titulo);
        return t == null ? "" : t.getText().toString();
    }

    /** Creates the last shown activity again from its saved state, as a screen rotation does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T girar() {
        return (T) ultima.recreate().get();
    }

    /** Taps the menu row with that text. */
    public static void tocar(MainActivity main, String nombre) {
        ListView menu = (ListView) main.findViewById(R.id.lst_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (titulo(menu, i).equals(nombre)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + nombre);
    }

    /** Builds and shows the activity that a screen started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T siguiente(Activity desde) throws ClassNotFoundException {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(clase, intent).setup();
        ultima = c;
        return c.get();
    }

    /** The texts of a row view's TextViews, in order. */
    public static String textos(View fila) {
        StringBuilder b = new StringBuilder();
        if (fila instanceof TextView) {
            b.append(((TextView) fila).getText()).append('|');
        } else if (fila instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) fila;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(textos(g.getChildAt(i)));
            }
        }
        return b.toString();
    }

    public static String fila(ListView lista, int i) {
        Adapter a = lista.getAdapter();
        return textos(a.getView(i, null, lista));
    }

    public static ListView lista(android.support.v4.app.Fragment f) {
        return (ListView) f.getView().findViewById(R.id.lst);
    }

    public static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

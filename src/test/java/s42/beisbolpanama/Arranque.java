package s42.beisbolpanama;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command's example: starts MainActivity on the local data server and prints its menu. */
@RunWith(RobolectricTestRunner.class)
public class Arranque {
    @Test
    public void menu() {
        MainActivity main = Principal.abrir();
        ListView menu = (ListView) main.findViewById(R.id.lst_menu);
        System.out.println("== " + main.getSupportActionBar().getTitle() + ": the menu shows");
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            String titulo = Principal.titulo(menu, i);
            System.out.println(titulo.isEmpty() ? "  ----------" : "  " + titulo);
        }
    }
}

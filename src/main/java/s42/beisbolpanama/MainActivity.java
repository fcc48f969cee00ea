/*
 * Shows a menu list and, for a league, swaps it for a fragment container whose content the toolbar
 * options change. onCreate wires the list, restores the container after recreation, opens the
 * splash ad, registers for push and requests the menu, which callback turns into arr_menu. A tap
 * goes through abrir, which either starts an activity or sets g_liga and calls mostrar with the
 * fragment fragmento builds. g_liga is the shared state: the options menu, fragmento and saved
 * state all read it, and onBackPressed clears it.
 */
package s42.beisbolpanama;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import s42.beisbolpanama.adapters.MenuAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.gcm.QuickstartPreferences;
import s42.beisbolpanama.lib.URLs;
import s42.beisbolpanama.lib.UsuarioCache;

/**
 * Launcher: lists the menu from URLs.getMenu(). Sections open their screens; a league opens its
 * calendar in the container, and the toolbar's options reach its standings, ranking and, for
 * beisbol, predictions.
 */
public class MainActivity extends AppCompatActivity implements DataCallback {

    /**
     * Ad unit id given to PublicidadActivity as g_id_publicidad and to the calendar fragments;
     * AvisosTest checks that the splash ad uses it.
     */
    public static final String ID_PUBLICIDAD_SPLASH = "RPCTV_A_SPLASH";
    /**
     * These option ids double as menu item ids; they form the contiguous range 1 to 4 that
     * onOptionsItemSelected bounds-checks.
     */
    private static final int CALENDARIO = 1, POSICIONES = 2, RANKING = 3, PRONOSTICOS = 4;

    /**
     * The tapped list position indexes this list directly, so the adapter must show rows in this
     * same order.
     */
    private ArrayList<HashMap<String, String>> arr_menu = new ArrayList<>();
    /** The league shown in the container, or null while the menu shows. */
    private HashMap<String, String> g_liga;
    private Toolbar toolbar;
    private ListView lst;
    private FrameLayout contenedor;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        lst = (ListView) findViewById(R.id.lst_menu);
        contenedor = (FrameLayout) findViewById(R.id.contenedor);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                abrir(arr_menu.get(position));
            }
        });

        // Created again (rotation, restore): the container keeps the league's screen, which the
        // fragment manager restores.
        if (savedInstanceState != null && savedInstanceState.getBoolean("contenedor")) {
            // onSaveInstanceState stored a HashMap here, hence the unchecked cast; it is null when
            // the container held a section such as games of the day rather than a league.
            g_liga = (HashMap<String, String>) savedInstanceState.getSerializable("g_liga");
            lst.setVisibility(View.GONE);
            contenedor.setVisibility(View.VISIBLE);
            toolbar.setTitle(savedInstanceState.getCharSequence("titulo"));
        }

        // The splash ad opens on every creation of this activity, recreation included.
        Intent publicidad = new Intent(this, PublicidadActivity.class);
        publicidad.putExtra("g_id_publicidad", ID_PUBLICIDAD_SPLASH);
        startActivity(publicidad);

        registrarDispositivo();
        try {
            // The menu is requested again on each creation, so after a rotation the list is filled
            // from a new answer.
            ConexionHTTP.getWebData(this, URLs.getMenu(), this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a flag that onCreate checks before restoring g_liga and the title.
        outState.putBoolean("contenedor", contenedor.getVisibility() == View.VISIBLE);
        outState.putSerializable("g_liga", g_liga);
        outState.putCharSequence("titulo", toolbar.getTitle());
    }

    /**
     * Registers the device for push once: SENT_TOKEN_TO_SERVER is set after a good answer.
     */
    private void registrarDispositivo() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Once the flag is set, registration is skipped on all later launches; an empty or failed
        // answer leaves it unset, so the next launch tries again.
        if (prefs.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false)) {
            return;
        }
        // The device's ANDROID_ID is sent as its identity, together with the cached favourites or
        // an empty string when none are cached.
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String favoritos = new UsuarioCache(this).getFavoritos();
        try {
            ConexionHTTP.getWebData(this, URLs.getUrlRegistroGCM(deviceID, favoritos == null ? "" : favoritos), new DataCallback() {
                @Override
                public void callback(String data) {
                    // An answer counts as good when it is non-empty and contains no "Exception"
                    // text, the same failure test callback uses.
                    if (!data.equals("") && data.indexOf("Exception") < 0) {
                        prefs.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row keeps all the fields of its menu item.
     */
    @Override
    public void callback(String data) {
        // Empty answers and those containing "Exception" count as failures and leave the list
        // untouched, with no adapter at all on a first load.
        if (data == null || data.equals("") || data.indexOf("Exception") >= 0) {
            return;
        }
        try {
            // Expects an object with a "leagues" array; getString turns every value into text,
            // which is why abrir compares type as a string and parses id.
            JSONArray leagues = new JSONObject(data).getJSONArray("leagues");
            for (int j = 0; j < leagues.length(); j++) {
                JSONObject c = leagues.getJSONObject(j);
                HashMap<String, String> map = new HashMap<String, String>();
                Iterator<String> keys = c.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, c.getString(key));
                }
                arr_menu.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set even when parsing stopped midway, so the rows parsed before the error still show.
        lst.setAdapter(new MenuAdapter(this, arr_menu));
    }

    private void abrir(HashMap<String, String> item) {
        String tipo = item.get("type");
        // Rows of type "0" do nothing when tapped, type "1" opens the login screen, and any other
        // type is routed by its id.
        if (tipo.equals("0")) {
            return;
        }
        if (tipo.equals("1")) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        int id = Integer.parseInt(item.get("id"));
        if (id == 70000) {
            startActivity(new Intent(this, NoticiasActivity.class));
        } else if (id == 80000) {
            startActivity(new Intent(this, VideosActivity.class));
        } else if (id == 88000) {
            startActivity(new Intent(this, ENVIVO_FragmentSlider.class));
        } else if (id == 60000) {
            startActivity(new Intent(this, RankingActivity.class));
        } else if (id == 99000) {
            // This section gets the row itself and leaves g_liga null, so the toolbar shows no
            // league options for it.
            GAMES_CalendarioFragment f = new GAMES_CalendarioFragment();
            f.Configurar(item, "", ID_PUBLICIDAD_SPLASH);
            mostrar(f, item.get("name"));
        } else {
            // Any other id is treated as a league: g_liga is set before mostrar so that fragmento
            // and the options menu can read it.
            g_liga = item;
            mostrar(fragmento(CALENDARIO), item.get("name"));
        }
    }

    /**
     * The league's screen for opcion, configured for it. jjoo has only its medal table.
     */
    private Fragment fragmento(int opcion) {
        // typeLeague is compared in lower case; a type that matches none of the names below falls
        // through to the FU fragments with their LPF ads.
        String liga = g_liga.get("typeLeague").toLowerCase();
        String id = g_liga.get("id");
        // jjoo returns its medal table whatever opcion asks for, which is why onCreateOptionsMenu
        // adds no options for it.
        if (liga.equals("jjoo")) {
            JJOO_PosicionesFragment f = new JJOO_PosicionesFragment();
            f.Configurar(g_liga, "");
            return f;
        }
        if (liga.equals("beisbol")) {
            if (opcion == CALENDARIO) {
                MLB_CalendarioFragment f = new MLB_CalendarioFragment();
                f.Configurar(g_liga, URLs.getPublicidad(URLs.publicidad.RPCTV_A_MLB_CALENDAR), ID_PUBLICIDAD_SPLASH);
                return f;
            } else if (opcion == POSICIONES) {
                MLB_PosicionesFragment f = new MLB_PosicionesFragment();
                f.Configurar(g_liga, URLs.getPublicidad(URLs.publicidad.RPCTV_A_MLB_POSITION));
                return f;
            } else if (opcion == RANKING) {
                MLB_RankingFragment f = new MLB_RankingFragment();
                f.Configurar(g_liga, id);
                return f;
            }
            // Predictions get a copy of the league map with the cached user id added, so g_liga
            // itself stays unchanged.
            HashMap<String, String> item = new HashMap<String, String>(g_liga);
            item.put("id_usuario", new UsuarioCache(this).getId());
            MLB_PronosticosCalendarioFragment f = new MLB_PronosticosCalendarioFragment();
            f.Configurar(item);
            return f;
        }
        if (liga.equals("baloncesto")) {
            if (opcion == CALENDARIO) {
                NBA_CalendarioFragment f = new NBA_CalendarioFragment();
                f.Configurar(g_liga, URLs.getPublicidad(URLs.publicidad.RPCTV_A_NBA_CALENDAR), ID_PUBLICIDAD_SPLASH);
                return f;
            } else if (opcion == POSICIONES) {
                NBA_PosicionesFragment f = new NBA_PosicionesFragment();
                f.Configurar(g_liga, URLs.getPublicidad(URLs.publicidad.RPCTV_A_NBA_POSITION));
                return f;
            }
            // Any opcion other than CALENDARIO or POSICIONES gives the ranking; PRONOSTICOS cannot
            // reach here, since only beisbol adds that option.
            NBA_RankingFragment f = new NBA_RankingFragment();
            f.Configurar(g_liga, id);
            return f;
        }
        if (liga.equals("futbolamericano")) {
            if (opcion == CALENDARIO) {
                NFL_CalendarioFragment f = new NFL_CalendarioFragment();
                f.Configurar(g_liga, URLs.getPublicidad(URLs.publicidad.RPCTV_A_NFL_CALENDAR), ID_PUBLICIDAD_SPLASH);
                return f;
            } else if (opcion == POSICIONES) {
                NFL_PosicionesFragment f = new NFL_PosicionesFragment();
                f.Configurar(g_liga, URLs.getPublicidad(URLs.publicidad.RPCTV_A_NFL_POSITION));
                return f;
            }
            NFL_RankingFragment f = new NFL_RankingFragment();
            f.Configurar(g_liga, id);
            return f;
        }
        if (opcion == CALENDARIO) {
            FU_CalendarioFragment f = new FU_CalendarioFragment();
            f.Configurar(g_liga, URLs.getPublicidad(URLs.publicidad.RPCTV_A_LPF_PANAMA_CALENDAR), ID_PUBLICIDAD_SPLASH);
            return f;
        } else if (opcion == POSICIONES) {
            FU_PosicionesFragment f = new FU_PosicionesFragment();
            f.Configurar(g_liga, URLs.getPublicidad(URLs.publicidad.RPCTV_A_LPF_PANAMA_POSITION));
            return f;
        }
        FU_RankingFragment f = new FU_RankingFragment();
        f.Configurar(g_liga, id);
        return f;
    }

    private void mostrar(Fragment f, String titulo) {
        lst.setVisibility(View.GONE);
        contenedor.setVisibility(View.VISIBLE);
        // replace drops the fragment shown before, so switching options keeps a single fragment in
        // the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, f).commit();
        toolbar.setTitle(titulo);
        // Rebuilds the toolbar options from the current g_liga.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Options appear only while a league other than jjoo is shown, and their ids are
        // fragmento's option constants.
        if (g_liga != null && !g_liga.get("typeLeague").toLowerCase().equals("jjoo")) {
            menu.add(0, CALENDARIO, 0, "Calendario");
            menu.add(0, POSICIONES, 0, "Posiciones");
            menu.add(0, RANKING, 0, "Ranking");
            if (g_liga.get("typeLeague").toLowerCase().equals("beisbol")) {
                menu.add(0, PRONOSTICOS, 0, "Pronósticos");
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The range check passes only the four league options to fragmento and leaves every other
        // item to the superclass.
        if (g_liga != null && item.getItemId() >= CALENDARIO && item.getItemId() <= PRONOSTICOS) {
            mostrar(fragmento(item.getItemId()), g_liga.get("name"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back from the container returns to the menu; only back from the menu leaves the
        // activity.
        if (contenedor.getVisibility() == View.VISIBLE) {
            // The shown fragment is removed, not just hidden, so the menu state keeps no league
            // fragment behind it.
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.contenedor)).commit();
            contenedor.setVisibility(View.GONE);
            lst.setVisibility(View.VISIBLE);
            // Clearing g_liga removes the league options at the invalidateOptionsMenu below and
            // makes onSaveInstanceState store null.
            g_liga = null;
            toolbar.setTitle(R.string.app_name);
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }
}

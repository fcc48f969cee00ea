/*
 * Shows a standings table with an optional banner ad above it. Configurar supplies the table URL
 * (item key "tables") and the ad unit id. onCreateView builds the ad, the list, the progress bar
 * and pull-to-refresh, then fetches the URL. callback caches the raw answer, flattens each entry
 * of the "positions" array together with its nested "status" object into one map of strings, and
 * shows the rows through NBA_PosicionesAdapter. The configured values survive recreation through
 * the saved-instance Bundle.
 */
package s42.beisbolpanama;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s42.beisbolpanama.adapters.NBA_PosicionesAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.AlmacenamientoLocal;
import s42.beisbolpanama.lib.Analytics;

public class NBA_PosicionesFragment extends Fragment implements DataCallback {

    /**
     * Standings URL, from the "tables" entry of the item passed to Configurar.
     */
    private String g_url;
    private String g_id_publicidad_posiciones;

    ListView lst;
    ProgressBar pb;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onStart() {
        super.onStart();
        // Paired with cerrarSesion in onStop, so one Analytics session spans each period the
        // fragment is started.
        Analytics.iniciarSesion(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.cerrarSesion(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created again by the system (rotation, restore): what Configurar gave it comes back.
        if (savedInstanceState != null) {
            g_url = savedInstanceState.getString("g_url");
            g_id_publicidad_posiciones = savedInstanceState.getString("g_id_publicidad_posiciones");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here must match those read in onCreate for the configuration to survive recreation.
        outState.putString("g_url", g_url);
        outState.putString("g_id_publicidad_posiciones", g_id_publicidad_posiciones);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.nba_posiciones_fragment, null);

        LinearLayout publicidad = (LinearLayout) v.findViewById(R.id.publisherAdView);
        // Precondition: Configurar or restored state has set the ad id; a null value throws here.
        // An empty id hides the container, but the banner is still created and requested below.
        if (!g_id_publicidad_posiciones.equals("")) {
            publicidad.setVisibility(View.VISIBLE);
        } else {
            publicidad.setVisibility(View.GONE);
        }

        PublisherAdView mPublisherAdView=new PublisherAdView(getActivity());
        mPublisherAdView.setAdSizes(AdSize.BANNER);
        mPublisherAdView.setAdUnitId(g_id_publicidad_posiciones);
        publicidad.addView(mPublisherAdView);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);

        lst = (ListView) v.findViewById(R.id.lst);
        pb = (ProgressBar) v.findViewById(R.id.progressBar);

        mSwipeRefreshLayout= (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                refreshContent();

            }
        });

        Analytics.LogEvent(getActivity(), this.getClass().getSimpleName());

        // Called last, because it needs pb assigned.
        callUrl();

        return v;

    }

    private void refreshContent(){

        // The swipe spinner is cleared immediately and the progress bar shows the reload.
        mSwipeRefreshLayout.setRefreshing(false);

        callUrl();

    }

    private void callUrl()
    {
        try {
            pb.setVisibility(View.VISIBLE);
            // The answer arrives through callback, which hides the bar; if the request cannot be
            // started, the bar is hidden here instead.
            ConexionHTTP.getWebData(getActivity(), g_url, this);
        }
        catch (IOException e) {
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the view is built, because onCreateView uses both values.
     */
    public void Configurar(HashMap<String, String> item, String id_publicidad_posiciones) {
        g_url = item.get("tables");
        g_id_publicidad_posiciones = id_publicidad_posiciones;
    }

    @Override
    public void callback(String data) {
        // An answer that comes after the screen was left has no screen to go to.
        if (getActivity() == null) {
            return;
        }
        pb.setVisibility(View.GONE);

        // Null, empty or "Exception"-containing answers are dropped and the current table stays on
        // screen.
        if (data != null && !data.equals("") && data.indexOf("Exception") < 0)
        {

            AlmacenamientoLocal cache = new AlmacenamientoLocal(getActivity());
            // The raw answer is stored under "nba_posiciones" before parsing, so it is kept even
            // if parsing then fails.
            cache.setVariablePermanente("nba_posiciones", data);

            ArrayList<HashMap<String, String>> arr_datos = new ArrayList<HashMap<String, String>>();

            try {
                JSONArray table;

                JSONObject arr_table = new JSONObject(data);
                JSONObject c;
                // The answer must be an object with a "positions" array; each entry needs a nested
                // "status" object.
                table = arr_table.getJSONArray("positions");

                String tmp_header = "";
                for (int i = 0; i < table.length(); i++)
                {
                    c = table.getJSONObject(i);
                    String torneo = c.getString("name");
                    if (!tmp_header.equals(torneo))
                    {

                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("header", "1");
                        map1.put("torneo", torneo);

                    }
                    tmp_header = torneo;

                    HashMap<String, String> map = new HashMap<String, String>();
                    // Data rows are marked with "header" set to "0".
                    map.put("header", "0");
                    map.put("teamId", c.getString("teamId"));
                    map.put("name", c.getString("name"));
                    map.put("fullName", c.getString("fullName"));
                    map.put("shortName", c.getString("shortName"));
                    map.put("initials", c.getString("initials"));
                    map.put("countryId", c.getString("countryId"));
                    map.put("country", c.getString("country"));
                    map.put("countryInitials", c.getString("countryInitials"));
                    map.put("group", c.getString("group"));
                    map.put("position", c.getString("position"));
                    // Every status field is read with getString, so a missing "status" object or
                    // any missing key throws and drops the whole table rather than just one row.
                    JSONObject s = c.getJSONObject("status");
                    map.put("points", s.getString("points"));
                    map.put("awayPoints", s.getString("awayPoints"));
                    map.put("gamesPlayed", s.getString("gamesPlayed"));
                    map.put("homeGamesPlayed", s.getString("homeGamesPlayed"));
                    map.put("awayGamesPlayed", s.getString("awayGamesPlayed"));
                    map.put("wins", s.getString("wins"));
                    map.put("drawn", s.getString("drawn"));
                    map.put("lost", s.getString("lost"));
                    map.put("homeWins", s.getString("homeWins"));
                    map.put("homeDraw", s.getString("homeDraw"));
                    map.put("homeLost", s.getString("homeLost"));
                    map.put("awayWins", s.getString("awayWins"));
                    map.put("awayDraw", s.getString("awayDraw"));
                    map.put("awayLost", s.getString("awayLost"));

                    map.put("homeScore", s.getString("homeScore"));
                    map.put("homeScoreAgainst", s.getString("homeScoreAgainst"));
                    map.put("awayScore", s.getString("awayScore"));
                    map.put("awayScoreAgainst", s.getString("awayScoreAgainst"));
                    map.put("pointsScore", s.getString("pointsScore"));
                    map.put("pointsAgainst", s.getString("pointsAgainst"));
                    map.put("scoreAverage", s.getString("scoreAverage"));
                    map.put("awayDrawn", s.getString("awayDrawn"));

                    arr_datos.add(map);

                }

                // With no rows, no adapter is set and the previous table remains.
                if (arr_datos.size() > 0)
                {
                    try {
                        NBA_PosicionesAdapter mAdapter;
                        mAdapter = new NBA_PosicionesAdapter(getActivity(), arr_datos);
                        lst.setAdapter(mAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }
}

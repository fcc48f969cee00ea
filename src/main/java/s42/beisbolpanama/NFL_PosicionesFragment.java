/*
 * Shows league standings as one list of tournament header rows and team rows, with a banner ad and
 * pull-to-refresh. Configurar supplies the standings URL from the item's "tables" key and the ad
 * unit id. Both are saved and restored when the fragment is recreated, and the ad id must be set
 * before onCreateView reads it. onCreateView and each swipe call callUrl. callback checks that the
 * fragment is still attached, stores the raw answer locally under "nfl_posiciones", then flattens
 * the "positions" array into rows for NFL_PosicionesAdapter.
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

import s42.beisbolpanama.adapters.NFL_PosicionesAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.AlmacenamientoLocal;
import s42.beisbolpanama.lib.Analytics;

public class NFL_PosicionesFragment extends Fragment implements DataCallback {
    ListView lst;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar pb;
    /**
     * Set by Configurar or restored in onCreate; g_id_publicidad_posiciones is dereferenced in
     * onCreateView, so one of them must have run first.
     */
    private String g_url, g_id_publicidad_posiciones;

    @Override
    public void onStart() {
        super.onStart();
        // The session opened here is closed in onStop.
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
        // These keys must match the ones onCreate reads back.
        outState.putString("g_url", g_url);
        outState.putString("g_id_publicidad_posiciones", g_id_publicidad_posiciones);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.nfl_posiciones_fragment, null);

        //Banner 320x50

        LinearLayout publicidad = (LinearLayout) v.findViewById(R.id.publisherAdView);
        // An empty ad unit id hides the banner container; any other value shows it.
        if (!g_id_publicidad_posiciones.equals("")) {
            publicidad.setVisibility(View.VISIBLE);
        } else {
            publicidad.setVisibility(View.GONE);
        }
        PublisherAdView mPublisherAdView = new PublisherAdView(getActivity());
        mPublisherAdView.setAdSizes(AdSize.BANNER);
        mPublisherAdView.setAdUnitId(g_id_publicidad_posiciones);
        publicidad.addView(mPublisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);



        lst = (ListView) v.findViewById(R.id.lst);
        pb = (ProgressBar) v.findViewById(R.id.progressBar);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        Analytics.LogEvent(getActivity(), this.getClass().getSimpleName());
        // The fetch starts on every view creation, after the screen event is logged.
        callUrl();
        return v;
    }

    private void refreshContent() {
        // The swipe indicator is cleared at once; the ProgressBar shown by callUrl marks the
        // reload instead.
        mSwipeRefreshLayout.setRefreshing(false);
        callUrl();
    }

    /**
     * Shows the spinner before the request; it is hidden in the catch or at the start of callback.
     */
    private void callUrl() {
        try {
            pb.setVisibility(View.VISIBLE);
            ConexionHTTP.getWebData(getActivity(), g_url, this);
        } catch (IOException e) {
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    public void Configurar(HashMap<String, String> item, String id_publicidad_posiciones) {
        // A missing "tables" key leaves g_url null.
        g_url = item.get("tables");
        g_id_publicidad_posiciones = id_publicidad_posiciones;
    }


    @Override
    public void callback(final String data) {
        // An answer that comes after the screen was left has no screen to go to.
        if (getActivity() == null) {
            return;
        }
        // Hidden before the answer is checked, so a rejected answer still clears the spinner.
        pb.setVisibility(View.GONE);

        if (data != null && !data.equals("") && data.indexOf("Exception")<0) {
            // The raw answer is stored before parsing, so it is kept even when the JSON below
            // fails to parse. Each accepted fetch replaces it.
            AlmacenamientoLocal cache = new AlmacenamientoLocal(getActivity());
            cache.setVariablePermanente("nfl_posiciones", data);

            final ArrayList<HashMap<String, String>> arr_datos = new ArrayList<HashMap<String, String>>();
            try {
                // Holds the previous group's name, so a header row is added only when the name
                // changes.
                String tmp_header = "";
                JSONObject jsondata = new JSONObject(data);
                JSONArray table = jsondata.getJSONArray("positions");
                for (int i = 0; i < table.length(); i++) {
                    JSONObject c = table.getJSONObject(i);
                    String torneo = c.getString("name");
                    // Example: groups named X, X, Y give header X, the first X group's teams, the
                    // second X group's teams, header Y, then Y's teams. Consecutive groups with
                    // the same name share one header.
                    if (!tmp_header.equals(torneo)) {
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("header", "1");
                        map1.put("torneo", torneo);
                        arr_datos.add(map1);
                    }
                    tmp_header = torneo;
                    JSONArray matchs = c.getJSONArray("matchs");

                    for (int j = 0; j < matchs.length(); j++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject m = matchs.getJSONObject(j);
                        // Team rows are marked "0" and header rows "1".
                        map.put("header", "0");
                        map.put("teamId", m.getString("teamId"));
                        map.put("name", m.getString("name"));
                        map.put("fullName", m.getString("fullName"));
                        map.put("shortName", m.getString("shortName"));
                        map.put("initials", m.getString("initials"));
                        map.put("countryId", m.getString("countryId"));
                        map.put("country", m.getString("country"));
                        map.put("countryInitials", m.getString("countryInitials"));
                        map.put("group", m.getString("group"));
                        map.put("position", m.getString("position"));
                        // Win and loss figures come from the nested "status" object. Any missing
                        // key throws JSONException and discards every row built so far.
                        JSONObject s = m.getJSONObject("status");
                        map.put("winningPercentage", s.getString("winningPercentage"));
                        map.put("gamesPlayed", s.getString("gamesPlayed"));
                        map.put("homeGamesPlayed", s.getString("homeGamesPlayed"));
                        map.put("awayGamesPlayed", s.getString("awayGamesPlayed"));
                        map.put("wins", s.getString("wins"));
                        map.put("lost", s.getString("lost"));
                        map.put("homeWins", s.getString("homeWins"));
                        map.put("homeLost", s.getString("homeLost"));
                        map.put("awayLost", s.getString("awayLost"));
                        map.put("awayWins", s.getString("awayWins"));
                        map.put("gamesBehind", s.getString("gamesBehind"));
                        arr_datos.add(map);
                    }
                }
                // An empty result leaves the previous adapter in place.
                if (arr_datos.size() > 0) {
                    try {
                        NFL_PosicionesAdapter mAdapter = new NFL_PosicionesAdapter(getActivity(), arr_datos);
                        lst.setAdapter(mAdapter);

                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }
}

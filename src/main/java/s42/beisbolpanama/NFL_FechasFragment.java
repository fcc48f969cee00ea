/*
 * Lists one day's games for a league, grouped under date header rows, with pull-to-refresh.
 * configurar turns one date from the calendar's list, plus the league id, into the request URL. It
 * must run before the view is created, and the URL is saved and restored when the fragment is
 * recreated. onCreateView and each swipe call callUrl, and its answer reaches callback. callback
 * flattens the "matches" array into header and game rows for NFL_JuegosAdapter.
 */
package s42.beisbolpanama;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s42.beisbolpanama.adapters.NFL_JuegosAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.URLs;

public class NFL_FechasFragment extends Fragment implements DataCallback {

    ListView lst;
    ProgressBar pb;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The only input for the request; set by configurar or restored in onCreate.
     */
    String g_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created again by the system (rotation, restore): what configurar gave it comes back.
        if (savedInstanceState != null) {
            g_url = savedInstanceState.getString("g_url");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("g_url", g_url);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.nfl_fechas_fragment, null);
        lst = (ListView) v.findViewById(R.id.lst);

        Analytics.LogEvent(getActivity(), this.getClass().getSimpleName());

        pb = (ProgressBar) v.findViewById(R.id.progressBar);


        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        // Every view creation starts a fresh fetch for this date.
        callUrl();
        return v;
    }

    /**
     * The progress bar shown here is hidden again by the catch or by callback.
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

    /**
     * Stops the swipe indicator at once, so the ProgressBar shown by callUrl is what marks the
     * reload.
     */
    private void refreshContent() {
        mSwipeRefreshLayout.setRefreshing(false);
        callUrl();
    }


    public void configurar(int posicion, ArrayList<String> tab_fechas, String id_league) {
        // dd/MM/yyyy -> yyyy-MM-dd
        String[] fecha_calendario = tab_fechas.get(posicion).split("/");
        // The date needs at least two "/" separators, or indexing element 2 throws
        // ArrayIndexOutOfBoundsException. The league id is appended after a final "/".
        g_url = URLs.getGameDay() + fecha_calendario[2] + "-" + fecha_calendario[1] + "-" + fecha_calendario[0] + "/" + id_league;

    }


    @Override
    public void callback(final String data) {
        // Hidden before the answer is checked, so a rejected answer still clears the spinner.
        pb.setVisibility(View.GONE);

        // A null or empty answer, or any text containing "Exception", leaves the list as it was.
        if (data != null && !data.equals("") && data.indexOf("Exception") < 0) {


            final ArrayList<HashMap<String, String>> arr_datos = new ArrayList<HashMap<String, String>>();

            try {
                JSONObject jsondata = new JSONObject(data);
                JSONArray matchs = jsondata.getJSONArray("matches");
                String tmp_fecha = "";

                for (int j = 0; j < matchs.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();

                    JSONObject c = matchs.getJSONObject(j);

                    // Game rows carry an empty "header" and header rows carry "1"; the two kinds
                    // of row differ in this key and in which other keys they hold.
                    map.put("header", "");
                    map.put("leagueID", c.getString("leagueID"));
                    // Each getString throws JSONException on a missing key, which abandons the
                    // whole list and not just this game.
                    String _fecha = c.getString("dateStart");
                    map.put("dateStart", _fecha);
                    map.put("hourStart", c.getString("hourStart"));
                    map.put("localTeamID", c.getString("localTeamID"));
                    map.put("localTeamFullName", c.getString("localTeamFullName"));
                    map.put("localTeamAbbr", c.getString("localTeamAbbr"));
                    map.put("localTeamImageURL", c.getString("localTeamImageURL"));
                    map.put("localTeamScore", c.getString("localTeamScore"));
                    map.put("visitTeamID", c.getString("visitTeamID"));
                    map.put("visitTeamFullName", c.getString("visitTeamFullName"));
                    map.put("visitTeamAbbr", c.getString("visitTeamAbbr"));
                    map.put("visitTeamImageURL", c.getString("visitTeamImageURL"));
                    map.put("visitTeamScore", c.getString("visitTeamScore"));
                    map.put("stadiumName", c.getString("stadiumName"));
                    map.put("statusName", c.getString("statusName"));
                    map.put("liveGame", c.getString("liveGame"));
                    map.put("roundID", c.getString("roundID"));
                    map.put("live_minute", c.getString("live_minute"));
                    // A header row is inserted before a game whenever its dateStart differs from
                    // the previous game's. Example: games dated A, A, B give rows header A, game,
                    // game, header B, game, five rows in all.
                    if (!tmp_fecha.equals(_fecha)) {
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("header", "1");
                        map1.put("dateStart", _fecha);
                        arr_datos.add(map1);

                    }
                    tmp_fecha = _fecha;


                    arr_datos.add(map);


                }

                // An empty "matches" array leaves any earlier adapter in place.
                if (arr_datos.size() > 0) {
                    try {

                        NFL_JuegosAdapter mAdapter = new NFL_JuegosAdapter(getActivity(), arr_datos);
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

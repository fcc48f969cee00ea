/*
 * Lists the games of one date for one league, fetched from a URL that configurar builds from that
 * date and the league id. onCreateView wires up the list, the progress bar and pull-to-refresh,
 * then starts the download. callback caches the raw answer and turns its "matches" array into list
 * rows, with a date header row before each run of games that share a start date, and hands the
 * rows to NBA_JuegosAdapter. Pull-to-refresh repeats the same request.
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

import s42.beisbolpanama.adapters.NBA_JuegosAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.AlmacenamientoLocal;
import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.URLs;

public class NBA_FechasFragment extends Fragment implements DataCallback {

    /**
     * Game-day URL; it is the only state needed to reload, so it is saved and restored with the
     * instance state.
     */
    String g_url;

    ListView lst;
    ProgressBar pb;
    SwipeRefreshLayout mSwipeRefreshLayout;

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
        // The layout is inflated without a parent; the fragment manager attaches the returned
        // view.
        View v = inflater.inflate(R.layout.nba_fechas_fragment, null);

        lst = (ListView) v.findViewById(R.id.lst);

        Analytics.LogEvent(getActivity(), this.getClass().getSimpleName());

        pb = (ProgressBar) v.findViewById(R.id.progressBar);

        mSwipeRefreshLayout= (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                refreshContent();

            }
        });

        // pb and mSwipeRefreshLayout are assigned first because callUrl and refresh use them.
        callUrl();

        return v;
    }

    private void callUrl()
    {
        try {
            pb.setVisibility(View.VISIBLE);
            ConexionHTTP.getWebData(getActivity(), g_url, this);
        }
        catch (IOException e) {
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    private void refreshContent(){

        // The swipe spinner is stopped at once; the progress bar shown by callUrl signals the
        // reload instead.
        mSwipeRefreshLayout.setRefreshing(false);

        callUrl();

    }

    public void configurar(int posicion, ArrayList<String> tab_fechas, String id_league) {

        // Date arrives as dd/MM/yyyy; the URL expects yyyy-MM-dd
        String[] fecha_calendario = tab_fechas.get(posicion).split("/");
        // The date parts are reordered from [dd, MM, yyyy] to yyyy-MM-dd and the league id is
        // appended after a slash. A date without two slashes makes the array index throw.
        g_url = URLs.getGameDay() + fecha_calendario[2] + "-" + fecha_calendario[1] + "-" + fecha_calendario[0] + "/" + id_league;

    }

    @Override
    public void callback(String data) {
        // An answer that comes after the screen was left has no screen to go to.
        if (getActivity() == null) {
            return;
        }
        pb.setVisibility(View.GONE);

        if (data != null && !data.equals("") && data.indexOf("Exception") < 0)
        {

            AlmacenamientoLocal cache = new AlmacenamientoLocal(getActivity());
            // The raw answer is cached under "nba_calendario" before it is parsed, so an answer
            // that then fails to parse is still stored.
            cache.setVariablePermanente("nba_calendario", data);

            ArrayList<HashMap<String, String>> arr_datos = new ArrayList<HashMap<String, String>>();

            try {
                JSONArray m;
                String _fecha;

                JSONObject arr_matchs = new JSONObject(data);
                m = arr_matchs.getJSONArray("matches");

                String tmp_fecha = "";
                // Any missing key in a match makes getString throw a JSONException, which abandons
                // the whole list and leaves the old adapter in place.
                for (int i = 0; i < m.length(); i++)
                {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = m.getJSONObject(i);

                    // An empty "header" marks a game row.
                    map.put("header", "");
                    map.put("leagueID", c.getString("leagueID"));
                    _fecha = c.getString("dateStart");
                    map.put("dateStart", _fecha);
                    map.put("hourStart", c.getString("hourStart"));
                    map.put("localTeamID", c.getString("localTeamID"));
                    map.put("localTeamFullName", c.getString("localTeamFullName"));
                    map.put("localTeamAbbr", c.getString("localTeamAbbr"));
                    map.put("localTeamImageURL", c.getString("localTeamImageURL"));
                    map.put("visitTeamID", c.getString("visitTeamID"));
                    map.put("visitTeamFullName", c.getString("visitTeamFullName"));
                    map.put("visitTeamAbbr", c.getString("visitTeamAbbr"));
                    map.put("visitTeamImageURL", c.getString("visitTeamImageURL"));
                    map.put("stadiumName", c.getString("stadiumName"));
                    map.put("statusName", c.getString("statusName"));
                    map.put("liveGame", c.getString("liveGame"));
                    map.put("roundID", c.getString("roundID"));
                    map.put("live_minute", c.getString("live_minute"));
                    map.put("localTeamScore", c.getString("localTeamScore"));
                    map.put("visitTeamScore", c.getString("visitTeamScore"));

                    // The date is compared only with the previous game's, so dates A, A, B produce
                    // header A, game, game, header B, game: five rows.
                    if (!tmp_fecha.equals(_fecha))
                    {

                        HashMap<String, String> map1 = new HashMap<String, String>();


                        map1.put("header", "1");

                        map1.put("dateStart", _fecha);

                        arr_datos.add(map1);

                    }

                    tmp_fecha = _fecha;
                    arr_datos.add(map);
                }

                // An empty "matches" array sets no adapter, so the list keeps what it showed
                // before.
                if (arr_datos.size() > 0)
                {
                    try {
                        NBA_JuegosAdapter mAdapter;
                        mAdapter = new NBA_JuegosAdapter(getActivity(), arr_datos);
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

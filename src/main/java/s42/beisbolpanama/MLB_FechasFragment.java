/*
 * Lists the games of one day in one league. The calendar's pager calls configurar with the tab's
 * position, which builds the day's URL, and onCreateView requests it. callback flattens the
 * "matches" array into rows for MLB_JuegosAdapter and inserts a date header row before each run of
 * games that share a start date. Only the URL is saved, so a re-created page reloads the same day
 * without configurar.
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

import s42.beisbolpanama.adapters.MLB_JuegosAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.URLs;

public class MLB_FechasFragment extends Fragment implements DataCallback {

    /**
     * Day URL built by configurar; it is the only state saved across re-creation.
     */
    String g_url;
    ListView lst;
    ProgressBar pb;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Public no-argument constructor, used by the framework when it re-creates the fragment; the
     * settings then come from the saved bundle.
     */
    public MLB_FechasFragment(){}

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
        View v = inflater.inflate(R.layout.mlb_fechas_fragment, null);

        lst = (ListView) v.findViewById(R.id.lst);

        Analytics.LogEvent(getActivity(), getClass().getSimpleName());


        pb =  (ProgressBar) v.findViewById(R.id.progressBar);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        callUrl();

        return v;
    }

    /**
     * On IOException no callback follows, so the progress bar is hidden here.
     */
    private void callUrl(){
        try {

            pb.setVisibility(View.VISIBLE);
            ConexionHTTP.getWebData(getActivity(), g_url, this);
        }catch(IOException e){
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * The swipe spinner is stopped at once, and the progress bar marks the reload.
     */
    private void refreshContent(){
        mSwipeRefreshLayout.setRefreshing(false);
        callUrl();
    }

    /**
     * posicion must be a valid index in tab_fechas, and that entry must split into three parts, or
     * the array access throws.
     */
    public void configurar(int posicion, ArrayList<String> tab_fechas, String id_league){

        // Date comes as dd/MM/yyyy; the URL expects yyyy-MM-dd
        String[] fecha_calendario = tab_fechas.get(posicion).split("/");
        // For "DD/MM/YYYY" the parts are [DD, MM, YYYY], so the URL is URLs.getGameDay() +
        // "YYYY-MM-DD/" + id_league.
        g_url = URLs.getGameDay() + fecha_calendario[2] + "-" + fecha_calendario[1] + "-" + fecha_calendario[0] +  "/" + id_league;

    }

    @Override
    public void callback(String data) {
        pb.setVisibility(View.GONE);

        // A null or empty response, or one containing "Exception" anywhere, leaves the current
        // list untouched.
        if(data == null || data.equals("") || data.indexOf("Exception") >= 0){
            return;
        }

        ArrayList<HashMap<String, String>> arr_datos = new ArrayList<HashMap<String, String>>();

        try {
            JSONObject json = new JSONObject(data);
            JSONArray matchs = json.getJSONArray("matches");

            // Starts empty, so the first game always gets a header row.
            String tmp_fecha = "";
            for( int j = 0; j < matchs.length(); j++){
                // Game rows carry header "" and header rows carry "1". Every key is read with
                // getString, so a missing key throws JSONException and the whole list is dropped.
                HashMap<String, String> map = new HashMap<String, String>();
                JSONObject c = matchs.getJSONObject(j);

                map.put("header", "");
                map.put("leagueID", c.getString("leagueID"));
                String _fecha = c.getString("dateStart");
                map.put("dateStart", _fecha);
                map.put("hourStart", c.getString("hourStart"));
                map.put("localTeamID",  c.getString("localTeamID"));
                map.put("localTeamFullName", c.getString("localTeamFullName"));
                map.put("localTeamAbbr", c.getString("localTeamAbbr"));
                map.put("localTeamImageURL", c.getString("localTeamImageURL"));
                map.put("localTeamScore", c.getString("localTeamScore"));
                map.put("visitTeamID",  c.getString("visitTeamID"));
                map.put("visitTeamFullName", c.getString("visitTeamFullName"));
                map.put("visitTeamAbbr", c.getString("visitTeamAbbr"));
                map.put("visitTeamImageURL", c.getString("visitTeamImageURL"));
                map.put("visitTeamScore", c.getString("visitTeamScore"));
                map.put("stadiumName",  c.getString("stadiumName"));
                map.put("statusName", c.getString("statusName"));
                map.put("liveGame", c.getString("liveGame"));
                map.put("roundID", c.getString("roundID"));
                map.put("live_minute",  c.getString("live_minute"));

                // Only neighbouring games are compared. Dates A, A, B give header A, game, game,
                // header B, game, and a date that returns after another one gets a second header.
                if(!tmp_fecha.equals(_fecha)){
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    map1.put("header","1");
                    map1.put("dateStart", _fecha);
                    arr_datos.add(map1);
                }

                tmp_fecha = _fecha;

                arr_datos.add(map);
            }

            // With no matches the adapter is not replaced.
            if(arr_datos.size() > 0) {
                try {
                    MLB_JuegosAdapter mAdapter = new MLB_JuegosAdapter(getActivity(), arr_datos);
                    lst.setAdapter(mAdapter);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

/*
 * Lists the games of one calendar date for one league, as a single tab of the calendar. The
 * calendar's adapter calls configurar before the fragment is shown, and configurar builds g_url
 * from the tab's dd/MM/yyyy date and the league id. onCreateView wires the list, progress bar and
 * pull-to-refresh, then callUrl requests g_url with this fragment as the DataCallback. callback
 * turns the "matches" array into a flat list of maps for FU_JuegosAdapter and inserts a header row
 * wherever dateStart changes. g_url is saved and restored, so a recreated fragment requests the
 * same URL.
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

import s42.beisbolpanama.adapters.FU_JuegosAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.URLs;

public class FU_FechasFragment extends Fragment implements DataCallback {

    /**
     * Filled by callback, which sets a new FU_JuegosAdapter on each successful response.
     */
    ListView lst;
    /**
     * Set by configurar or restored in onCreate, and read by every callUrl.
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
        //Cargamos el fragment
        View v=inflater.inflate(R.layout.fu_fechas_fragment, null);
        //Cargamos el ListView
        lst   = (ListView) v.findViewById(R.id.lst);
        //Registramos el evento.
        Analytics.LogEvent(getActivity(),getClass().getSimpleName());

        //Creamos el ProgressBar
        pb=(ProgressBar)v.findViewById(R.id.progressBar);

        // Pull-to-refresh runs refreshContent, which requests the same URL again.
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });


        // This call must come after pb is found, because callUrl sets the spinner's visibility
        // first.
        callUrl();
        return v;
    }


    ProgressBar pb;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * On success the spinner stays visible until callback hides it. Only an IOException hides it
     * here.
     */
    private void callUrl(){
        try {
            this.pb.setVisibility(View.VISIBLE);
            ConexionHTTP.getWebData(getActivity(), g_url, this);
        } catch (IOException e) {
            this.pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
    /**
     * The swipe spinner is stopped at once, so the progress bar alone shows the reload.
     */
    private void refreshContent(){
        mSwipeRefreshLayout.setRefreshing(false);
        callUrl();
    }

    //Configuramos la URL para este Fecha
    public void configurar(int posicion, ArrayList<String> tab_fechas, String id_league)
    {
        //Obtenemos la informacion del arreglo para saber que Fecha es.
        String fecha_calendario[]=tab_fechas.get(posicion).split("/");

        //Armamos la URL para este fecha
        g_url=URLs.getGameDay() + fecha_calendario[2] + "-" + fecha_calendario[1] + "-" + fecha_calendario[0] + "/" + id_league;
    }

    /**
     * The progress bar is hidden before any check, so it goes for failed responses as well.
     */
    @Override
    public void callback(String data) {
        //Esoncer Progress Bar
        pb.setVisibility(View.GONE);

        //Vemos que llegó realmente informacion
        if (data != null && !data.equals("") && data.indexOf("Exception") < 0) {

            // Each response builds a new list, so a refresh replaces the rows instead of appending
            // to them.
            ArrayList<HashMap<String, String>> arr_datos = new ArrayList<HashMap<String, String>>();
            try {
                JSONObject jsonObj = new JSONObject(data);

                //Obtenemos el JSONArray "matches"
                JSONArray matchs = jsonObj.getJSONArray("matches");

                //Preparamos la informacion.
                String _fecha;
                // tmp_fecha starts empty, so the first game always gets a header.
                String tmp_fecha="";
                for(int j=0;j<matchs.length();j++)
                {
                    // Create hashmap to keep the data.
                    HashMap<String, String> map = new HashMap<String, String>();

                    // getString throws JSONException when any of these keys is missing. That ends
                    // the loop, and no adapter is set for this response.
                    JSONObject c = matchs.getJSONObject(j);
                    //Si necesitamos colocar un header por cada fecha.
                    map.put("header","");

                    map.put("leagueID",c.getString("leagueID"));
                    _fecha=c.getString("dateStart");
                    map.put("dateStart",_fecha);
                    map.put("hourStart",c.getString("hourStart"));
                    map.put("localTeamID",c.getString("localTeamID"));
                    map.put("localTeamFullName",c.getString("localTeamFullName"));
                    map.put("localTeamAbbr",c.getString("localTeamAbbr"));
                    map.put("localTeamImageURL",c.getString("localTeamImageURL"));
                    map.put("localTeamScore",c.getString("localTeamScore"));
                    map.put("visitTeamID",c.getString("visitTeamID"));
                    map.put("visitTeamFullName",c.getString("visitTeamFullName"));
                    map.put("visitTeamAbbr",c.getString("visitTeamAbbr"));
                    map.put("visitTeamImageURL",c.getString("visitTeamImageURL"));
                    map.put("visitTeamScore",c.getString("visitTeamScore"));
                    map.put("stadiumName",c.getString("stadiumName"));
                    map.put("statusName",c.getString("statusName"));
                    //Juego en vivo.
                    map.put("liveGame",c.getString("liveGame"));
                    map.put("roundID",c.getString("roundID"));
                    map.put("live_minute",c.getString("live_minute"));

                    // A header row is inserted when dateStart differs from the previous game's.
                    // For dates X, X, Y the list becomes header X, game, game, header Y, game:
                    // five rows.
                    if(!tmp_fecha.equals(_fecha))
                    {
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        //Si necesitamos colocar un header por cada fecha.
                        map1.put("header","1");
                        // A header row carries only header="1" and dateStart, while game rows
                        // carry header="". This lets the adapter tell the two kinds of row apart.
                        map1.put("dateStart", _fecha);
                        arr_datos.add(map1);
                    }
                    tmp_fecha=_fecha;
                    arr_datos.add(map);
                }

                // An empty "matches" array leaves the list with whatever adapter it already had.
                if(arr_datos.size()>0)
                    try {
                        FU_JuegosAdapter mAdapter = new FU_JuegosAdapter(getActivity(),arr_datos);
                        lst.setAdapter(mAdapter);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

            } catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

}

/*
 * Shows league standings grouped by tournament. Configurar takes the URL from the league map's
 * "tables" entry along with an ad unit id; onCreateView places a banner and sends the request;
 * callback parses the "positions" array into header and team rows for MLB_PosicionesAdapter. The
 * URL and ad id are saved and restored, and Configurar must run before the first onCreateView
 * because both values are read there. A swipe-to-refresh sends the same request again, and the
 * progress bar shows while a request is pending.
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

import s42.beisbolpanama.adapters.MLB_PosicionesAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.AlmacenamientoLocal;
import s42.beisbolpanama.lib.Analytics;

public class MLB_PosicionesFragment extends Fragment implements DataCallback {

    private String g_url;
    private String g_id_publicidad_posiciones;
    ListView lst;
    ProgressBar pb;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The Analytics session spans onStart to onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        outState.putString("g_url", g_url);
        outState.putString("g_id_publicidad_posiciones", g_id_publicidad_posiciones);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.mlb_posiciones_fragment, null);

        lst = (ListView) v.findViewById(R.id.lst);
        pb =  (ProgressBar) v.findViewById(R.id.progressBar);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        //Agregar codigo del Banner
        LinearLayout publicidad =  (LinearLayout) v.findViewById(R.id.publisherAdView);
        // The banner container shows only for a non-empty ad id; the ad view is still created and
        // loaded either way.
        if(!g_id_publicidad_posiciones.equals("")) {
            publicidad.setVisibility(View.VISIBLE);
        }else{
            publicidad.setVisibility(View.GONE);
        }


        PublisherAdView mPublisherAdView = new PublisherAdView(getActivity());
        // Definir al AD un ancho y un alto
        mPublisherAdView.setAdSizes(AdSize.BANNER);
        // Ingresar la ID de la unidad del Anuncio
        mPublisherAdView.setAdUnitId(g_id_publicidad_posiciones);
        publicidad.addView(mPublisherAdView);
        // Create an ad request.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        // Start loading the ad in the background.
        mPublisherAdView.loadAd(adRequest);

        Analytics.LogEvent(getActivity(), getClass().getSimpleName());

        // pb and the list are found above this call, because callUrl and callback both use them.
        callUrl();

        return v;
    }

    /**
     * Stops the swipe spinner at once, and the progress bar marks the reload.
     */
    private void refreshContent(){
        mSwipeRefreshLayout.setRefreshing(false);
        callUrl();
    }

    /**
     * On IOException no callback comes, so the progress bar is hidden here.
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
     * Must precede onCreateView, which reads both values straight away.
     */
    public void Configurar(HashMap<String, String> map, String id_publicidad_posiciones){
        g_url = map.get("tables");
        g_id_publicidad_posiciones = id_publicidad_posiciones;
    }

    @Override
    public void callback(String data) {
        // An answer that comes after the screen was left has no screen to go to.
        if (getActivity() == null) {
            return;
        }

        pb.setVisibility(View.GONE);

        if(data == null || data.equals("") || data.indexOf("Exception") >= 0){
            return;
        }

        // The raw text is stored under "mlb_posiciones" before parsing, so even text that fails to
        // parse is kept. JJOO_PosicionesFragment writes the same key, so the store holds whichever
        // of the two screens answered last.
        AlmacenamientoLocal cache = new AlmacenamientoLocal(getActivity());
        cache.setVariablePermanente("mlb_posiciones", data);

        ArrayList<HashMap<String, String>> arr_datos = new ArrayList<HashMap<String, String>>();
        try {

            // Starts empty, so the first tournament always gets a header row.
            String tmp_header = "";

            JSONObject jsondata = new JSONObject(data);
            JSONArray table = jsondata.getJSONArray("positions");

            for(int i=0;i<table.length();i++){

                JSONObject c = table.getJSONObject(i);
                String torneo = c.getString("name");

                // Header row whenever the tournament changes
                if(!tmp_header.equals(torneo)){
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    map1.put("header","1");
                    map1.put("torneo", torneo);
                    arr_datos.add(map1);
                }

                // Only neighbouring entries are compared. Entries named T1, T1, T2 give header T1,
                // the teams of both T1 entries, then header T2 and its teams.
                tmp_header = torneo;

                // Each entry's "matchs" array holds its teams, and each team becomes a row with
                // header "0".
                JSONArray matchs = c.getJSONArray("matchs");

                for(int j=0;j<matchs.length();j++){
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject m = matchs.getJSONObject(j);
                    map.put("header","0");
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

                    // Record fields come from the nested "status" object. A missing object or key
                    // throws JSONException, which drops the whole table and leaves the old adapter
                    // in place.
                    JSONObject s = m.getJSONObject("status");
                    map.put("winningPercentage",  s.getString("winningPercentage"));
                    map.put("gamesPlayed", s.getString("gamesPlayed"));
                    map.put("homeGamesPlayed", s.getString("homeGamesPlayed"));
                    map.put("awayGamesPlayed", s.getString("awayGamesPlayed"));
                    map.put("wins", s.getString("wins"));
                    map.put("lost", s.getString("lost"));
                    map.put("homeWins", s.getString("homeWins"));
                    map.put("homeLost", s.getString("homeLost"));
                    map.put("awayLost",  s.getString("awayLost"));
                    map.put("awayWins", s.getString("awayWins"));
                    map.put("gamesBehind", s.getString("gamesBehind"));

                    arr_datos.add(map);
                }

            }

            // With no rows at all, the list stays as it was.
            if(arr_datos.size() > 0) {
                try {
                    MLB_PosicionesAdapter mAdapter = new MLB_PosicionesAdapter(getActivity(), arr_datos);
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

/*
 * Shows a medal table. Configurar takes the request URL from the item's "medallas" entry,
 * onCreateView sends the request, and ConexionHTTP hands the response text to callback, which
 * parses it into rows for JJOO_PosicionesAdapter. The URL and ad id are saved and restored through
 * the instance-state bundle, so Configurar is only needed before the view is first built. A
 * swipe-to-refresh sends the same request again. The progress bar shows while a request is out and
 * is hidden when callback runs or sending fails.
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

import s42.beisbolpanama.adapters.JJOO_PosicionesAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.AlmacenamientoLocal;
import s42.beisbolpanama.lib.Analytics;

public class JJOO_PosicionesFragment extends Fragment implements DataCallback {

    /**
     * Request URL. It is null until Configurar runs or onCreate restores it, and callUrl sends
     * whatever is held here.
     */
    private String g_url;
    /**
     * Ad unit id passed to Configurar; it is saved and restored together with the URL.
     */
    private String g_id_publicidad_posiciones;
    ListView lst;
    ProgressBar pb;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The Analytics session opens in onStart and closes in onStop, so it spans the time the
     * fragment is started.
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

        View v = inflater.inflate(R.layout.jjoo_posiciones_fragment, null);

        lst = (ListView) v.findViewById(R.id.lst);
        pb =  (ProgressBar) v.findViewById(R.id.progressBar);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        Analytics.LogEvent(getActivity(), getClass().getSimpleName());

        callUrl();

        return v;
    }

    /**
     * The gesture's own spinner is cleared at once, and the progress bar shown by callUrl marks
     * the reload instead.
     */
    private void refreshContent(){
        mSwipeRefreshLayout.setRefreshing(false);
        callUrl();
    }

    /**
     * When getWebData throws IOException no callback follows, so the progress bar is hidden here
     * instead.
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
     * Must run before the view is first created, because onCreateView sends the request right away
     * using g_url.
     */
    public void Configurar(HashMap<String, String> item, String id_publicidad_posiciones){
        g_url = item.get("medallas");
        g_id_publicidad_posiciones = id_publicidad_posiciones;
    }

    @Override
    public void callback(String data) {
        // An answer that comes after the screen was left has no screen to go to.
        if (getActivity() == null) {
            return;
        }

        pb.setVisibility(View.GONE);

        // A null or empty response, or one containing the text "Exception" anywhere, ends here
        // with the current list left as it is.
        if(data == null || data.equals("") || data.indexOf("Exception") >= 0){
            return;
        }

        // The raw text is stored before parsing, so even a response whose JSON later fails to
        // parse is kept in the store.
        AlmacenamientoLocal cache = new AlmacenamientoLocal(getActivity());
        cache.setVariablePermanente("mlb_posiciones", data);

        // Each country becomes one row with header "0" and every field read as a string. A missing
        // field throws JSONException, which drops the whole table and leaves the old adapter in
        // place.
        ArrayList<HashMap<String, String>> arr_datos = new ArrayList<HashMap<String, String>>();
        try {
            JSONObject j = new JSONObject(data);
            JSONArray medals = j.getJSONArray("medals");

            for(int i = 0; i < medals.length(); i++){
                HashMap<String, String> map = new HashMap<String, String>();
                JSONObject c = medals.getJSONObject(i);
                map.put("header", "0");
                map.put("position", c.getString("position"));
                map.put("name", c.getString("name"));
                map.put("flag", c.getString("flag"));
                map.put("gold_medals", c.getString("gold_medals"));
                map.put("silver_medals", c.getString("silver_medals"));
                map.put("bronze_medals", c.getString("bronze_medals"));
                map.put("total_medals", c.getString("total_medals"));
                arr_datos.add(map);
            }

            // An empty "medals" array leaves the list as it was instead of setting an empty
            // adapter.
            if(arr_datos.size() > 0) {
                try {
                    JJOO_PosicionesAdapter mAdapter = new JJOO_PosicionesAdapter(getActivity(), arr_datos);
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

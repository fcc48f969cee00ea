/*
 * Shows a standings table. It fetches JSON from the URL given by Configurar, flattens the
 * "positions" array into string maps with a header row before each new group, and hands them to
 * FU_PosicionesAdapter in a ListView. On a fresh instance, Configurar must run before the view is
 * created, because onCreateView reads the ad unit id and starts the request. After recreation,
 * onCreate restores both values from the saved Bundle. The view also adds a banner ad, and both
 * the first view creation and a swipe call callUrl, whose answer arrives in callback.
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

import s42.beisbolpanama.adapters.FU_PosicionesAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.AlmacenamientoLocal;
import s42.beisbolpanama.lib.Analytics;

public class FU_PosicionesFragment extends Fragment implements DataCallback {

    /**
     * g_url is the value of the "tables" key from the map passed to Configurar;
     * g_id_publicidad_posiciones is the ad unit id, and an empty one hides the ad area.
     */
    private String g_url, g_id_publicidad_posiciones;

    ListView lst;
    ProgressBar pb;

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
        // Saved under the same keys onCreate reads back, so both values survive recreation without
        // Configurar being called again.
        outState.putString("g_url", g_url);
        outState.putString("g_id_publicidad_posiciones", g_id_publicidad_posiciones);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fu_posiciones_fragment,null);

        LinearLayout publicidad=(LinearLayout) v.findViewById(R.id.publisherAdView);
        // An empty ad id sets the container to GONE so it takes no room; the ad view below is
        // created and loaded either way.
        if (!g_id_publicidad_posiciones.equals("")){
            publicidad.setVisibility(View.VISIBLE);
        }
        else{
            publicidad.setVisibility(View.GONE);
        }

        //CONFIGURA PUBLICIDAD PARA ESTA PAGINA
        PublisherAdView mPublisherAdView = new PublisherAdView(getActivity());
        mPublisherAdView.setAdSizes(AdSize.BANNER);
        mPublisherAdView.setAdUnitId(g_id_publicidad_posiciones);
        // The banner sits inside the container, so it is shown or hidden with it.
        publicidad.addView(mPublisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);
        //FIN PUBLICIDAD

        Analytics.LogEvent(getActivity(),this.getClass().getSimpleName());

        lst=(ListView)v.findViewById(R.id.lst);
        pb=(ProgressBar) v.findViewById(R.id.progressBar);

        // The swipe gesture and the first creation of the view both go through callUrl, so they
        // follow the same load path.
        mSwipeRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshContent();
                    }
                }
        );

        callUrl();

        return v;
    }

    SwipeRefreshLayout mSwipeRefreshLayout;
    private void refreshContent(){
        // The swipe layout's own spinner stops at once; the ProgressBar shown by callUrl marks the
        // load instead until callback hides it.
        mSwipeRefreshLayout.setRefreshing(false);
        callUrl();
    }

    /**
     * Shows the ProgressBar and asks ConexionHTTP for g_url with this fragment as the
     * DataCallback, so the answer comes back through callback. If getWebData throws IOException,
     * the bar is hidden here again and the error is only printed.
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

    public void Configurar(HashMap<String,String> item, String id_publicidad)
    {
        // A map without the "tables" key leaves g_url null.
        g_url=item.get("tables");
        g_id_publicidad_posiciones=id_publicidad;
    }

    @Override
    public void callback(String data) {
        // An answer that comes after the screen was left has no screen to go to.
        if (getActivity() == null) {
            return;
        }
        // The bar is hidden for every answer, including those the check below rejects.
        pb.setVisibility(View.GONE);

        // A null or empty answer, or any text containing "Exception", is dropped without touching
        // the list, so the rows already shown stay.
        if ((data!=null) && (!data.equals("")) && (data.indexOf("Exception")<0)) {
            AlmacenamientoLocal cache = new AlmacenamientoLocal(getActivity());
            // The raw text is stored under "be_posiciones" before parsing, so it is kept even when
            // the JSON below fails to parse.
            cache.setVariablePermanente("be_posiciones", data);

            ArrayList<HashMap<String,String>> arr_datos=new ArrayList<HashMap<String, String>>();

            try {
                JSONObject jsondata = new JSONObject(data);
                JSONArray table= jsondata.getJSONArray("positions");

                // A header row is added whenever "group" differs from the previous entry's. With
                // groups A, A, B the list gets header, row, row, header, row: five entries in all.
                // The header carries the "grupo" value.
                String tmp_header = "";

                for(int i=0;i<table.length();i++){
                    HashMap<String,String> map=new HashMap<String,String>();
                    JSONObject c = table.getJSONObject(i);

                    String torneo=c.getString("group");
                    if (!tmp_header.equals(torneo)){
                        HashMap<String,String> map1=new HashMap<String,String>();
                        map1.put("header","1");
                        map1.put("grupo",c.getString("grupo"));
                        arr_datos.add(map1);
                    }
                    tmp_header=torneo;

                    // "0" marks a team row; the rows added above a new group carry "1".
                    map.put("header","0");

                    // getString throws JSONException when a key is missing, which ends the whole
                    // parse in the catch below, so one incomplete entry leaves the list as it was.
                    map.put("id",c.getString("id"));
                    map.put("group",c.getString("group"));
                    map.put("conference",c.getString("conference"));
                    map.put("team",c.getString("team"));
                    map.put("team_abbr",c.getString("team_abbr"));
                    map.put("points",c.getString("points"));
                    map.put("wins",c.getString("wins"));
                    map.put("draws",c.getString("draws"));
                    map.put("losses",c.getString("losses"));
                    map.put("gf",c.getString("gf"));
                    map.put("ga",c.getString("ga"));
                    map.put("avg",c.getString("avg"));
                    map.put("mark",c.getString("mark"));
                    map.put("round",c.getString("round"));
                    map.put("pos",c.getString("pos"));
                    map.put("shield",c.getString("shield"));
                    map.put("flag",c.getString("flag"));
                    map.put("form",c.getString("form"));
                    map.put("direction",c.getString("direction"));
                    map.put("grupo",c.getString("grupo"));

                    arr_datos.add(map);
                }

                // With an empty "positions" array no adapter is set and the previous list stays on
                // screen.
                if (arr_datos.size()>0){
                    try {
                        FU_PosicionesAdapter mAdapter = new FU_PosicionesAdapter(getActivity(), arr_datos);
                        lst.setAdapter(mAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            catch (JSONException e){
                e.printStackTrace();
            }

        }

    }
}

/*
 * Shows a points ranking of participants with a banner ad, reloaded by pull-to-refresh. The
 * request URL is built by URLs.getUrlRanking from the sport id passed to Configurar. callback
 * caches the raw answer, reads it as a top-level JSON array of participant objects, and shows each
 * participant's id, name and accumulated points through NBA_RankingAdapter. Configurar's values
 * are kept across recreation through the saved-instance Bundle.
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

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s42.beisbolpanama.adapters.NBA_RankingAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.AlmacenamientoLocal;
import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.URLs;

public class NBA_RankingFragment extends Fragment implements DataCallback {

    private String g_url;
    /**
     * Sport id passed to URLs.getUrlRanking on every request, including refreshes.
     */
    private String g_id_deporte;

    ListView lst;
    ProgressBar pb;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onStart() {
        super.onStart();
        // Opens an Analytics session that onStop closes.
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
            g_id_deporte = savedInstanceState.getString("g_id_deporte");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate.
        outState.putString("g_url", g_url);
        outState.putString("g_id_deporte", g_id_deporte);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fu_ranking_fragment, null);

        //Publicidad
        // Look up the AdView as a resource and load a request.
        PublisherAdView mPublisherAdView = (PublisherAdView) v.findViewById(R.id.publisherAdView);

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

        // Runs after pb and the list are assigned, because callUrl and callback use them.
        callUrl();

        return v;

    }

    private void refreshContent(){

        // The swipe spinner stops at once; the progress bar covers the reload.
        mSwipeRefreshLayout.setRefreshing(false);

        callUrl();

    }

    private void callUrl()
    {
        try {
            pb.setVisibility(View.VISIBLE);
            // The answer comes back through callback, which hides the bar; on IOException the bar
            // is hidden here.
            ConexionHTTP.getWebData(getActivity(), URLs.getUrlRanking(g_id_deporte, 20, 0), this);
        }
        catch (IOException e) {
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the view is built so that callUrl has a sport id.
     */
    public void Configurar(HashMap<String, String> item, String id_deporte) {
        g_url = item.get("tables");
        g_id_deporte = id_deporte;
    }

    @Override
    public void callback(String data) {
        // An answer that comes after the screen was left has no screen to go to.
        if (getActivity() == null) {
            return;
        }
        pb.setVisibility(View.GONE);

        // Null, empty or "Exception"-containing answers are ignored and the current list stays.
        if (data != null && !data.equals("") && data.indexOf("Exception") < 0)
        {

            AlmacenamientoLocal cache = new AlmacenamientoLocal(getActivity());
            // Cached under "nba_ranking" before parsing, so even an answer that fails to parse is
            // stored.
            cache.setVariablePermanente("nba_ranking", data);

            ArrayList<HashMap<String, String>> arr_datos = new ArrayList<HashMap<String, String>>();

            try {
                // Unlike the other screens, the answer here is a bare JSON array, not an object.
                JSONArray jsondata = new JSONArray(data);

                for (int i = 0; i < jsondata.length(); i++)
                {
                    HashMap<String, String> map = new HashMap<String, String>();

                    JSONObject c = jsondata.getJSONObject(i);

                    // A participant missing any of these three keys throws and abandons the whole
                    // list.
                    map.put("id_facebook", c.getString("id_facebook"));
                    map.put("nombre_participante", c.getString("nombre_participante"));
                    map.put("puntos_acumulados", c.getString("puntos_acumulados"));

                    arr_datos.add(map);

                }

                // An empty array sets no adapter, leaving the earlier list in place.
                if (arr_datos.size() > 0)
                {
                    try {
                        NBA_RankingAdapter mAdapter;
                        mAdapter = new NBA_RankingAdapter(getActivity(), arr_datos);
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

/*
 * Shows a ranking of participants with their accumulated points, with a banner ad above the list.
 * onCreate loads the ad, binds the list and starts the request, and swiping down runs
 * refreshContent to issue the same request again. callback stores the raw reply under
 * global_ranking through AlmacenamientoLocal, parses it as a JSON array, and shows it through
 * NBA_RankingAdapter.
 */
package s42.beisbolpanama;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

public class RankingActivity extends AppCompatActivity implements DataCallback {
    ListView lst;
    ProgressBar pb;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        Analytics.LogEvent(this, this.getClass().getSimpleName());
        PublisherAdView mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest1   = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest1);

        lst                     = (ListView)    findViewById(R.id.lst);
        pb                      = (ProgressBar) findViewById(R.id.progressBar);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        callUrl();
    }

    private void refreshContent(){
        // The swipe spinner stops at once, and pb shows progress for the reload instead.
        mSwipeRefreshLayout.setRefreshing(false);
        callUrl();
    }

    private void callUrl () {
        try {
            pb.setVisibility(View.VISIBLE);
            // Every load, including a refresh, asks for the same URL, so a refresh replaces the
            // list rather than adding rows.
            ConexionHTTP.getWebData(this, URLs.getUrlRanking("", 20, 0), this);
        } catch (IOException e) {
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void callback(String data) {
        pb.setVisibility(View.GONE);
        // Only replies that are non-empty and free of the word Exception are used; anything else
        // leaves the previous list showing.
        if (!data.equals("") && data != null && data.indexOf("Exception") < 0) {
            // The raw text is saved before parsing, so a reply that later fails to parse still
            // overwrites the stored ranking.
            new AlmacenamientoLocal(this).setVariablePermanente("global_ranking", data);
            ArrayList<HashMap<String, String>> arr_datos = new ArrayList<HashMap<String, String>>();
            try {
                // Here the reply's root is an array, not an object. A parse error at any entry
                // skips the adapter step entirely.
                JSONArray jsondata = new JSONArray(data);
                for (int i = 0; i < jsondata.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = jsondata.getJSONObject(i);

                    map.put("id_facebook", c.getString("id_facebook"));
                    map.put("nombre_participante", c.getString("nombre_participante"));
                    map.put("puntos_acumulados", c.getString("puntos_acumulados"));

                    arr_datos.add(map);
                }
                // An empty array keeps the old adapter, so a refresh that returns no rows leaves
                // the earlier ranking visible.
                if(arr_datos.size() > 0) {
                    try {
                        NBA_RankingAdapter mAdapter = new NBA_RankingAdapter(this, arr_datos);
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

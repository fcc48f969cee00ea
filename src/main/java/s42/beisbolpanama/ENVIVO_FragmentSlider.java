/*
 * Shows the live TV shows as a swipeable pager with a flip animation and a dot indicator. onCreate
 * sets up the toolbar and views, shows the progress bar and starts the request through callUrl,
 * passing this activity as the DataCallback. callback parses the "tvshows" array into arrData, one
 * string map per show, then attaches MyPagerAdapter, which turns each map into an
 * ENVIVO_FragmentVideo page. arrData is state shared with the adapter, which reads it on every
 * getCount and getItem, so it must be filled before the adapter is set.
 */
package s42.beisbolpanama;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.URLs;

public class ENVIVO_FragmentSlider extends AppCompatActivity implements  DataCallback {
    private ViewPager pager;
    private CircleIndicator indicator;
    private ProgressBar pb;
    //Creamos variables.
    private ArrayList<HashMap<String, String>> arrData;
    /**
     * An IOException here hides the progress bar shown in onCreate.
     */
    private void callUrl(){
        try {
            // This activity is passed as the callback, so on success the response body arrives
            // later in callback rather than as a return value.
            ConexionHTTP.getWebData(this, URLs.getEnvivo(), this);
        } catch (IOException e) {
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.envivo_fragment_slide);
        // Logs a screen event named after the class's simple name.
        Analytics.LogEvent(this,getClass().getSimpleName());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null ) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle("En vivo");
        // The toolbar's up arrow behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.pager = (ViewPager) this.findViewById(R.id.viewPager);
        this.indicator = (CircleIndicator) findViewById(R.id.indicator);
        this.pb = (ProgressBar)findViewById(R.id.progressBar);

        // Shown before the request and hidden after a successful parse in callback, or in callUrl
        // when the request throws.
        pb.setVisibility(View.VISIBLE);

        callUrl();
    }
    @Override
    public void callback(String data) {
        // A null or empty body, or any body containing the text "Exception", counts as a failed
        // request: nothing is parsed and no adapter is set.
        if (data != null && !data.equals("") && data.indexOf("Exception") < 0) {
            try {
                // Each response gets a fresh list, and the adapter reads this field on demand.
                arrData = new ArrayList<HashMap<String, String>>();

                JSONObject jsonObj = new JSONObject(data);
                //Obtenemos el JSONArray "tvshows"
                JSONArray tvshows = jsonObj.getJSONArray("tvshows");

                //Preparamos la informacion.
                for(int j=0;j<tvshows.length();j++){
                    // Create hashmap to keep the data.
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Every show needs all nine keys. getString throws JSONException on a missing
                    // key, which ends the whole block, so one bad entry leaves the pager without
                    // an adapter.
                    JSONObject atrr = tvshows.getJSONObject(j);
                    //Obtenemos el Json y lo pasamos al Hashmap.
                    map.put("tvShowName", atrr.getString("tvShowName"));
                    map.put("tvShowImage", atrr.getString("tvShowImage"));
                    map.put("tvShowStart", atrr.getString("tvShowStart"));
                    map.put("tvShowEnd", atrr.getString("tvShowEnd"));
                    map.put("tvShowGeoblock", atrr.getString("tvShowGeoblock"));
                    map.put("tvShowHLS", atrr.getString("tvShowHLS"));
                    map.put("tvShowRTSP", atrr.getString("tvShowRTSP"));
                    map.put("tvShowGameID", atrr.getString("tvShowGameID"));
                    map.put("tvShowActive", atrr.getString("tvShowActive"));
                    //Guardamos el hashmap.
                    arrData.add(map);
                }
                pb.setVisibility(View.GONE);
                MyPagerAdapter mAdapter=new MyPagerAdapter(getSupportFragmentManager());
                pager.setAdapter(mAdapter);
                // The first argument asks ViewPager for reverse drawing order while the flip
                // transformer animates each swipe.
                pager.setPageTransformer(true, new FlipHorizontalTransformer()); //<------ set the transform
                // Bound after setAdapter so the dots follow the pager's page count; three shows
                // give three dots.
                indicator.setViewPager(pager);

            } catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Positions map one to one onto arrData: page 2 is arrData.get(2) wrapped in a new
     * ENVIVO_FragmentVideo. FragmentPagerAdapter keeps the fragments it creates in the
     * FragmentManager and calls getItem only for a page it has not built yet.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int pos) {
            HashMap<String, String> map = arrData.get(pos);
            return  ENVIVO_FragmentVideo.newInstance(map);
        }
        @Override
        public int getCount() {
            return arrData.size();
        }

    }
}

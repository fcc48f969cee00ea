/*
 * Shows news as swipeable tabs, one tab per category, built from a remote JSON reply. onCreate
 * binds the views and starts the request through ConexionHTTP, and the reply arrives in callback.
 * callback turns each entry of the news array into a map and a tab title. The inner adapter then
 * creates one NoticiasFragment per page and passes it that map, so each tab fetches its own list
 * from the URL held under the news key. The progress bar is shown during the request and hidden
 * when the reply arrives or the request cannot start.
 */
package s42.beisbolpanama;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.URLs;

public class NoticiasActivity extends AppCompatActivity implements DataCallback{

    /**
     * Index of the tab selected once the tabs exist; nothing here changes it from 0, so the first
     * category opens.
     */
    private int select_tab = 0;
    ProgressBar pb;

    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias);

        Analytics.LogEvent(this, this.getClass().getSimpleName());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle("Noticias RPC");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // callUrl and callback both use these views, so they must be bound before the callUrl call
        // below.
        pb                      = (ProgressBar) findViewById(R.id.progressBar);
        tabLayout               = (TabLayout)   findViewById(R.id.tabs);
        viewPager               = (ViewPager)   findViewById(R.id.viewpager);

        callUrl();
    }

    /**
     * If getWebData throws IOException, no callback arrives to hide the spinner, so the catch
     * hides it instead.
     */
    private void callUrl () {
        try {
            pb.setVisibility(View.VISIBLE);
            ConexionHTTP.getWebData(this, URLs.getNews(), this);
        } catch (IOException e) {
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void callback(String data) {
        pb.setVisibility(View.GONE);
        // A reply that is null, empty, or contains the word Exception anywhere is dropped, and the
        // tabs are never built.
        if (data != null && !data.equals("") && data.indexOf("Exception") < 0) {
            ArrayList<HashMap<String, String>> arr          = new ArrayList<>();
            ArrayList<String> tab_titulos       = new ArrayList<String>();

            // A parse error ends the loop but keeps the entries read before it. A missing key
            // throws before either add, so arr and tab_titulos always have the same length; if the
            // third entry lacks news, two tabs are still shown.
            try {
                JSONObject jObject = new JSONObject(data);
                JSONArray categorias = jObject.getJSONArray("news");

                for (int j = 0; j < categorias.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = categorias.getJSONObject(j);
                    map.put("id",       c.getString("id"));
                    map.put("name",     c.getString("name"));
                    map.put("news",     c.getString("news"));
                    arr.add(map);
                    tab_titulos.add(c.getString("name"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no categories parsed, the pager gets no adapter and stays empty.
            if(arr.size() > 0) {
                try {
                    viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), arr, tab_titulos));

                    // The setup is posted so it runs on a later pass of the UI thread, after the
                    // pager has its adapter. getTabAt(select_tab) needs setupWithViewPager to have
                    // created the tabs first.
                    tabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            tabLayout.setupWithViewPager(viewPager);
                            tabLayout.getTabAt(select_tab).select();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pages over the parsed categories; getCount uses the title list, which matches arr_datos in
     * length because both are filled in the same loop.
     */
    class MyAdapter extends FragmentPagerAdapter {

        ArrayList<HashMap<String, String>> arr_datos;
        ArrayList<String> tab_titulos;

        public MyAdapter(FragmentManager fm, ArrayList<HashMap<String, String>> arr, ArrayList<String> tab_titulos) {
            super(fm);
            this.arr_datos = arr;
            this.tab_titulos = tab_titulos;
        }

        /**
         * Builds a new fragment for the page and hands it that page's category map;
         * NoticiasFragment keeps only the URL under the news key.
         */
        @Override
        public Fragment getItem(int position) {
            NoticiasFragment f = new NoticiasFragment();
            HashMap<String, String> map = arr_datos.get(position);

            f.configurar(map);
            return f;
        }

        @Override
        public int getCount() {
            return tab_titulos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab_titulos.get(position);
        }
    }
}

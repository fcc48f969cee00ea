/*
 * Shows a league's schedule as a swipeable row of date tabs with a banner ad above it. Configurar
 * stores the schedule URL, the league id and the ad unit ids. onCreateView builds the ad and
 * starts the download, and callback turns the returned list of dates into tabs, one page for each
 * distinct date. Each page is an NBA_FechasFragment that the inner adapter builds from its
 * position, the full date list and the league id. Once the tabs exist, the tab whose date lies
 * nearest today is selected.
 */
package s42.beisbolpanama;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.LibFechas;
import s42.beisbolpanama.lib.Utils;

public class NBA_CalendarioFragment extends Fragment implements DataCallback {


    /**
     * Schedule URL, taken from the "matchsdate" entry of the item given to Configurar; callUrl
     * fetches it each time the view is built.
     */
    private String g_url;
    private String g_id_league;
    private String g_id_publicidad_calendario;
    private String g_id_publicidad_splash;

    ProgressBar pb;

    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Tab index chosen in callback and read later by the posted Runnable; it stays 0 when no date
     * qualifies.
     */
    private int select_tab = 0;

    @Override
    public void onStart() {
        super.onStart();
        // The Analytics session opened here is closed in onStop, so each period the fragment is
        // started counts as one session.
        Analytics.iniciarSesion(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.cerrarSesion(getActivity());
    }

    /**
     * Shows the progress bar and starts the download; the answer arrives through callback, which
     * hides the bar again. If the request cannot be started, the bar is hidden here and no tabs
     * are built.
     */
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

    /**
     * Must run before the view is built, because onCreateView reads the ad id and fetches g_url; a
     * missing "matchsdate" or "id" key leaves the field null.
     */
    public void Configurar(HashMap<String, String> item, String id_publicidad_calendario, String id_publicidad_splash) {
        g_url = item.get("matchsdate");
        g_id_league = item.get("id");
        g_id_publicidad_splash = id_publicidad_splash;
        g_id_publicidad_calendario = id_publicidad_calendario;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created again by the system (rotation, restore): what Configurar gave it comes back.
        if (savedInstanceState != null) {
            g_url = savedInstanceState.getString("g_url");
            g_id_league = savedInstanceState.getString("g_id_league");
            g_id_publicidad_calendario = savedInstanceState.getString("g_id_publicidad_calendario");
            g_id_publicidad_splash = savedInstanceState.getString("g_id_publicidad_splash");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here must match the ones read back in onCreate, or a recreated fragment
        // loses its configuration.
        outState.putString("g_url", g_url);
        outState.putString("g_id_league", g_id_league);
        outState.putString("g_id_publicidad_calendario", g_id_publicidad_calendario);
        outState.putString("g_id_publicidad_splash", g_id_publicidad_splash);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.nba_calendario_fragment, null);
        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);

        LinearLayout publicidad = (LinearLayout) v.findViewById(R.id.publisherAdView);
        // Precondition: the ad id is set by Configurar or restored state; a null id would throw
        // here. An empty id only hides the container.
        if (!g_id_publicidad_calendario.equals("")) {
            publicidad.setVisibility(View.VISIBLE);
        } else {
            publicidad.setVisibility(View.GONE);
        }

        // The banner is created and requested whatever the container's visibility.
        PublisherAdView mPublisherAdView=new PublisherAdView(getActivity());
        mPublisherAdView.setAdSizes(AdSize.BANNER);
        mPublisherAdView.setAdUnitId(g_id_publicidad_calendario);
        publicidad.addView(mPublisherAdView);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);

        Analytics.LogEvent(getActivity(), this.getClass().getSimpleName());

        // pb must be assigned before callUrl, which makes it visible.
        pb = (ProgressBar) v.findViewById(R.id.progressBar);

        callUrl();

        return v;
    }

    @Override
    public void callback(String data) {
        pb.setVisibility(View.GONE);

        // A null or empty answer, or one containing "Exception" anywhere, is ignored and leaves
        // the tabs as they were.
        if (data != null && !data.equals("") && data.indexOf("Exception") < 0)
        {
            ArrayList<String> tab_fechas = new ArrayList<>();
            String tmp_fecha;
            long dr;
            int index_tab = 0;

            int hoy = 0;
            // Starting distance: a date only wins if it is fewer than 500 days away by this
            // measure.
            int distance = 500;

            try {

                JSONArray matchs;
                JSONObject arr_matchs = new JSONObject(data);
                // The answer must be an object whose "dateMatches" array holds date strings, read
                // by the code that builds the tab URLs as dd/MM/yyyy.
                matchs = arr_matchs.getJSONArray("dateMatches");

                tmp_fecha = "";
                for (int j = 0; j < matchs.length(); j++)
                {
                    String c = matchs.getString(j);

                    // Select the tab whose date is closest to today
                    if (!tmp_fecha.equals(c)) {
                        dr = LibFechas.dias_restantes(c);

                        int cdistance = Math.abs((int)dr - hoy);
                        if (cdistance < distance) {
                            select_tab = index_tab;
                            distance = cdistance;
                        }

                        // index_tab is increased only with each added date, so it always equals
                        // that date's index in tab_fechas.
                        index_tab++;
                        tab_fechas.add(c);
                    }

                    tmp_fecha = c;
                }
                if (tab_fechas.size() > 0)
                {
                    try {
                        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), tab_fechas));

                        // Linking the tabs and selecting one is posted to run after the current UI
                        // pass. select_tab is in range because it came from a tab_fechas index.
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
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one page for each date in tab_fechas; the page fragments are created by the child
     * fragment manager of this fragment.
     */
    class MyAdapter extends FragmentPagerAdapter {

        ArrayList<String> tab_fechas;


        public MyAdapter(FragmentManager fm, ArrayList<String> tab_fechas) {
            super(fm);
            this.tab_fechas = tab_fechas;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page receives its position, the whole date list and the league id, and builds
            // its own request URL from them.
            NBA_FechasFragment f = new NBA_FechasFragment();
            f.configurar(position, tab_fechas, g_id_league);
            return f;

        }

        @Override
        public int getCount() {
            return tab_fechas.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The tab title is the stored dd/MM/yyyy date reformatted with the pattern "E d MMM".
            return Utils.formateaFecha(tab_fechas.get(position), "E d MMM", "dd/MM/yyyy");

        }
    }
}

/*
 * Shows a league's match calendar as swipeable tabs, one per distinct match date, with a banner ad
 * above. The host calls Configurar with the league item and ad unit ids before the view is built,
 * and the saved-state bundle keeps those values when the fragment is recreated. onCreateView shows
 * the progress bar and requests the date list from the league's URL. The answer arrives in
 * callback, which collects the dates, picks the one nearest today and installs MyAdapter. The
 * adapter creates an NFL_FechasFragment for each page from its date and the shared league id.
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

/**
 * Implements DataCallback so ConexionHTTP can hand the fetched text back to callback.
 */
public class NFL_CalendarioFragment extends Fragment implements DataCallback {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    ProgressBar pb;
    /**
     * Set only by Configurar or restored in onCreate; g_id_publicidad_calendario is dereferenced
     * in onCreateView, so one of the two must have run before the view is created.
     */
    private String g_url,g_id_league,g_id_publicidad_splash,g_id_publicidad_calendario;
    /**
     * Index of the tab to open. callback writes it and the posted Runnable reads it later, so the
     * Runnable uses whatever the last parse chose.
     */
    private int select_tab =0;

    @Override
    public void onStart() {
        super.onStart();
        // Paired with cerrarSesion in onStop, so an analytics session spans the time the fragment
        // is started.
        Analytics.iniciarSesion(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.cerrarSesion(getActivity());
    }
    /**
     * Shows the progress bar before the request; it is hidden again either in the catch when
     * getWebData throws IOException or at the top of callback.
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
    public void Configurar(HashMap<String, String> item, String id_publicidad_calendario, String id_publicidad_splash) {
        // Reads the "matchsdate" and "id" keys of the league item; a missing key leaves the field
        // null.
        g_url = item.get("matchsdate");
        g_id_league= item.get("id");
        g_id_publicidad_splash=id_publicidad_splash;
        g_id_publicidad_calendario=id_publicidad_calendario;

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
        // These keys must match the ones onCreate reads back.
        outState.putString("g_url", g_url);
        outState.putString("g_id_league", g_id_league);
        outState.putString("g_id_publicidad_calendario", g_id_publicidad_calendario);
        outState.putString("g_id_publicidad_splash", g_id_publicidad_splash);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.nfl_calendario_fragment, null);
        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        viewPager  = (ViewPager) v.findViewById(R.id.viewpager);



        //Banner 320x50

        LinearLayout publicidad = (LinearLayout) v.findViewById(R.id.publisherAdView);
        // An empty ad unit id hides the banner container; any other value shows it.
        if (!g_id_publicidad_calendario.equals("")) {
            publicidad.setVisibility(View.VISIBLE);
        } else {
            publicidad.setVisibility(View.GONE);
        }
        PublisherAdView mPublisherAdView = new PublisherAdView(getActivity());
        mPublisherAdView.setAdSizes(AdSize.BANNER);
        mPublisherAdView.setAdUnitId(g_id_publicidad_calendario);
        publicidad.addView(mPublisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);


        Analytics.LogEvent(getActivity(), this.getClass().getSimpleName());

        pb = (ProgressBar) v.findViewById(R.id.progressBar);

        // The request starts each time the view is created, so coming back to this screen fetches
        // the dates again.
        callUrl();
        return v;
    }


    @Override
    public void callback (final String data){
        // Hidden first so that a rejected or unparseable answer does not leave the spinner
        // showing.
        pb.setVisibility(View.GONE);
        // A null or empty answer, or any text containing "Exception", is dropped and the pager is
        // left unchanged.
        if (data != null && !data.equals("") && data.indexOf("Exception") < 0) {
            final ArrayList<String>     tab_fechas = new ArrayList<String>();
            // With hoy at 0 the distance is simply the absolute number of days from today.
            // Starting at 500 means only a date within 499 days can move the selection off tab 0.
            int index_tab=0,hoy=0,distance=500;


            try {
                String tmp_fecha="";
                JSONObject jsondata = new JSONObject(data);
                // "dateMatches" must be an array of strings; a missing key or bad entry throws
                // JSONException and no tabs are built.
                JSONArray matchs = jsondata.getJSONArray("dateMatches");
                for (int j = 0; j < matchs.length(); j++) {
                    String c = matchs.getString(j);
                    // Consecutive repeated dates are measured and added only once, and do not
                    // advance index_tab.
                    if (!tmp_fecha.equals(c))
                    {
                        // select the tab whose date is closest to today
                        int dr=(int)LibFechas.dias_restantes(c);
                        int cdistance=Math.abs(dr-hoy);
                        // Strict less-than keeps the earlier tab on a tie. Example: distinct dates
                        // whose dias_restantes are -3, 2 and 5 give distances 3, 2 and 5, so
                        // select_tab ends at 1.
                        if (cdistance<distance) {
                            select_tab=index_tab;
                            distance=cdistance;
                        }
                        index_tab++;
                        tab_fechas.add(c);
                    }
                    tmp_fecha=c;
                }
                 // With no dates the pager keeps whatever adapter it had before.
                 if (tab_fechas.size() > 0) {
                    try {

                        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(),tab_fechas));

                        // Posted to the tab layout's queue so it runs after setAdapter.
                        // setupWithViewPager builds the tabs from the adapter's page titles, so
                        // the tab lookup and select must come after it in the same Runnable.
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                tabLayout.setupWithViewPager(viewPager);
                                TabLayout.Tab tab = tabLayout.getTabAt(select_tab);
                                tab.select();
                            }
                        });

                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class so getItem can read g_id_league. The page count and the titles both come from
     * tab_fechas, so page positions match the indices callback counted.
     */
    class MyAdapter extends FragmentPagerAdapter {
        ArrayList<String> tab_fechas;
        public MyAdapter(FragmentManager fm,ArrayList<String> tab_fechas) {
            super(fm);
            this.tab_fechas=tab_fechas;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for that position
            // yet. Each new page gets its position and the whole date list and picks its own date
            // from them.
            NFL_FechasFragment f= new NFL_FechasFragment();
            f.configurar(position,tab_fechas, g_id_league);
            return f;
        }

        @Override
        public int getCount() {
            return tab_fechas.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab text is the stored date passed through Utils.formateaFecha; the dates are
            // expected in the same dd/MM/yyyy form that NFL_FechasFragment.configurar splits on
            // "/".
            return Utils.formateaFecha(tab_fechas.get(position), "E d MMM", "dd/MM/yyyy");
        }
    }
}

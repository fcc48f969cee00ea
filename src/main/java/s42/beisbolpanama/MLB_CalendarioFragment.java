/*
 * Builds a tab strip of match dates for one league. Configurar supplies the "matchsdate" URL, the
 * league "id" and ad unit ids; onCreateView places a banner and requests the date list; callback
 * turns the "dateMatches" array into tabs. MyAdapter makes each tab a MLB_FechasFragment from its
 * position in the shared date list, and that fragment loads the day's games itself. After the tabs
 * are built, the tab whose date is nearest by LibFechas.dias_restantes is selected. All four
 * configured values are saved and restored, so Configurar is needed only for the first creation.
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

public class MLB_CalendarioFragment extends Fragment implements DataCallback {

    /**
     * Public view fields, read later by the Runnable that callback posts.
     */
    public TabLayout tabLayout;
    public ViewPager viewPager;
    ProgressBar pb;
    private String g_url;
    private String g_id_league;
    private String g_id_publicidad_calendario;
    private String g_id_publicidad_splash;

    /**
     * Index of the tab to select. It starts at 0, and callback never resets it, so it carries over
     * between callbacks.
     */
    private int select_tab = 0;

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

    /**
     * Pager adapter with one MLB_FechasFragment page per date in tab_fechas, under the child
     * fragment manager passed in by callback.
     */
    class MyAdapter extends FragmentPagerAdapter {

        ArrayList<String> tab_fechas;

        public MyAdapter(FragmentManager fm, ArrayList<String> tab_fechas) {
            super(fm);
            this.tab_fechas = tab_fechas;
        }

        /**
         * A fresh fragment is built and given its position, the whole date list and the league id,
         * and it takes its own date from the list. FragmentPagerAdapter calls this only when the
         * manager does not already hold that page's fragment.
         */
        @Override
        public Fragment getItem(int position) {
            MLB_FechasFragment f = new MLB_FechasFragment();
            f.configurar(position, tab_fechas, g_id_league);
            return f;
        }

        @Override
        public int getCount() {
            return tab_fechas.size();
        }

        /**
         * Titles come from Utils.formateaFecha with these two patterns. List entries are
         * dd/MM/yyyy text, the same form that MLB_FechasFragment.configurar splits.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return Utils.formateaFecha(tab_fechas.get(position), "E d MMM","dd/MM/yyyy");
        }
    }

    /**
     * Hides the progress bar itself on IOException, because no callback follows in that case.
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
     * Must run before onCreateView, which reads the ad id and sends the request right away.
     */
    public void Configurar(HashMap<String, String> map, String id_publicidad_calendario, String id_publicidad_splash){
        g_url = map.get("matchsdate");
        g_id_league = map.get("id");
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
        outState.putString("g_url", g_url);
        outState.putString("g_id_league", g_id_league);
        outState.putString("g_id_publicidad_calendario", g_id_publicidad_calendario);
        outState.putString("g_id_publicidad_splash", g_id_publicidad_splash);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.mlb_calendario_fragment, null);

        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);

        //Agregar codigo del Banner
        LinearLayout  publicidad =  (LinearLayout) v.findViewById(R.id.publisherAdView);
        // The banner container shows only when an ad id was given; the ad view below is still
        // built and asked to load either way.
        if(!g_id_publicidad_calendario.equals("")) {
            publicidad.setVisibility(View.VISIBLE);
        }else{
            publicidad.setVisibility(View.GONE);
        }

        PublisherAdView mPublisherAdView = new PublisherAdView(getActivity());
        // Definir al AD un ancho y un alto
        mPublisherAdView.setAdSizes(AdSize.BANNER);
        // Ingresar la ID de la unidad del Anuncio
        mPublisherAdView.setAdUnitId(g_id_publicidad_calendario);
        publicidad.addView(mPublisherAdView);
        // Create an ad request.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        // Start loading the ad in the background.
        mPublisherAdView.loadAd(adRequest);

        Analytics.LogEvent(getActivity(), getClass().getSimpleName());

        // pb must be found before callUrl, because both callUrl and callback use it.
        pb =  (ProgressBar) v.findViewById(R.id.progressBar);
        callUrl();

        return v;
    }

    @Override
    public void callback(String data) {

        pb.setVisibility(View.GONE);

        if(data == null || data.equals("") || data.indexOf("Exception") >= 0){
            return;
        }

        // index_tab counts the tabs added so far, so at each new date it equals that tab's index
        // in tab_fechas.
        ArrayList<String> tab_fechas = new ArrayList<String>();

        int index_tab = 0;
        int hoy = 0;
        // Starting distance. If no date is under 500, select_tab keeps its earlier value.
        int distance = 500;

        try {
            String tmp_fecha = "";
            JSONObject json = new JSONObject(data);
            JSONArray matchs = json.getJSONArray("dateMatches");
            for( int j = 0; j < matchs.length(); j++){
                String c = matchs.getString(j);

                // Select the tab whose date is closest to today
                if(!tmp_fecha.equals(c)){
                    // With hoy at 0, the distance is the absolute day count. For example,
                    // counts -3, -1 and 2 give distances 3, 1 and 2, so index 1 is selected. The
                    // strict < keeps the earlier of two equal distances.
                    int dr = (int)LibFechas.dias_restantes(c);
                    int cdistance = Math.abs(dr - hoy);
                    if(cdistance < distance){
                        select_tab = index_tab;
                        distance = cdistance;
                    }

                    index_tab ++;
                    tab_fechas.add(c);

                }

                // Only neighbouring entries are compared, so dates A, A, B, A give the tabs A, B,
                // A.
                tmp_fecha = c;
            }


            if(tab_fechas.size() > 0) {

                try {

                    // The child fragment manager makes the day pages belong to this fragment.
                    MyAdapter adapter = new MyAdapter(getChildFragmentManager(), tab_fechas);
                    viewPager.setAdapter(adapter);

                    // Queued with post, so linking the tabs to the pager and selecting one runs
                    // later on the UI thread, after the adapter set above.
                    tabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            tabLayout.setupWithViewPager(viewPager);

                            // select_tab holds the index chosen in this callback or, if none was
                            // chosen, in an earlier one.
                            tabLayout.getTabAt(select_tab).select();
                        }
                    });


                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

/*
 * Shows one tab per match date and opens on the date nearest today. Configurar stores the dates
 * URL, league id and user id, and onSaveInstanceState and onCreate carry them across re-creation.
 * Configurar must run before the view is built, because onCreateView starts the request with g_url
 * at once. The JSON answer reaches callback, which caches it, collects the dates under
 * "dateMatches" and hands them to MyAdapter, whose pages are MLB_PronosticosFechasFragment
 * instances of one date each. Analytics sessions are opened in onStart and closed in onStop.
 */
package s42.beisbolpanama;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
import s42.beisbolpanama.lib.AlmacenamientoLocal;
import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.LibFechas;
import s42.beisbolpanama.lib.UsuarioCache;
import s42.beisbolpanama.lib.Utils;

public class MLB_PronosticosCalendarioFragment extends Fragment  implements DataCallback {

    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Index of the tab to open; callback sets it before the posted Runnable reads it, and it
     * starts at 0.
     */
    private  int select_tab=0;
    private String g_url;
    private String g_id_league;
    public String g_id_usuario;

    ProgressBar pb;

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
     * Shows the progress bar and asks ConexionHTTP for g_url with this fragment as receiver; the
     * answer comes back through callback, which hides the bar. Only a synchronous IOException
     * hides it here.
     */
    private void callUrl()
    {
        try {
            pb.setVisibility(View.VISIBLE);
            ConexionHTTP.getWebData(getActivity(), g_url, this);
        } catch (IOException e) {
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Reads the "matchsdate", "id" and "id_usuario" entries of the item; a missing key leaves its
     * field null.
     */
    public void Configurar(HashMap<String, String> item){
        g_url = item.get("matchsdate");
        g_id_league = item.get("id");
        g_id_usuario = item.get("id_usuario");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created again by the system (rotation, restore): what Configurar gave it comes back.
        if (savedInstanceState != null) {
            g_url = savedInstanceState.getString("g_url");
            g_id_league = savedInstanceState.getString("g_id_league");
            g_id_usuario = savedInstanceState.getString("g_id_usuario");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("g_url", g_url);
        outState.putString("g_id_league", g_id_league);
        outState.putString("g_id_usuario", g_id_usuario);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mlb_pronosticos_calendario_fragment, null);
        tabLayout = (TabLayout)v.findViewById(R.id.tabs);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);

        PublisherAdView mPublisherAdView = (PublisherAdView)v.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
               .build();
        mPublisherAdView.loadAd(adRequest);

        Analytics.LogEvent(getActivity(), this.getClass().getSimpleName());

        pb = (ProgressBar) v.findViewById(R.id.progressBar);
        callUrl();

        return v;
    }


    @Override
    public void callback(String data) {
        // An answer that comes after the screen was left has no screen to go to.
        if (getActivity() == null) {
            return;
        }
        pb.setVisibility(View.GONE);
        // Null or empty answers, and any text containing "Exception", are ignored, so the tabs
        // stay as they were.
        if(data!=null && !data.equals("") && data.indexOf("Exception")<0) {

            AlmacenamientoLocal cache = new AlmacenamientoLocal(getActivity());
            // Stored under "mlb_calendario", the same key MLB_PronosticosFechasFragment writes, so
            // the stored value is whichever of the two answers came last.
            cache.setVariablePermanente("mlb_calendario", data);

            ArrayList<String> tab_fechas = new ArrayList<String>();

            int index_tab=0;

            // select the tab whose date is closest to today
            int hoy=0;
            // With hoy at 0, cdistance is the absolute number of days from today, and only a date
            // under 500 days away can win. Example: days -2, 1 and 3 give distances 2, 1 and 3, so
            // index 1 is chosen. On a tie the earlier date stays, because the test is strict.
            int distance = 500;

            try {
                String tmp_fecha="";

                JSONObject jsondata = new JSONObject(data);
                JSONArray matchs = jsondata.getJSONArray("dateMatches");
                for(int j=0;j<matchs.length();j++){
                    String c = matchs.getString(j);
                    // Only a date equal to the one just before it is skipped, so the dates must
                    // come grouped: "01/05/2018", "01/05/2018", "02/05/2018" yield two tabs.
                    if(!tmp_fecha.equals(c)) {
                        int dr = (int) LibFechas.dias_restantes(c);
                        int cdistance = Math.abs(dr - hoy);
                        if (cdistance < distance){
                            select_tab = index_tab;
                            distance = cdistance;
                        }
                        index_tab++;
                        tab_fechas.add(c);
                    }
                    tmp_fecha = c;
                }

                if(tab_fechas.size()>0){
                    try {
                        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), tab_fechas));

                        // Posting defers the tab linking and selection to a later turn of the UI
                        // message loop, after the adapter has been set.
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                tabLayout.setupWithViewPager(viewPager);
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
    /**
     * Pages over the distinct dates. Each date must be in dd/MM/yyyy form, because the page's
     * configurar splits it on "/" and getPageTitle passes that pattern.
     */
    class MyAdapter extends FragmentPagerAdapter {

        ArrayList<String> tab_fechas;

        public MyAdapter(FragmentManager fm, ArrayList<String> tab_fechas) {
            super(fm);
            this.tab_fechas = tab_fechas;
        }

        @Override
        public Fragment getItem(int position) {
            // Re-reads the cached user id each time a page is created and overwrites the outer
            // g_id_usuario, so a login made after Configurar reaches new pages.
            UsuarioCache user = new UsuarioCache(getActivity());
            g_id_usuario = user.getId();
            Log.d("id", user.getId());

            MLB_PronosticosFechasFragment f = new MLB_PronosticosFechasFragment();
            f.configurar(position, tab_fechas, g_id_league, g_id_usuario);
            return f;
        }

        @Override
        public int getCount() {
            return tab_fechas.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The stored date is passed with the patterns "E d MMM" and "dd/MM/yyyy" to make the
            // tab title.
            return Utils.formateaFecha(tab_fechas.get(position), "E d MMM", "dd/MM/yyyy");
        }
    }

}

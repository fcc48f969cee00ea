/*
 * Shows a game calendar as tabs, one per run of games on the same date. It fetches the "matchs"
 * URL given by Configurar, parses the "matches" array into maps with a header row before each date
 * change, and picks the tab whose date is nearest today by LibFechas.dias_restantes. A ViewPager
 * then gets MyAdapter, which hands the full list and a tab position to each GAMES_FechasFragment,
 * and the tabs are tied to the pager on a posted UI pass. On a fresh instance Configurar must run
 * before the view is created; onCreate restores its values after recreation.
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
import android.widget.ProgressBar;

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
import s42.beisbolpanama.lib.Utils;

public class GAMES_CalendarioFragment extends Fragment implements DataCallback {

    /**
     * g_url is the "matchs" entry of the configured item; it is also handed to every page, so a
     * page can reload the calendar itself.
     */
    private String g_url,g_id_publicidad, g_id_publicidad_splash;

    /**
     * Tabs and pages are linked only after a successful answer, inside the Runnable posted from
     * callback.
     */
    public TabLayout tabLayout;
    public ViewPager viewPager;

    ProgressBar pb;

    @Override
    public void onStart() {
        super.onStart();
        // Paired with cerrarSesion in onStop, so each started period is one session.
        Analytics.iniciarSesion(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.cerrarSesion(getActivity());
    }

    /**
     * Shows the bar and requests g_url with this fragment as the callback; an IOException hides
     * the bar again and is only printed. No swipe is wired here, so this runs once per view
     * creation.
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
    /**
     * Index of the tab to select. callback updates it while scanning dates, and the posted
     * Runnable reads it. As a field, it starts at 0 and keeps its earlier value when no date in an
     * answer comes within 500 days.
     */
    private int select_tab=0;
    public void Configurar(HashMap<String,String> item, String id_publicidad, String id_publicidad_splash)
    {
        g_url=item.get("matchs");
        g_id_publicidad=id_publicidad;
        g_id_publicidad_splash=id_publicidad_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created again by the system (rotation, restore): what Configurar gave it comes back.
        if (savedInstanceState != null) {
            g_url = savedInstanceState.getString("g_url");
            g_id_publicidad = savedInstanceState.getString("g_id_publicidad");
            g_id_publicidad_splash = savedInstanceState.getString("g_id_publicidad_splash");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("g_url", g_url);
        outState.putString("g_id_publicidad", g_id_publicidad);
        // Saved under the keys onCreate reads, so Configurar need not be called again after
        // recreation.
        outState.putString("g_id_publicidad_splash", g_id_publicidad_splash);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fu_calendario_fragment,null);

        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);

        Analytics.LogEvent(getActivity(),this.getClass().getSimpleName());

        pb=(ProgressBar) v.findViewById(R.id.progressBar);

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

        // A null or empty answer, or text containing "Exception", is ignored and no tabs are
        // built.
        if ((data!=null) && (!data.equals("")) && (data.indexOf("Exception")<0)) {

            AlmacenamientoLocal cache = new AlmacenamientoLocal(getActivity());
            // The raw text is cached under "fu_calendario" before parsing, so it is kept even when
            // parsing fails.
            cache.setVariablePermanente("fu_calendario", data);

            ArrayList<HashMap<String,String>> arr_datos=new ArrayList<HashMap<String, String>>();
            ArrayList<String> tab_fechas=new ArrayList<>();

            // index_tab counts the tabs made so far, so it is the index of the tab being added.
            int index_tab=0;

            int hoy = 0;
            // Starting distance: only a date within 500 days of today can move select_tab, and the
            // first such date always does.
            int distance = 500;

            try {
                JSONObject jsondata = new JSONObject(data);
                    JSONArray matchs= jsondata.getJSONArray("matches");

                    String tmp_fecha = "";

                    for(int j=0;j<matchs.length();j++){
                        HashMap<String,String> map=new HashMap<String,String>();
                        JSONObject c = matchs.getJSONObject(j);

                        // Game rows get an empty "header"; the rows added on a date change get
                        // "1".
                        map.put("header","");

                        map.put("leagueID",c.getString("leagueID"));
                        map.put("league",c.getString("league"));
                        map.put("typeLeague",c.getString("typeLeague"));
                        String fecha=c.getString("dateStart");
                        map.put("dateStart",fecha);
                        map.put("hourStart",c.getString("hourStart"));

                        map.put("localTeamID",c.getString("localTeamID"));
                        map.put("localTeamFullName",c.getString("localTeamFullName"));
                        map.put("localTeamAbbr",c.getString("localTeamAbbr"));
                        map.put("localTeamImageURL",c.getString("localTeamImageURL"));

                        map.put("visitTeamID",c.getString("visitTeamID"));
                        map.put("visitTeamFullName",c.getString("visitTeamFullName"));
                        map.put("visitTeamAbbr",c.getString("visitTeamAbbr"));
                        map.put("visitTeamImageURL",c.getString("visitTeamImageURL"));
                        map.put("stadiumName",c.getString("stadiumName"));

                        map.put("localTeamScore",c.getString("localTeamScore"));
                        map.put("visitTeamScore",c.getString("visitTeamScore"));

                        map.put("statusName",c.getString("statusName"));
                        map.put("liveGame",c.getString("liveGame"));
                        map.put("roundID",c.getString("roundID"));
                        map.put("live_minute",c.getString("live_minute"));

                        // A date change is checked only against the previous entry. Games dated A,
                        // A, B give tabs A and B, with rows header A, game, game, header B, game.
                        // The order A, B, A would give three tabs, two of them for A.
                        if (!tmp_fecha.equals(fecha)){
                            HashMap<String,String> map1=new HashMap<String,String>();
                            map1.put("header","1");
                            map1.put("dateStart",fecha);
                            arr_datos.add(map1);

                            // selects the tab whose date is closest to today
                            int dr=(int)LibFechas.dias_restantes(fecha);

                            // With hoy at 0 the distance is just the absolute dias_restantes
                            // value. Values 3, -1 and 10 give distances 3, 1 and 10, so tab 1 is
                            // chosen. The strict < keeps the earlier tab on a tie.
                            int cdistance = Math.abs(dr - hoy);
                            if (cdistance < distance) {
                                select_tab=index_tab;
                                distance = cdistance;
                            }

                            // tab_fechas gains one entry per header, so its size is the tab count
                            // and its indices match index_tab.
                            tab_fechas.add(fecha);

                            index_tab++;
                        }
                        tmp_fecha=fecha;

                        arr_datos.add(map);

                    }


                // An empty "matches" array builds no adapter and no tabs.
                if (arr_datos.size()>0){

                    try {
                        // The child fragment manager is used because the pages live inside this
                        // fragment.
                        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), arr_datos,tab_fechas));

                        // Posting to tabLayout's queue links the tabs after the adapter is set and
                        // the current work has finished; getTabAt(select_tab) then finds the tab
                        // built for that index.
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
            catch (JSONException e){
                e.printStackTrace();
            }

        }

    }



    /**
     * Pager adapter over the parsed calendar. Each page is a new GAMES_FechasFragment given the
     * whole list, its position and the tab dates, and it keeps only the rows of its own date.
     */
    class MyAdapter extends FragmentPagerAdapter {

        ArrayList<HashMap<String,String>> arr_datos;
        ArrayList<String> tab_fechas;

        public MyAdapter(FragmentManager fm,
                         ArrayList<HashMap<String, String>> arr,ArrayList<String> tab_fechas) {
            super(fm);
            arr_datos=arr;
            this.tab_fechas=tab_fechas;
        }

        @Override
        public Fragment getItem(int position) {
            GAMES_FechasFragment f=new GAMES_FechasFragment();
            // g_url from the outer fragment is passed down so the page can refresh on its own.
            f.configurar(arr_datos, position,tab_fechas,g_url);
            return f;
        }

        @Override
        public int getCount() {
            // One page per tab date, so positions match the indices used for select_tab.
            return tab_fechas.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the tab's date reformatted by Utils.formateaFecha with the patterns "E
            // d MMM" and "dd/MM/yyyy".
            return Utils.formateaFecha(tab_fechas.get(position), "E d MMM", "dd/MM/yyyy");
        }
    }

}

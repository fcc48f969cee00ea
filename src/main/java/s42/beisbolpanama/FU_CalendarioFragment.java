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
 * Shows one tab per match date of a league and preselects the date whose dias_restantes value is
 * nearest zero.
 */
public class FU_CalendarioFragment extends Fragment implements DataCallback {

    private String g_url;
    ProgressBar pb;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    private String g_id_league;
    //Variable para las Publicidades
    private String g_id_publicidad_calendario;
    private String g_id_publicidad_splash;

    //Int
    private int select_tab=0;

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
     * The spinner is shown before the request and hidden either here on IOException or at the
     * start of callback.
     */
    private void callUrl(){
        try {
            this.pb.setVisibility(View.VISIBLE);
            ConexionHTTP.getWebData(getActivity(), g_url, this);
        } catch (IOException e) {
            this.pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Configura el Calendario, pasando las URL para mostrar las fechas, partidos y puntuciones
     * @param item HashMap con las rutas para la seccion
     */
    public void Configurar(HashMap<String,String> item, String id_publicidad_calendario, String id_publicidad_splash)
    {

        //Asignamos
        g_url=item.get("matchsdate");
        g_id_league=item.get("id");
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
        outState.putString("g_url", g_url);
        outState.putString("g_id_league", g_id_league);
        outState.putString("g_id_publicidad_calendario", g_id_publicidad_calendario);
        outState.putString("g_id_publicidad_splash", g_id_publicidad_splash);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Iniciamos el Layout
        View v=inflater.inflate(R.layout.fu_calendario_fragment, null);
        //Iniciamos objetos
        tabLayout  = (TabLayout) v.findViewById(R.id.tabs);
        viewPager  = (ViewPager) v.findViewById(R.id.viewpager);

        LinearLayout publicidad   = (LinearLayout) v.findViewById(R.id.publisherAdView);
        // The ad id comes from Configurar, which must run before the view is created; g_url is
        // also set there. An empty id hides the ad container.
        if(!g_id_publicidad_calendario.equals("")){
            publicidad.setVisibility(View.VISIBLE);
        }
        else{
            publicidad.setVisibility(View.GONE);
        }
        // The ad view is still created and loaded when the container is hidden.
        PublisherAdView mPublisherAdView = new PublisherAdView(getActivity());
        mPublisherAdView.setAdSizes(AdSize.BANNER);
        mPublisherAdView.setAdUnitId(g_id_publicidad_calendario);
        publicidad.addView(mPublisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        mPublisherAdView.loadAd(adRequest);
        //Registramos el evento.
        Analytics.LogEvent(getActivity(), getClass().getSimpleName());

        //Creamos el ProgressBar
        pb=(ProgressBar)v.findViewById(R.id.progressBar);
        callUrl();
        return v;
    }





    /**
     * Callback del WebService. Si encontro informacion arma un tab por cada fecha
     * y selecciona la fecha mas cercana a hoy.
     * @param data Data con la informacion mandada por la URL
    */
    @Override
    public void callback(String data) {
        //Esoncer Progress Bar
        pb.setVisibility(View.GONE);

        //Vemos que llegó realmente informacion
        if (data != null && !data.equals("") && data.indexOf("Exception") < 0) {

            ArrayList<String> tab_fechas = new ArrayList<String>();

            int index_tab=0;
            // Reference point in days. Distances are measured from zero, so the date nearest today
            // wins.
            int hoy = 0;
            // Starting at 500 means a date 500 or more days away is never chosen. If no date
            // qualifies, select_tab keeps its earlier value (0 at first).
            int distance = 500;
            int cdistance;
            int dr;


            try {

                String tmp_fecha="";
                JSONObject jsonObj = new JSONObject(data);

                //Obtenemos el JSONArray "dateMatches"
                JSONArray matchs = jsonObj.getJSONArray("dateMatches");

                //Preparamos la informacion.
                for(int j=0;j<matchs.length();j++) {
                    String c = matchs.getString(j);

                    // Only a change of date advances index_tab and adds a tab. For
                    // ["01/05/2017","01/05/2017","02/05/2017"] the indexes are 0 and 1, and the
                    // list holds two items.
                    if(!tmp_fecha.equals(c)) {

                        //Dias restantes hasta la fecha
                        dr = (int)LibFechas.dias_restantes(c);

                        //Obtenemos la distancia mas cercana entre hoy y la tabla
                        cdistance = Math.abs(dr - hoy);

                        //Si encontramos una menor, estoy mas cerca.
                        if(cdistance < distance) {
                            // Strictly less than, so on a tie the earlier date is kept.
                            select_tab=index_tab;
                            distance = cdistance;
                        }
                        //Incrementamos el TAB
                        index_tab++;
                        tab_fechas.add(c);
                    }
                    tmp_fecha = c;
                }

                //Si consiguio alguna fecha
                if(tab_fechas.size()>0)
                    try {
                        //Asignamos la informacion a los tab
                        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(),tab_fechas));

                        //Mandamos a refrescar los tab
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted so the tabs are rebuilt from the new adapter's page
                                // titles after layout, and only then is the chosen tab selected.
                                tabLayout.setupWithViewPager(viewPager);
                                tabLayout.getTabAt(select_tab).select();
                            }
                        });

                    } catch (Exception e){
                        e.printStackTrace();
                    }

            } catch(JSONException e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Each page is a new FU_FechasFragment, configured with its position, the full date list and
     * the league id.
     */
    class MyAdapter extends FragmentPagerAdapter {
        ArrayList<String> tab_fechas;

        public MyAdapter(FragmentManager fm, ArrayList<String> tab_fechas) {
            super(fm);
            this.tab_fechas=tab_fechas;
        }

        @Override
        public Fragment getItem(int position) {
            FU_FechasFragment f=new FU_FechasFragment();
            f.configurar(position,tab_fechas,g_id_league);
            return f;

        }

        @Override
        public int getCount() {
            return tab_fechas.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Utils.formateaFecha(tab_fechas.get(position), "E d MMM", "dd/MM/yyyy");
        }
    }
}

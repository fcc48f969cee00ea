/*
 * Shows the games of one calendar date inside a pager page. configurar picks the date by tab
 * position and filters the shared list to the header and games of that date, and onCreateView
 * shows that filtered list through GAMES_JuegosAdapter without making a request. A swipe calls
 * callUrl for the whole calendar again; callback rebuilds the full list the way the calendar
 * screen does, filters it to this date with loadHashMap and sets a new adapter. The date, URL and
 * filtered list are saved to the Bundle, so a recreated page can show them without configurar.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s42.beisbolpanama.adapters.GAMES_JuegosAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.AlmacenamientoLocal;
import s42.beisbolpanama.lib.Analytics;

public class GAMES_FechasFragment extends Fragment implements DataCallback {

    /**
     * Rows shown by the list: only the entries whose "dateStart" equals fecha_calendario.
     * loadHashMap clears and refills this same list, and it starts empty, so a page that was never
     * configured shows nothing rather than failing.
     */
    private ArrayList<HashMap<String, String>> arr_datos=new ArrayList<HashMap<String,String>>();
    /**
     * The tab's date, compared by exact string match with each row's "dateStart".
     */
    private String fecha_calendario;
    String g_url;

    ListView lst;
    ProgressBar pb;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created again by the system (rotation, restore): what configurar gave it comes back.
        if (savedInstanceState != null) {
            fecha_calendario = savedInstanceState.getString("fecha_calendario");
            g_url = savedInstanceState.getString("g_url");
            // The list comes back through getSerializable, so the cast is unchecked; the
            // annotation on onCreate silences that warning.
            arr_datos = (ArrayList<HashMap<String, String>>) savedInstanceState.getSerializable("arr_datos");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fecha_calendario", fecha_calendario);
        outState.putString("g_url", g_url);
        // ArrayList and HashMap are Serializable, so the filtered rows go into the Bundle whole.
        outState.putSerializable("arr_datos", arr_datos);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fu_fechas_fragment,null);

        lst=(ListView)v.findViewById(R.id.lst);

        Analytics.LogEvent(getActivity(),this.getClass().getSimpleName());

        pb=(ProgressBar) v.findViewById(R.id.progressBar);

        mSwipeRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.activity_main_swipe_refresh_layout);

        try{
            // The adapter is built over the list configurar already filtered. No request is made
            // here, so fresh data only comes from a swipe.
            GAMES_JuegosAdapter mAdapter= new GAMES_JuegosAdapter(getActivity(), arr_datos);

            lst.setAdapter(mAdapter);
        }
        catch(Exception e ){
            e.printStackTrace();
        }

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshContent();
                    }
                }
        );

        return v;
    }

    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Requests the full calendar at g_url with this page as the callback; an IOException hides the
     * bar again and is only printed.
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

    private void refreshContent(){
        // The swipe spinner stops at once; the ProgressBar shows the load until callback hides it.
        mSwipeRefreshLayout.setRefreshing(false);
        callUrl();
    }

    // keeps only the games of this tab's date
    private void loadHashMap(ArrayList<HashMap<String,String>> arr){
        // Header rows also carry "dateStart", so the date's header is kept along with its games. A
        // copied header has "header" and "dateStart" set and gets null for every other key, since
        // get returns null for keys it lacks.
        HashMap<String, String> hashdata;

        // The list is cleared first, so each call replaces the rows rather than adding to them.
        // fecha_calendario must already be set, or the equals call throws NullPointerException.
        arr_datos.clear();
        for (int i=0;i<arr.size();i++){
            hashdata=arr.get(i);
            if (fecha_calendario.equals(hashdata.get("dateStart"))){
                HashMap<String,String> map=new HashMap<String,String>();

                map.put("header",hashdata.get("header"));
                map.put("leagueID",hashdata.get("leagueID"));
                map.put("league",hashdata.get("league"));
                map.put("typeLeague",hashdata.get("typeLeague"));
                map.put("dateStart",hashdata.get("dateStart"));
                map.put("hourStart",hashdata.get("hourStart"));

                map.put("localTeamID",hashdata.get("localTeamID"));
                map.put("localTeamFullName",hashdata.get("localTeamFullName"));
                map.put("localTeamAbbr",hashdata.get("localTeamAbbr"));
                map.put("localTeamImageURL",hashdata.get("localTeamImageURL"));
                map.put("localTeamScore",hashdata.get("localTeamScore"));

                map.put("visitTeamID",hashdata.get("visitTeamID"));
                map.put("visitTeamFullName",hashdata.get("visitTeamFullName"));
                map.put("visitTeamAbbr",hashdata.get("visitTeamAbbr"));
                map.put("visitTeamImageURL",hashdata.get("visitTeamImageURL"));
                map.put("visitTeamScore",hashdata.get("visitTeamScore"));

                map.put("stadiumName",hashdata.get("stadiumName"));
                map.put("statusName",hashdata.get("statusName"));
                map.put("liveGame",hashdata.get("liveGame"));
                map.put("roundID",hashdata.get("roundID"));
                map.put("live_minute",hashdata.get("live_minute"));

                arr_datos.add(map);
            }
        }
    }

    public void configurar(ArrayList<HashMap<String,String>> arr, int posicion, ArrayList<String> tab_fechas, String url){
        // The date is picked before filtering because loadHashMap compares against it; posicion
        // must be a valid index into tab_fechas.
        fecha_calendario=tab_fechas.get(posicion);
        g_url=url;
        loadHashMap(arr);
    }

    @Override
    public void callback(String data) {
        // An answer that comes after the screen was left has no screen to go to.
        if (getActivity() == null) {
            return;
        }
        // Hidden for every answer, including those rejected below.
        pb.setVisibility(View.GONE);

        // A null or empty answer, or text containing "Exception", leaves the current rows
        // untouched.
        if ((data!=null) && (!data.equals("")) && (data.indexOf("Exception")<0)) {

            AlmacenamientoLocal cache = new AlmacenamientoLocal(getActivity());
            // The raw text is cached under "be_calendario" before parsing, so it is kept even if
            // parsing fails.
            cache.setVariablePermanente("be_calendario", data);

            // This local list shadows the field: it holds the whole calendar, and only the
            // filtered rows reach this.arr_datos through loadHashMap.
            ArrayList<HashMap<String,String>> arr_datos=new ArrayList<HashMap<String, String>>();

            try {
                JSONObject jsondata = new JSONObject(data);
                JSONArray matchs= jsondata.getJSONArray("matches");

                String tmp_fecha = "";

                for(int j=0;j<matchs.length();j++){
                    HashMap<String,String> map=new HashMap<String,String>();
                    JSONObject c = matchs.getJSONObject(j);

                    map.put("header","");

                    map.put("leagueID",c.getString("leagueID"));
                    map.put("league",c.getString("league"));
                    map.put("typeLeague",c.getString("typeLeague"));
                    map.put("dateStart",c.getString("dateStart"));
                    map.put("hourStart",c.getString("hourStart"));

                    map.put("localTeamID",c.getString("localTeamID"));
                    map.put("localTeamFullName",c.getString("localTeamFullName"));
                    map.put("localTeamAbbr",c.getString("localTeamAbbr"));
                    map.put("localTeamImageURL",c.getString("localTeamImageURL"));
                    map.put("localTeamScore",c.getString("localTeamScore"));

                    map.put("visitTeamID",c.getString("visitTeamID"));
                    map.put("visitTeamFullName",c.getString("visitTeamFullName"));
                    map.put("visitTeamAbbr",c.getString("visitTeamAbbr"));
                    map.put("visitTeamImageURL",c.getString("visitTeamImageURL"));
                    map.put("visitTeamScore",c.getString("visitTeamScore"));
                    map.put("stadiumName",c.getString("stadiumName"));

                    map.put("statusName",c.getString("statusName"));
                    map.put("liveGame",c.getString("liveGame"));
                    map.put("roundID",c.getString("roundID"));
                    map.put("live_minute",c.getString("live_minute"));

                    // Same header rule as the calendar screen: a header is added when the date
                    // differs from the previous game's, and only the header and games matching
                    // this page's date survive the filter.
                    if (!tmp_fecha.equals(c.getString("dateStart"))){
                        HashMap<String,String> map1=new HashMap<String,String>();
                        map1.put("header","1");
                        map1.put("dateStart",c.getString("dateStart"));
                        arr_datos.add(map1);
                    }
                    tmp_fecha=c.getString("dateStart");

                    arr_datos.add(map);
                }

                // An empty "matches" array skips the filter and keeps the old rows; a non-empty
                // one with no game on this date empties the list.
                if (arr_datos.size()>0){

                    try {
                        loadHashMap(arr_datos);

                        // A new adapter over the refilled field list replaces the old one.
                        GAMES_JuegosAdapter mAdapter=new GAMES_JuegosAdapter(getActivity(),this.arr_datos);

                        lst.setAdapter(mAdapter);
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
}

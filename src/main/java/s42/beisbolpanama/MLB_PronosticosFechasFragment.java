/*
 * Lists the games of one date with the user's saved predictions and sends edited predictions back.
 * configurar turns the tab's date into the games URL, and onCreateView requests it. callback then
 * builds the rows and the list of match ids and asks for the user's predictions on those matches;
 * cargarPronosticos turns that answer into the list adapter. The floating save button opens
 * LoginActivity when no user id is cached, and otherwise posts each row that has a score entered.
 * The URL, league id and user id survive re-creation through the saved-state Bundle.
 */
package s42.beisbolpanama;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s42.beisbolpanama.adapters.MLB_PronosticosJuegosAdapter;
import s42.beisbolpanama.callback.MLB_GuardarPronosticosCallBack;
import s42.beisbolpanama.callback.MLB_PronosticosCallBack;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.AlmacenamientoLocal;
import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.URLs;
import s42.beisbolpanama.lib.UsuarioCache;

public class MLB_PronosticosFechasFragment extends Fragment implements DataCallback {

    /**
     * Games URL built by configurar; it must be set before onCreateView runs, because the load
     * starts there.
     */
    String g_url;
    private String g_id_deporte;
    private String g_id_usuario;

    ProgressBar pb;
    ListView lst;

    /**
     * Created once and filled anew by each cargarPronosticos.
     */
    private ArrayList<HashMap<String, String>> arr_pronosticos = new ArrayList<>();
    /**
     * Rows for the list. A header row holding only "header"="1" and "dateStart" precedes each new
     * date, then one row per game with "header" empty. callback sets it and cargarPronosticos
     * reads it.
     */
    private ArrayList<HashMap<String, String>> arr_datos;
    /**
     * Match ids in the order of the response; they are passed to the predictions request.
     */
    private ArrayList<String> arr_juegos;
    /**
     * Null until cargarPronosticos runs, which is why the save loop checks it.
     */
    private MLB_PronosticosJuegosAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created again by the system (rotation, restore): what configurar gave it comes back.
        if (savedInstanceState != null) {
            g_url = savedInstanceState.getString("g_url");
            g_id_deporte = savedInstanceState.getString("g_id_deporte");
            g_id_usuario = savedInstanceState.getString("g_id_usuario");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("g_url", g_url);
        outState.putString("g_id_deporte", g_id_deporte);
        outState.putString("g_id_usuario", g_id_usuario);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mlb_pronosticos_fechas_fragment, null);

        lst = (ListView)v.findViewById(R.id.lst);
        lst.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        lst.setItemsCanFocus(true);

        Analytics.LogEvent(getActivity(), this.getClass().getSimpleName());

        FloatingActionButton btn_guardar = (FloatingActionButton)v.findViewById(R.id.btn_guardar);
        btn_guardar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is read at click time, so a login made after the page was built is used.
                UsuarioCache user = new UsuarioCache(getActivity());
                g_id_usuario = user.getId();

                Log.d("id", user.getId());

                // An empty id or "0" counts as not logged in.
                if(g_id_usuario.equals("") || g_id_usuario.equals("0")){
                    Intent miIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(miIntent);

                }else {
                    JSONArray json = new JSONArray();

                    // Each row of the adapter's _data becomes one object. "p1" is sent as the home
                    // prediction and "p" as the visitor prediction.
                    // Before the games are loaded there is no adapter, and nothing to send.
                    for (int i = 0; mAdapter != null && i < mAdapter._data.size(); i++) {

                        HashMap<String, String> hashdata = mAdapter._data.get(i);

                        try {
                            JSONObject manJson = new JSONObject();

                            manJson.put("id_participante", g_id_usuario);
                            manJson.put("id_calendario", hashdata.get("matchID"));
                            manJson.put("id_deporte", g_id_deporte);
                            manJson.put("pronostico_casa", hashdata.get("p1"));
                            manJson.put("pronostico_visitante", hashdata.get("p"));

                            // only games with at least one score entered are sent
                            if(!hashdata.get("p1").equals("") || !hashdata.get("p").equals(""))
                                json.put(manJson);

                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }

                        Log.d("pronosticos", "prono ========== " + hashdata.get("p1") + " - " + hashdata.get("p"));
                    }

                    // An array with no objects prints as "[]", which is how an all-blank list is
                    // detected and answered with the guardar_msg toast instead of a request.
                    String strJson = json.toString().trim();

                    if (!strJson.equals("[]"))
                        callGuardarPronosticos(strJson);
                    else {
                        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.guardar_msg), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });

        pb = (ProgressBar) v.findViewById(R.id.progressBar);
        callUrl();

        return v;
    }

    /**
     * Receives the save answer and shows the "mensaje" field of its JSON object as a long toast.
     */
    public void pronosticosGuardado( String data ) {
        // An answer that comes after the screen was left has no screen to go to.
        if (getActivity() == null) {
            return;
        }
        String msg = "";
        try{
            JSONObject json = new JSONObject(data);
            msg = json.get("mensaje").toString();
        }catch (Exception e){
            // an unreadable response shows an empty message
        }
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        toast.show();
    }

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
     * Passes the JSON text to URLs.getUrlGuardarPronosticos to build the request URL; the answer
     * goes to an MLB_GuardarPronosticosCallBack that holds this fragment. No progress bar is shown
     * for a save.
     */
    private void callGuardarPronosticos( String json )
    {
        try {
            ConexionHTTP.getWebData(getActivity(),  URLs.getUrlGuardarPronosticos(json), new MLB_GuardarPronosticosCallBack(this) );
        } catch (IOException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second request of the load: it asks for g_id_usuario's predictions on the games in
     * arr_juegos, with an MLB_PronosticosCallBack that holds this fragment. cargarPronosticos
     * hides the bar shown here.
     */
    private void callPronosticosUsuario()
    {
        try{
            pb.setVisibility(View.VISIBLE);
            ConexionHTTP.getWebData(getActivity(), URLs.getUrlPronosticosUsuarios(g_id_usuario, g_id_deporte, arr_juegos), new MLB_PronosticosCallBack(this));
        } catch (IOException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the fragment is shown, with the date at posicion in dd/MM/yyyy form. A
     * date with fewer than two slashes makes the split array too short and throws.
     */
    public void configurar(int posicion, ArrayList<String> tab_fechas, String id_league, String id_usuario){
        // dd/MM/yyyy -> yyyy-MM-dd
        String[] fecha_calendario = tab_fechas.get(posicion).split("/");
        // Example: "07/04/2018" with league 5 gives getGameDay() + "2018-04-07/5".
        g_url = URLs.getGameDay() + fecha_calendario[2] + "-" + fecha_calendario[1] + "-" + fecha_calendario[0] + "/" + id_league;


        g_id_deporte = id_league;
        g_id_usuario = id_usuario;
    }

    /**
     * Builds one map per object of the JSON array, with the object's six fields as strings. It
     * then always makes a new adapter from arr_datos and these rows, even when parsing failed.
     */
    public void cargarPronosticos( String data ) {
        pb.setVisibility(View.GONE);

        try {

            JSONArray jsondata = new JSONArray(data);
            // Cleared only once the text parses as an array; if it doesn't, the previous
            // predictions stay and are shown again.
            arr_pronosticos.clear();

            for(int j=0;j<jsondata.length();j++){
                HashMap<String, String> map = new HashMap<String, String>();
                JSONObject obj = jsondata.getJSONObject(j);
                map.put("id", obj.get("id").toString());
                map.put("id_participante", obj.get("id_participante").toString());
                map.put("id_calendario", obj.get("id_calendario").toString());
                map.put("id_deporte", obj.get("id_deporte").toString());
                map.put("pronostico_casa", obj.get("pronostico_casa").toString());
                map.put("pronostico_visitante", obj.get("pronostico_visitante").toString());
                arr_pronosticos.add(map);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        try {
            // The adapter gets the game rows and the prediction rows as separate lists; pairing
            // them is left to MLB_PronosticosJuegosAdapter.
            mAdapter = new MLB_PronosticosJuegosAdapter(getActivity(), arr_datos, arr_pronosticos);
            lst.setAdapter(mAdapter);

        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void callback(String data) {
        // An answer that comes after the screen was left has no screen to go to.
        if (getActivity() == null) {
            return;
        }
        pb.setVisibility(View.GONE);
        // Null or empty text, or any text containing "Exception", leaves the list as it was.
        if(data!=null && !data.equals("") && data.indexOf("Exception")<0) {

            arr_juegos = new ArrayList<String>();

            AlmacenamientoLocal cache = new AlmacenamientoLocal(getActivity());
            // Same key as MLB_PronosticosCalendarioFragment uses, so this overwrites the calendar
            // answer stored there.
            cache.setVariablePermanente("mlb_calendario", data);

            // Both arr_juegos and arr_datos are replaced on each usable answer, so a reload starts
            // from empty lists.
            arr_datos = new ArrayList<HashMap<String, String>>();
            try {
                JSONObject jsondata = new JSONObject(data);
                JSONArray matchs = jsondata.getJSONArray("matches");
                String tmp_fecha="";
                for(int j=0;j<matchs.length();j++){
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = matchs.getJSONObject(j);
                    map.put("header", "");
                    map.put("leagueID", c.getString("leagueID"));
                    String _fecha = c.getString("dateStart");
                    map.put("dateStart", _fecha);
                    map.put("hourStart", c.getString("hourStart"));
                    map.put("localTeamID", c.getString("localTeamID"));
                    map.put("localTeamFullName", c.getString("localTeamFullName"));
                    map.put("localTeamAbbr", c.getString("localTeamAbbr"));
                    map.put("localTeamImageURL", c.getString("localTeamImageURL"));
                    map.put("localTeamScore", c.getString("localTeamScore"));
                    map.put("visitTeamID", c.getString("visitTeamID"));
                    map.put("visitTeamFullName", c.getString("visitTeamFullName"));
                    map.put("visitTeamAbbr", c.getString("visitTeamAbbr"));
                    map.put("visitTeamImageURL", c.getString("visitTeamImageURL"));
                    map.put("visitTeamScore", c.getString("visitTeamScore"));
                    map.put("stadiumName", c.getString("stadiumName"));
                    map.put("statusName", c.getString("statusName"));
                    map.put("liveGame", c.getString("liveGame"));
                    map.put("roundID", c.getString("roundID"));
                    map.put("live_minute", c.getString("live_minute"));
                    map.put("matchID", c.getString("matchID"));

                    arr_juegos.add(c.getString("matchID"));

                    // A header is added only when the date differs from the previous game's.
                    // Example: games dated A, A, B give header A, game, game, header B, game,
                    // which is five rows.
                    if(!tmp_fecha.equals(_fecha)) {
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("header", "1");
                        map1.put("dateStart", _fecha);
                        arr_datos.add(map1);
                    }

                    tmp_fecha = _fecha;

                    arr_datos.add(map);

                }

                // The predictions request is made only when at least one game came back; with no
                // games no new adapter is set.
                if(arr_datos.size()>0){
                    try {

                        callPronosticosUsuario();

                    }catch (NullPointerException ex){
                        ex.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}

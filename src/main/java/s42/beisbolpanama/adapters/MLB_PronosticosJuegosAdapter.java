/*
 * Lists games under date headers and lets the user type a predicted score for each side of every
 * game. Saved predictions come in as a second list, matched to games by matchID. Anything typed is
 * written back into the game's own map under "p1" for home and "p" for visitor, and those keys
 * take priority over the saved values when the row is drawn again. Both lists are public fields,
 * so other code can read the typed values from _data. Two fields remember which score box was last
 * tapped, so the rebuilt row can take focus back.
 */
package s42.beisbolpanama.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import s42.beisbolpanama.R;
import s42.beisbolpanama.lib.LibFechas;

public class MLB_PronosticosJuegosAdapter extends BaseAdapter {
    /**
     * One map per list row, headers included; the TextWatchers below write into the game maps, so
     * this list holds the user's input as well as the game data.
     */
    public ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater = null;
    private Activity _activity;
    /**
     * Saved predictions with id_calendario, pronostico_casa and pronostico_visitante keys; read
     * only by buscarPronosticos.
     */
    public ArrayList<HashMap<String, String>> arr_pronosticos;
    /**
     * Position of the row whose home box got the last touch-up, or -1 when none is pending; set by
     * the touch listener and cleared by getView once that box has taken focus.
     */
    private int mHomeId = DEFAULT_ID_VALUE_HOME;
    private static final int DEFAULT_ID_VALUE_HOME = -1;
    /**
     * Same role as mHomeId, for the visitor box.
     */
    private int mVisitorId = DEFAULT_ID_VALUE_VISITOR;
    private static final int DEFAULT_ID_VALUE_VISITOR = -1;

    public MLB_PronosticosJuegosAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos, ArrayList<HashMap<String, String>> arr_pronosticos) {
        _data = arr_datos;
        this.arr_pronosticos = arr_pronosticos;
        _activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        HashMap<String, String> hashdata = _data.get(position);

        Typeface roboto = Typeface.createFromAsset(_activity.getAssets(), "fonts/Roboto-Light.ttf");

        if(hashdata.get("header").equals("1"))
        {
            vi = inflater.inflate(R.layout.mlb_list_item_pronosticos_juegos_header, null);
            TextView header = (TextView) vi.findViewById(R.id.lblheader);
            header.setTypeface(roboto);
            String fecha = hashdata.get("dateStart");
            String dia = LibFechas.diasselect(fecha);
            header.setText(dia+" "+fecha);
        }
        else
        {
            // Every call inflates a new row, so each game row gets new EditTexts with their own
            // watchers and none carry over from rows built earlier.
            vi = inflater.inflate(R.layout.mlb_list_item_pronosticos_juegos, null);

            ViewHolder holder = new ViewHolder();
            holder.localTeamName = (TextView) vi.findViewById(R.id.localTeamName);
            holder.localTeamName.setTypeface(roboto);
            holder.visitTeamName = (TextView) vi.findViewById(R.id.visitTeamName);
            holder.visitTeamName.setTypeface(roboto);
            holder.localTeamScore = (TextView) vi.findViewById(R.id.localTeamScore);
            holder.pronostico_home = (EditText) vi.findViewById(R.id.pronosticosHome);

            holder.visitTeamScore = (TextView) vi.findViewById(R.id.visitTeamScore);
            holder.pronostico_visitor = (EditText) vi.findViewById(R.id.pronosticosVisitor);


            holder.stadiumName = (TextView) vi.findViewById(R.id.stadiumName);
            holder.stadiumName.setTypeface(roboto);

            holder.id_calendario = (TextView) vi.findViewById(R.id.id_calendario);

            holder.hourStart = (TextView) vi.findViewById(R.id.hourStart);
            holder.hourStart.setTypeface(roboto);
            holder.statusName = (TextView) vi.findViewById(R.id.statusName);
            holder.statusName.setTypeface(roboto);

            holder.localTeamImageURL = (ImageView) vi.findViewById(R.id.localTeamImageURL);
            holder.visitTeamImageURL = (ImageView) vi.findViewById(R.id.visitTeamImageURL);
            holder.img_envivo = (ImageView) vi.findViewById(R.id.envivo);

            vi.setTag(holder);

            if(hashdata.get("localTeamImageURL").equals(""))
            {
                holder.localTeamImageURL.setVisibility(View.GONE);
            }
            else
            {
                Picasso.with(vi.getContext()).load(hashdata.get("localTeamImageURL")).placeholder(R.drawable.logo_rpc_peq).into(holder.localTeamImageURL);
            }
            if(hashdata.get("visitTeamImageURL").equals(""))
            {
                holder.visitTeamImageURL.setVisibility(View.GONE);
            }
            else
            {
                Picasso.with(vi.getContext()).load(hashdata.get("visitTeamImageURL")).placeholder(R.drawable.logo_rpc_peq).into(holder.visitTeamImageURL);
            }

            // The live indicator image is hidden on every game row.
            holder.img_envivo.setVisibility(View.GONE);

            holder.localTeamName.setText(hashdata.get("localTeamFullName"));
            holder.visitTeamName.setText(hashdata.get("visitTeamFullName"));
            holder.localTeamScore.setText(hashdata.get("localTeamScore"));
            // A final copy of the position that both watchers use to find which map to update.
            final int i = position;
            holder.pronostico_home.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is stored too, so clearing the field clears the value in the map.
                    // The home score is stored under "p1".
                    _data.get(i).put("p1", s.toString());
                    if (!s.toString().equals("")) {
                        Log.d("Home", "======== P Home: " + s.toString());
                    }
                }
            });
            holder.visitTeamScore.setText(hashdata.get("visitTeamScore"));
            holder.pronostico_visitor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The visitor score goes under "p", mirroring the home watcher.
                    _data.get(i).put("p",s.toString());
                    if (!s.toString().equals("")) {
                        Log.d("Home", "======== V Home: " + s.toString());
                    }
                }
            });
            // Ids are derived from the position: for row 3 the home box gets 3, the visitor box 53
            // and the game id text 5003.
            holder.pronostico_home.setId(position);
            holder.pronostico_visitor.setId(position+50);

            holder.id_calendario.setText(hashdata.get("matchID"));
            holder.id_calendario.setId(position+5000);

            //buscar pronosticos ingresados
            String id_juego = hashdata.get("matchID");

            // p[0] is the saved home score and p[1] the visitor score; both are empty strings when
            // no saved prediction matches this game.
            String[] p = buscarPronosticos(id_juego);
            String visitor_pronostico = p[1];
            String local_pronostico = p[0];
            // A row built again (scrolled back into view) shows what was typed in it since.
            if (hashdata.containsKey("p1")) local_pronostico = hashdata.get("p1");
            if (hashdata.containsKey("p")) visitor_pronostico = hashdata.get("p");

            // The watchers are already attached, so these setText calls run afterTextChanged and
            // copy the shown values into p1 and p. From then on those map keys exist even if the
            // user never types.
            holder.pronostico_home.setText(local_pronostico);
            holder.pronostico_visitor.setText(visitor_pronostico);


            holder.stadiumName.setText(hashdata.get("stadiumName"));
            holder.hourStart.setText(hashdata.get("hourStart"));

            String estatus = hashdata.get("statusName");
            holder.statusName.setText(estatus);


            // When the last touch-up landed on this row's home box, the new box takes focus and
            // puts the caret after its text. The marker is then cleared, so only that one rebuild
            // does this.
            if (mHomeId == position){
                holder.pronostico_home.requestFocusFromTouch();
                holder.pronostico_home.setSelection(holder.pronostico_home.getText().length());
                // reset mHomeId to its default value.
                mHomeId = DEFAULT_ID_VALUE_HOME;
            }
            // Returning false lets the EditText handle the touch as usual; the listener only
            // records the position on ACTION_UP.
            holder.pronostico_home.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mHomeId = position;
                    }
                    return false;
                }
            });



            // The same focus hand-back for the visitor box, driven by mVisitorId.
            if (mVisitorId == position){
                holder.pronostico_visitor.requestFocusFromTouch();
                holder.pronostico_visitor.setSelection(holder.pronostico_visitor.getText().length());
                // reset mVisitorId to its default value.
                mVisitorId = DEFAULT_ID_VALUE_VISITOR;
            }
            holder.pronostico_visitor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mVisitorId = position;
                    }
                    return false;
                }
            });

        }

        return vi;
    }

    /**
     Buscar pronosticos para obtener aquellos q ya se ingresaron previamente
     * */
    private String[] buscarPronosticos (String id_juego)
    {
        // Scans every saved prediction without stopping, so when two share an id_calendario the
        // last one wins; each entry needs that key, or equals throws.
        String[] p = {"",""};
        HashMap<String, String> hashdata;
        for(int i=0; i<arr_pronosticos.size(); i++)
        {
            hashdata = arr_pronosticos.get(i);
            String id_calendario = hashdata.get("id_calendario");
            if(id_calendario.equals(id_juego))
            {
                p[0] = hashdata.get("pronostico_casa");
                p[1] = hashdata.get("pronostico_visitante");
            }
        }
        return p;
    }

    /**
     * Views of one game row, stored as its tag; header rows get none.
     */
    class ViewHolder {
        TextView localTeamName;
        TextView visitTeamName;
        TextView localTeamScore;
        EditText pronostico_home;
        TextView visitTeamScore;
        EditText pronostico_visitor;
        TextView stadiumName;
        TextView id_calendario;
        TextView hourStart;
        TextView statusName;
        ImageView img_envivo;

        ImageView localTeamImageURL;
        ImageView visitTeamImageURL;
    }
}

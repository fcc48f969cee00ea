/*
 * Fills a standings list from string maps: a "header" equal to "1" yields a heading with the
 * "torneo" text, and any other value a team row. Team rows copy name, gamesBehind, lost, wins and
 * gamesPlayed straight into five labels, all in the asset font, with no arithmetic on the values.
 */
package s42.beisbolpanama.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import s42.beisbolpanama.R;

/**
 * Adaptador para las posiciones de la NFL
 */
public class NFL_PosicionesAdapter extends BaseAdapter {

    private Activity _activity;
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater=null;


    public NFL_PosicionesAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos) {
        _data = arr_datos;
        _activity = activity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return _data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        HashMap<String, String> hashdata = _data.get(position);

        // Loaded from assets on every call, for the heading or for the five row labels.
        final Typeface roboto = Typeface.createFromAsset(_activity.getAssets(),"fonts/Roboto-Light.ttf");

        // A map lacking "header" makes this equals call throw.
        if(hashdata.get("header").equals("1")){
            vi = inflater.inflate(R.layout.nfl_list_item_posiciones_header, null);
            TextView header = (TextView)vi.findViewById(R.id.lblheader);
            header.setTypeface(roboto);

            String torneo =  hashdata.get("torneo");
            header.setText(torneo);
        } else {
            vi = inflater.inflate(R.layout.nfl_list_item_posiciones, null);

            TextView nombre = (TextView)vi.findViewById(R.id.equipo);
            nombre.setTypeface(roboto);

            TextView dif = (TextView)vi.findViewById(R.id.dif);
            dif.setTypeface(roboto);

            TextView pp = (TextView)vi.findViewById(R.id.pp);
            pp.setTypeface(roboto);

            TextView pg = (TextView)vi.findViewById(R.id.pg);
            pg.setTypeface(roboto);

            TextView pj = (TextView)vi.findViewById(R.id.pj);
            pj.setTypeface(roboto);


            // Label-to-key pairing: dif takes gamesBehind, pp lost, pg wins and pj gamesPlayed.
            // Unlike the NBA standings, games played is read from the map, not summed.
            nombre.setText(hashdata.get("name"));
            dif.setText(hashdata.get("gamesBehind"));
            pp.setText(hashdata.get("lost"));
            pg.setText(hashdata.get("wins"));
            pj.setText(hashdata.get("gamesPlayed"));

        }
        return vi;
    }
}

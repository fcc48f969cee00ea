/*
 * Fills a standings list from string maps. Rows whose "header" is "1" show the "torneo" text as a
 * section heading. Other rows show one team's name, points, score average, a wins-lost-drawn
 * string and a games-played count. Each call inflates the matching layout and applies an asset
 * font to every label.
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
 * Adaptador para las posiciones de la NBA
 */
public class NBA_PosicionesAdapter extends BaseAdapter {

    private Activity _activity;
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater=null;


    public NBA_PosicionesAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos) {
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

        final Typeface roboto = Typeface.createFromAsset(_activity.getAssets(),"fonts/Roboto-Light.ttf");

        // A map lacking "header" makes this equals call throw.
        if(hashdata.get("header").equals("1")){
            vi = inflater.inflate(R.layout.nba_list_item_posiciones_header, null);
            TextView header = (TextView)vi.findViewById(R.id.lblheader);
            header.setTypeface(roboto);

            String torneo =  hashdata.get("torneo");
            header.setText(torneo);
        } else {
            vi = inflater.inflate(R.layout.nba_list_item_posiciones, null);

            TextView nombre = (TextView)vi.findViewById(R.id.equipo);
            nombre.setTypeface(roboto);

            TextView pts = (TextView)vi.findViewById(R.id.pts);
            pts.setTypeface(roboto);

            TextView gd = (TextView)vi.findViewById(R.id.gd);
            gd.setTypeface(roboto);

            TextView wld = (TextView)vi.findViewById(R.id.wld);
            wld.setTypeface(roboto);

            TextView pj = (TextView)vi.findViewById(R.id.pj);
            pj.setTypeface(roboto);

            nombre.setText(hashdata.get("name"));
            pts.setText(hashdata.get("points"));

            String txtgd;
            // scoreAverage goes to the gd label as given, with no parsing.
            txtgd = hashdata.get("scoreAverage");

                gd.setText(txtgd);

            String txtwld;
            // Joined with hyphens in wins, lost, drawn order: wins "10", lost "5" and drawn "2"
            // give "10-5-2".
            txtwld = hashdata.get("wins") + "-" + hashdata.get("lost") + "-" + hashdata.get("drawn") ;
            wld.setText(txtwld);

            // Games played is the sum of the three counts, so the same example shows "17". Any
            // count that is missing or not a whole number makes Integer.parseInt throw
            // NumberFormatException.
            int i = Integer.parseInt(hashdata.get("wins")) + Integer.parseInt(hashdata.get("lost"));
            String txtpj = String.valueOf(Integer.parseInt(hashdata.get("drawn")) + i);
            pj.setText(txtpj);

        }
        return vi;
    }
}

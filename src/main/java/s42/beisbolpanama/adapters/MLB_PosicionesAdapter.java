/*
 * Shows standings grouped by tournament. Maps whose header value is "1" become a row showing the
 * torneo text. All other maps become a team row with name, games played, wins, losses and games
 * behind. Rows are inflated anew on every getView, and getItem and getItemId return the position.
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

public class MLB_PosicionesAdapter extends BaseAdapter {
    /**
     * Header and team maps share this list, so a position counts both kinds of row.
     */
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater = null;
    private Activity _activity;

    public MLB_PosicionesAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos) {
        _data = arr_datos;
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
        // A map without a header key makes equals throw; any value other than "1" is drawn as a
        // team row.
        if(hashdata.get("header").equals("1"))
        {
            vi = inflater.inflate(R.layout.mlb_list_item_posiciones_header, null);
            TextView header = (TextView) vi.findViewById(R.id.lblheader);
            header.setTypeface(roboto);
            String torneo = hashdata.get("torneo");
            header.setText(torneo);
        }
        else
        {
            // Only team rows read the stat keys, so header maps need nothing but header and
            // torneo.
            vi = inflater.inflate(R.layout.mlb_list_item_posiciones, null);

            TextView nombre = (TextView) vi.findViewById(R.id.equipo);
            nombre.setTypeface(roboto);

            TextView dif = (TextView) vi.findViewById(R.id.dif);
            dif.setTypeface(roboto);
            TextView pp = (TextView) vi.findViewById(R.id.pp);
            pp.setTypeface(roboto);
            TextView pg = (TextView) vi.findViewById(R.id.pg);
            pg.setTypeface(roboto);
            TextView pj = (TextView) vi.findViewById(R.id.pj);
            pj.setTypeface(roboto);

            // The view ids do not match their content: gamesBehind goes to dif, lost to pp, wins
            // to pg and gamesPlayed to pj.
            nombre.setText(hashdata.get("name"));
            dif.setText(hashdata.get("gamesBehind"));
            pp.setText(hashdata.get("lost"));
            pg.setText(hashdata.get("wins"));
            pj.setText(hashdata.get("gamesPlayed"));
        }

        return vi;
    }
}

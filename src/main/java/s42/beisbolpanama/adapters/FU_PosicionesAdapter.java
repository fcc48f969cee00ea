/*
 * Renders a standings table from string maps, each either a group header (header "1", text from
 * "grupo") or a team row. For team rows, getView computes goal difference and games played from
 * numeric strings and shows wins-draws-losses. The flag image is loaded by Picasso, or hidden when
 * its URL is empty. The row layout and the font are created anew on every call, and convertView is
 * not used.
 */
package s42.beisbolpanama.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import s42.beisbolpanama.R;

public class FU_PosicionesAdapter extends BaseAdapter 
{
    private Activity _activity;
    /**
     * The caller's list is stored as passed; team rows need "team", "points", "gf", "ga", "wins",
     * "draws", "losses" and "flag".
     */
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater = null;

    @Override public int getCount() { return _data.size(); }
    /**
     * Returns the position itself rather than the row map.
     */
    @Override public Object getItem(int position) { return position; }
    @Override public long getItemId(int position) { return position; }

    //Constructor para cargar por defecto
    public FU_PosicionesAdapter
            (Activity activity, ArrayList<HashMap<String, String>> arr_datos)
    {
        _data      = arr_datos;
        _activity  = activity;
        inflater   = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        HashMap<String, String> hashdata = _data.get(position);
        View view;
        Typeface roboto = Typeface.createFromAsset(_activity.getAssets(), "fonts/Roboto-Light.ttf");

        if (hashdata.get("header").equals("1"))
        {
            view = inflater.inflate(R.layout.fu_list_item_posiciones_header,null);
            TextView header = (TextView) view.findViewById(R.id.lblheader);
            header.setTypeface(roboto);

            String torneo = hashdata.get("grupo");
            header.setText(torneo);
        }
        else
        {
            view = inflater.inflate(R.layout.fu_list_item_posiciones,null);

            ImageView img = (ImageView) view.findViewById(R.id.img);
            
            TextView nombre = (TextView) view.findViewById(R.id.equipo);
            nombre.setTypeface(roboto);
            
            TextView pts = (TextView) view.findViewById(R.id.pts);
            pts.setTypeface(roboto);
            
            TextView gd = (TextView) view.findViewById(R.id.gd);
            gd.setTypeface(roboto);
            
            TextView wld = (TextView) view.findViewById(R.id.wld);
            wld.setTypeface(roboto);
            
            TextView pj = (TextView) view.findViewById(R.id.pj);
            pj.setTypeface(roboto);

            nombre.setText(hashdata.get("team"));
            pts.setText(hashdata.get("points"));

            // Goals for minus goals against, e.g. gf "12" and ga "15" give "-3"; a missing or
            // non-numeric value throws NumberFormatException.
            String txtgd = String.valueOf( Integer.parseInt(hashdata.get("gf")) - Integer.parseInt(hashdata.get("ga")) );
            gd.setText(txtgd);

            // Joined as stored, e.g. wins 5, draws 2, losses 3 gives "5-2-3".
            String txtwld = hashdata.get("wins")+"-"+hashdata.get("draws")+"-"+hashdata.get("losses");
            wld.setText(txtwld);

            // Games played is wins plus losses plus draws, e.g. 5 + 3 + 2 = 10; points are shown
            // as stored, not computed.
            int ganados = Integer.parseInt(hashdata.get("wins"));
            int perdidos = Integer.parseInt(hashdata.get("losses"));
            int decididos = ganados+perdidos;

            int empatados = Integer.parseInt(hashdata.get("draws"));
            int jugados = decididos+empatados;

            String txtpj = String.valueOf(jugados);
            pj.setText(txtpj);

            // An empty flag URL hides the image; a missing key throws NullPointerException.
            if (hashdata.get("flag").equals(""))
                img.setVisibility(View.GONE);
            else
                Picasso.with(view.getContext())
                        .load(hashdata.get("flag"))
                        .placeholder(R.drawable.logo_rpc_peq)
                        .into(img);
        }

        return view;
    }
}

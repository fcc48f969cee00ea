/*
 * Renders a ranking list with a single row layout. Each row shows a participant's name and
 * accumulated points. When a Facebook id is present, it also shows an image whose URL
 * Utils.getURLImageFacebook builds from that id. Every call inflates a new row and loads the font
 * from assets.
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
import s42.beisbolpanama.lib.Utils;

public class FU_RankingAdapter extends BaseAdapter 
{
    private Activity _activity;
    /**
     * Each map needs "nombre_participante", "puntos_acumulados" and "id_facebook".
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
    public FU_RankingAdapter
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
        // There are no header rows here; every entry uses this one layout.
        view = inflater.inflate(R.layout.fu_list_item_ranking,null);

        ImageView img = (ImageView) view.findViewById(R.id.img);

        TextView nombre = (TextView) view.findViewById(R.id.equipo);
        nombre.setTypeface(roboto);

        TextView pts = (TextView) view.findViewById(R.id.pts);
        pts.setTypeface(roboto);

        nombre.setText(hashdata.get("nombre_participante"));
        // Points are shown as the stored string, with no parsing.
        pts.setText(hashdata.get("puntos_acumulados"));

        // An empty id hides the image; a map without "id_facebook" throws NullPointerException.
        if (hashdata.get("id_facebook").equals(""))
            img.setVisibility(View.GONE);
        else
        {
            String url_img = Utils.getURLImageFacebook(hashdata.get("id_facebook"));
            Picasso.with(view.getContext())
                    .load(url_img)
                    .placeholder(R.drawable.logo_rpc_peq)
                    .into(img);
        }

        return view;
    }
}

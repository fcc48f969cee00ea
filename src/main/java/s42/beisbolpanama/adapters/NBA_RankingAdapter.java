/*
 * Shows a ranking of participants, one row per map, with no header rows: a name, the accumulated
 * points and an optional picture. The picture URL comes from Utils.getURLImageFacebook, given the
 * map's "id_facebook" value, and Picasso loads it into the row's image.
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

/**
 * Adaptador para el Ranking de NBA.
 */
public class NBA_RankingAdapter extends BaseAdapter {

    private Activity _activity;
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater=null;


    public NBA_RankingAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos) {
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

        // One font for both labels, loaded from assets on each call.
        final Typeface roboto = Typeface.createFromAsset(_activity.getAssets(),"fonts/Roboto-Light.ttf");

            // Every position uses the same layout, so these maps need no "header" key, unlike the
            // other list adapters here.
            vi = inflater.inflate(R.layout.fu_list_item_ranking, null);

            ImageView img = (ImageView)vi.findViewById(R.id.img);

            TextView nombre = (TextView)vi.findViewById(R.id.equipo);
            nombre.setTypeface(roboto);

            TextView pts = (TextView)vi.findViewById(R.id.pts);
            pts.setTypeface(roboto);


            nombre.setText(hashdata.get("nombre_participante"));
            pts.setText(hashdata.get("puntos_acumulados"));

            // An empty id hides the picture, and a missing key throws on equals. For a non-empty
            // id the picture loads asynchronously, with logo_rpc_peq shown in the meantime.
            if(hashdata.get("id_facebook").equals(""))
            {
                img.setVisibility(View.GONE);
            }else{
                String url_img = Utils.getURLImageFacebook(hashdata.get("id_facebook"));
                Picasso.with(vi.getContext()).load(url_img).placeholder(R.drawable.logo_rpc_peq).into(img);
            }


        return vi;
    }
}

/*
 * Shows a ranked list of participants, one row per map in the caller's list. Each row shows the
 * participant's name and accumulated points in Roboto Light, plus a Facebook profile picture when
 * the map carries a Facebook id. The list is kept by reference, so the rows reflect whatever the
 * caller later puts in it.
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

public class NFL_RankingAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater = null;
    private Activity _activity;

    public NFL_RankingAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos){
        _data = arr_datos;
        _activity = activity;
        inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return _data.size();
    }

    /**
     * Returns the position itself rather than the row's map, so callers that need the data must
     * index the list they passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        HashMap<String, String> hashdata = _data.get(position);

        Typeface roboto = Typeface.createFromAsset(_activity.getAssets(), "fonts/Roboto-Light.ttf");

        View vi = inflater.inflate(R.layout.nfl_list_item_ranking, null);

        ImageView img = (ImageView)vi.findViewById(R.id.img);
        TextView nombre = (TextView)vi.findViewById(R.id.equipo);
        nombre.setTypeface(roboto);
        TextView pts = (TextView)vi.findViewById(R.id.pts);
        pts.setTypeface(roboto);

        nombre.setText(hashdata.get("nombre_participante"));
        pts.setText(hashdata.get("puntos_acumulados"));

        // Each row map must hold an id_facebook entry. An empty id hides the picture; otherwise
        // the id is turned into a URL and Picasso loads it, showing the small logo until the image
        // arrives.
        if(hashdata.get("id_facebook").equals("")){
            img.setVisibility(View.GONE);
        }else{
            String url_img = Utils.getURLImageFacebook(hashdata.get("id_facebook"));
            Picasso.with(vi.getContext()).load(url_img).placeholder(R.drawable.logo_rpc_peq).into(img);
        }
        return vi;
    }


}

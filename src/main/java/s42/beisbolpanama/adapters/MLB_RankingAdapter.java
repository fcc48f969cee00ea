/*
 * Shows a ranking list where each row has a participant name, accumulated points and an optional
 * profile picture loaded with Picasso. Each getView reads the map at its position and fills a new
 * row. getItem and getItemId return the position rather than the map.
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

public class MLB_RankingAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater = null;
    private Activity _activity;

    public MLB_RankingAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos) {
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
        // convertView is not reused; each call inflates and fills a new row.
        vi = inflater.inflate(R.layout.mlb_list_item_ranking, null);
        ImageView img = (ImageView) vi.findViewById(R.id.img);

        TextView nombre = (TextView) vi.findViewById(R.id.equipo);
        nombre.setTypeface(roboto);

        TextView pts = (TextView) vi.findViewById(R.id.pts);
        pts.setTypeface(roboto);

        // The name and points are shown as the stored strings, with no number formatting.
        nombre.setText(hashdata.get("nombre_participante"));
        pts.setText(hashdata.get("puntos_acumulados"));

        // Every map needs an id_facebook entry or equals throws. An empty string hides the
        // picture. Any other value is passed to Utils.getURLImageFacebook, and the resulting URL
        // is loaded with the small logo as placeholder.
        if(hashdata.get("id_facebook").equals(""))
        {
            img.setVisibility(View.GONE);
        }
        else {
            String url_img = Utils.getURLImageFacebook(hashdata.get("id_facebook"));
            Picasso.with(vi.getContext()).load(url_img).placeholder(R.drawable.logo_rpc_peq).into(img);
        }
        return vi;
    }
}

/*
 * Builds the video list: each map in the given list becomes a row with a title and summary set in
 * Roboto Light, plus a thumbnail taken from the map's medium URL. Unlike the news rows, the title
 * and summary are shown as plain text, with no HTML rendering and no share button.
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

public class VideosAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater = null;
    private Activity _activity;

    public VideosAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos){
        _data = arr_datos;
        _activity = activity;
        inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return _data.size();
    }

    /**
     * Returns the position, not the map, so click handlers must index the caller's list
     * themselves.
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

        View vi = inflater.inflate(R.layout.videos_list_item, null);

        ImageView img = (ImageView)vi.findViewById(R.id.img);
        TextView titulo = (TextView)vi.findViewById(R.id.titulo);
        titulo.setTypeface(roboto);
        TextView descripcion = (TextView)vi.findViewById(R.id.descripcion);
        descripcion.setTypeface(roboto);

        titulo.setText(hashdata.get("title"));
        descripcion.setText(hashdata.get("summary"));

        // A map without a medium entry fails here. An empty value hides the thumbnail; otherwise
        // Picasso loads it with the small logo as placeholder.
        if(hashdata.get("medium").equals("")){
            img.setVisibility(View.GONE);
        }else{
            Picasso.with(vi.getContext()).load(hashdata.get("medium")).placeholder(R.drawable.logo_rpc_peq).into(img);
        }

        return vi;
    }


}

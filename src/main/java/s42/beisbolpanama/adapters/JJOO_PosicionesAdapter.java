/*
 * Builds one list row per map in the given list, showing a name, four medal counts and an optional
 * flag image loaded with Picasso. getCount sets how many rows the list asks for, and getView reads
 * the map at that position. getItem and getItemId both return the position, so callers get an
 * index rather than the row map.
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

public class JJOO_PosicionesAdapter extends BaseAdapter {
    /**
     * Row maps shared with the caller by reference; the shown code only reads them, so changes the
     * caller makes appear on the next getView.
     */
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater = null;
    private Activity _activity;

    public JJOO_PosicionesAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos) {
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
        // convertView is not reused; every call inflates a new row and looks up its views again.
        vi = inflater.inflate(R.layout.jjoo_list_item_posiciones, null);
        ImageView img = (ImageView) vi.findViewById(R.id.img);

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

        // The view ids do not match their content: total_medals goes to dif, gold_medals to pp,
        // silver_medals to pg and bronze_medals to pj.
        nombre.setText(hashdata.get("name"));
        dif.setText(hashdata.get("total_medals"));
        pp.setText(hashdata.get("gold_medals"));
        pg.setText(hashdata.get("silver_medals"));
        pj.setText(hashdata.get("bronze_medals"));

        // Every map needs a flag entry or equals throws; an empty string hides the image, and any
        // other value is loaded as a URL with the small logo shown until it arrives.
        if(hashdata.get("flag").equals(""))
        {
            img.setVisibility(View.GONE);
        }
        else {
            Picasso.with(vi.getContext()).load(hashdata.get("flag")).placeholder(R.drawable.logo_rpc_peq).into(img);
        }
        return vi;
    }
}

/*
 * Builds the news list: each map in the given list becomes a row with a title, summary,
 * publication date, optional image and share button. Title and summary are rendered from HTML, and
 * the share button passes the item's title and link to Utils.compartir.
 */
package s42.beisbolpanama.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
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

public class NoticiasAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater = null;
    private Activity _activity;
    /**
     * Holds the map of the row most recently drawn and is overwritten on every getView call, so it
     * only matches a row while that row is being built.
     */
    HashMap<String, String> hashdata;

    public NoticiasAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos){
        _data = arr_datos;
        _activity = activity;
        inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        hashdata =  _data.get(position);
        // Keep this row's item for the share button; the field changes as other rows are drawn
        final HashMap<String, String> item = hashdata;

        Typeface roboto = Typeface.createFromAsset(_activity.getAssets(), "fonts/Roboto-Light.ttf");

        View vi = inflater.inflate(R.layout.noticias_list_item, null);

        ImageView btnCompartir = (ImageView) vi.findViewById(R.id.compartir);
        btnCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the raw title, not the HTML-rendered one, so a title "Final" with
                // link_url "u" is shared as "Final - u".
                Utils.compartir(v.getContext(), item.get("title") + " - " + item.get("link_url"));
            }
        });

        ImageView img = (ImageView)vi.findViewById(R.id.img);
        TextView titulo = (TextView)vi.findViewById(R.id.titulo);
        titulo.setTypeface(roboto);
        TextView descripcion = (TextView)vi.findViewById(R.id.descripcion);
        descripcion.setTypeface(roboto);
        TextView fecha = (TextView)vi.findViewById(R.id.fecha);
        fecha.setTypeface(roboto);

        // Html.fromHtml turns markup and entities in the title and summary into styled text, while
        // the date is shown as given.
        titulo.setText(Html.fromHtml(hashdata.get("title")));
        descripcion.setText(Html.fromHtml(hashdata.get("summary")));
        fecha.setText(hashdata.get("datePublished"));

        // Every news map needs a medium entry. An empty value hides the image view; any other
        // value is loaded by Picasso as an image URL, with the small logo as placeholder.
        if(hashdata.get("medium").equals("")){
            img.setVisibility(View.GONE);
        }else{
            Picasso.with(vi.getContext()).load(hashdata.get("medium")).placeholder(R.drawable.logo_rpc_peq).into(img);
        }

        return vi;
    }


}

/*
 * Turns a list of string maps into menu rows for an Android list, picking one of three row layouts
 * from each map's "type" value. The list and the activity are held by reference. getView reads the
 * map at the requested position, inflates the matching layout through the inflater fetched in the
 * constructor, and fills it. Full rows also get a font from the activity's assets, plus an icon
 * chosen first by the numeric "id" and then, overriding that, by the lower-cased "typeLeague"
 * value.
 */
package s42.beisbolpanama.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import s42.beisbolpanama.R;

/**
 * Adaptador para el Menu de opciones.
 */
public class MenuAdapter extends BaseAdapter {

    /**
     * Supplies the assets for the font, and the resources and theme for every icon drawable loaded
     * in getView.
     */
    private Activity _activity;
    /**
     * Rows backing the list, read at each getView call. Every map needs "type", and full rows also
     * need "name", "id" and "typeLeague".
     */
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater=null;


    public MenuAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos) {
        _data = arr_datos;
        _activity = activity;
        // Fetched once here so that each getView call can inflate rows without looking the service
        // up again.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return _data.size();
    }

    public Object getItem(int position) {
        // Returns the index itself, boxed as an Integer, not the row map. Callers that need the
        // data must look it up in the list they passed in.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView only seeds vi; every branch below replaces it with a freshly inflated row,
        // so each row's layout always matches its own type.
        View vi=convertView;

        HashMap<String, String> hashdata = _data.get(position);
        String tipo;

        // A map without "type" leaves tipo null, and the equals call below then throws. "0" gives
        // a separator, "1" a text-only row with "name", and anything else a full row with an icon.
        tipo = hashdata.get("type");
        if(tipo.equals("0")) {
            vi = inflater.inflate(R.layout.list_item_menu_separador, null);
        }else if(tipo.equals("1")){
            vi = inflater.inflate(R.layout.list_item_menu_registro, null);
            TextView mnu_titulo = (TextView)vi.findViewById(R.id.mnu_titulo);
            mnu_titulo.setText(hashdata.get("name"));
        }else{
            vi = inflater.inflate(R.layout.list_item_menu, null);
            TextView mnu_titulo = (TextView)vi.findViewById(R.id.mnu_titulo);
            // The font is read from the assets for each full row; createFromAsset fails if that
            // path is not present in the app's assets.
            Typeface roboto = Typeface.createFromAsset(_activity.getAssets(),"fonts/Roboto-Regular.ttf");
            mnu_titulo.setTypeface(roboto);

            ImageView img = (ImageView)vi.findViewById(R.id.img);

            // Integer.parseInt throws NumberFormatException when "id" is missing or not a whole
            // number, so every full row needs a numeric id.
            int id = Integer.parseInt(hashdata.get("id"));
            // Lower-casing lets values such as "Futbol" or "BEISBOL" match the checks below; a
            // missing key makes toLowerCase throw.
            String typeLeague = hashdata.get("typeLeague").toLowerCase();
            Drawable ic;
            // Default icon. Lollipop and later use the theme-aware getDrawable overload, and older
            // versions the one-argument form; the same split repeats for every icon below.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                ic = _activity.getResources().getDrawable(R.drawable.triangle_red, _activity.getTheme());
            }else{
                ic = _activity.getResources().getDrawable(R.drawable.triangle_red);
            }

            // The id checks are independent ifs that each reassign ic. Their values differ, so at
            // most one of them applies, and any other id keeps triangle_red.
            if (id == 60000) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_ranking, _activity.getTheme());
                } else {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_ranking);
                }
            }
            if (id == 70000) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_news, _activity.getTheme());
                } else {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_news);
                }
            }
            if (id == 80000) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_videos, _activity.getTheme());
                } else {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_videos);
                }
            }
            if (id == 88000) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_envivo, _activity.getTheme());
                } else {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_envivo);
                }
            }
            if (id == 99000) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_juegosdeldia, _activity.getTheme());
                } else {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_juegosdeldia);
                }
            }
            //si es JJOO
            if (typeLeague.equals("jjoo")) {
                // League checks run after the id checks, so a league match replaces any id-based
                // icon. For example, id 60000 with typeLeague "futbol" ends with ic_soccer, not
                // ic_ranking. An unlisted league keeps the id icon or the red triangle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_ranking, _activity.getTheme());
                } else {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_ranking);
                }
            }
            //si es futbol
            if (typeLeague.equals("futbol")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_soccer, _activity.getTheme());
                } else {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_soccer);
                }
            }
            //si es beisbol
            if (typeLeague.equals("beisbol")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_baseball, _activity.getTheme());
                } else {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_baseball);
                }
            }
            //si es futbolamericano
            if (typeLeague.equals("futbolamericano")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_nfl, _activity.getTheme());
                } else {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_nfl);
                }
            }
            //si es baloncesto
            if (typeLeague.equals("baloncesto")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_basket, _activity.getTheme());
                } else {
                    ic = _activity.getResources().getDrawable(R.drawable.ic_basket);
                }
            }
            // Sets whichever icon the id and league steps left in ic; with no match at all the row
            // shows triangle_red.
            img.setImageDrawable(ic);

            String titulo = hashdata.get("name");
            mnu_titulo.setText(titulo);

        }

        return vi;
    }
}

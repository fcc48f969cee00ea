/*
 * Renders a mixed games list of date headers (header "1") and match rows. Match rows pick their
 * layout from "typeLeague" and have no calendar button. Header rows show the day name from
 * LibFechas.diasselect followed by the date. Match rows fill a ViewHolder with names, scores,
 * hour, status and stadium, and load team logos with Picasso or hide them when the URL is empty.
 * Every call inflates new layouts and reloads the Roboto Light font, without using convertView.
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
import s42.beisbolpanama.lib.LibFechas;

public class GAMES_JuegosAdapter extends BaseAdapter 
{
    private Activity _activity;
    /**
     * The caller's list is stored as passed; match rows also need "typeLeague" besides the game
     * keys.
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
    public GAMES_JuegosAdapter
            (Activity activity, ArrayList<HashMap<String, String>> arr_datos)
    {
        _data      = arr_datos;
        _activity  = activity;
        inflater   = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    class ViewHolder
    {
        TextView localTeamName;
        TextView localTeamScore;
        TextView visitTeamName;
        TextView visitTeamScore;
        TextView hourStart;
        TextView statusName;
        TextView stadiumName;
        ImageView localTeamImageURL;
        ImageView visitTeamImageURL;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        HashMap<String, String> hashdata = _data.get(position);

        View view;
        Typeface roboto = Typeface.createFromAsset(_activity.getAssets(), "fonts/Roboto-Light.ttf");

        // A map without "header" gives null here, and equals then throws NullPointerException.
        if (hashdata.get("header").equals("1"))
        {
            view = inflater.inflate(R.layout.fu_list_item_juegos_header,null);
            TextView header = (TextView) view.findViewById(R.id.lblheader);
            header.setTypeface(roboto);

            // The three "/" parts of "dd/MM/yyyy" are kept in that order. Fewer than three parts
            // throws.
            String[] e = hashdata.get("dateStart").split("/");
            // Parts after the third are dropped, so "a/b/c/d" becomes "a/b/c".
            String fecha = e[0]+"/"+ e[1]+"/"+e[2];
            String dia = LibFechas.diasselect(fecha);
            header.setText(dia+" "+fecha);
        }
        else
        {
            // Inflated first for every match row; an exact, case-sensitive "futbol" replaces it
            // with the other layout, so both layouts must contain every id looked up below.
            view = inflater.inflate(R.layout.mlb_list_item_juegos,null);

            // A match row without "typeLeague" gives null here, and equals throws
            // NullPointerException.
            if (hashdata.get("typeLeague").equals("futbol"))
            { view = inflater.inflate(R.layout.fu_list_item_juegos,null); }

            ViewHolder holder = new ViewHolder();

            holder.localTeamName = (TextView) view.findViewById(R.id.localTeamName);
            holder.localTeamName.setTypeface(roboto);

            holder.visitTeamName = (TextView) view.findViewById(R.id.visitTeamName);
            holder.visitTeamName.setTypeface(roboto);

            holder.localTeamScore = (TextView) view.findViewById(R.id.localTeamScore);
            holder.visitTeamScore = (TextView) view.findViewById(R.id.visitTeamScore);

            holder.hourStart = (TextView) view.findViewById(R.id.hourStart);
            holder.hourStart.setTypeface(roboto);

            holder.statusName = (TextView) view.findViewById(R.id.statusName);
            holder.statusName.setTypeface(roboto);

            holder.stadiumName = (TextView) view.findViewById(R.id.stadiumName);
            holder.stadiumName.setTypeface(roboto);

            holder.localTeamImageURL = (ImageView) view.findViewById(R.id.localTeamImageURL);
            holder.visitTeamImageURL = (ImageView) view.findViewById(R.id.visitTeamImageURL);

            view.setTag(holder);


            // An empty URL hides the logo instead of loading it; otherwise the placeholder shows
            // until Picasso finishes.
            if (hashdata.get("localTeamImageURL").equals(""))
                holder.localTeamImageURL.setVisibility(View.GONE);
            else
                Picasso.with(view.getContext())
                        .load(hashdata.get("localTeamImageURL"))
                        .placeholder(R.drawable.logo_rpc_peq)
                        .into(holder.localTeamImageURL);


            if (hashdata.get("visitTeamImageURL").equals(""))
                holder.visitTeamImageURL.setVisibility(View.GONE);
            else
                Picasso.with(view.getContext())
                        .load(hashdata.get("visitTeamImageURL"))
                        .placeholder(R.drawable.logo_rpc_peq)
                        .into(holder.visitTeamImageURL);


            // Uses the "FullName" keys for both teams.
            holder.localTeamName.setText(hashdata.get("localTeamFullName"));
            holder.visitTeamName.setText(hashdata.get("visitTeamFullName"));

            holder.localTeamScore.setText(hashdata.get("localTeamScore"));
            holder.visitTeamScore.setText(hashdata.get("visitTeamScore"));

            holder.hourStart.setText(hashdata.get("hourStart"));
            holder.statusName.setText(hashdata.get("statusName"));
            holder.stadiumName.setText(hashdata.get("stadiumName"));
        }

        return view;
    }
}

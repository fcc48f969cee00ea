/*
 * Builds rows for a list of games from string maps: a "header" value of "1" gives a date heading,
 * and any other value gives a game row with teams, scores, logos, hour, status and stadium. Each
 * game row's button stores its position in a tag. On click, the handler rereads that map from the
 * shared list and passes its date, hour, matchup and stadium to Utils.agendarEvento.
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
import s42.beisbolpanama.lib.Utils;

/**
 * Adaptador para Juegos de la NFL
 */
public class NFL_JuegosAdapter extends BaseAdapter {

    private Activity _activity;
    /**
     * Shared with the caller. Header rows need "header" and "dateStart"; game rows need the full
     * names, scores, image URLs, hour, status and stadium.
     */
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater=null;


    public NFL_JuegosAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos) {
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
        // vi starts as convertView, but both branches below replace it with a freshly inflated
        // layout.
        View vi=convertView;

        HashMap<String, String> hashdata = _data.get(position);

        // Loaded from assets on every call and applied to the heading or to the game row's text
        // labels.
        final Typeface roboto = Typeface.createFromAsset(_activity.getAssets(),"fonts/Roboto-Light.ttf");

        // A map lacking "header" makes get return null, and this equals call then throws.
        if(hashdata.get("header").equals("1")){
            vi = inflater.inflate(R.layout.nfl_list_item_juegos_header, null);
            TextView header = (TextView)vi.findViewById(R.id.lblheader);
            header.setTypeface(roboto);

            String fecha =  hashdata.get("dateStart");
            String dia = LibFechas.diasselect(fecha);
            // The heading is diasselect's result, a space, then dateStart exactly as stored.
            header.setText(dia + " " + fecha);
        } else {
            vi = inflater.inflate(R.layout.nfl_list_item_juegos, null);

            final ImageView btnAgendar = (ImageView)vi.findViewById(R.id.addCalendar);
            // Boxing position into the tag lets the listener recover it: toString followed by
            // parseInt turns tag 4 back into row 4.
            btnAgendar.setTag(position);

            btnAgendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This hashdata shadows the outer variable and is read from _data when the
                    // click happens, by the tagged position.
                    HashMap<String, String> hashdata = _data.get(Integer.parseInt(btnAgendar.getTag().toString()));
                    // The start is "dateStart hourStart" joined by one space, the title is "local
                    // VS visit" built from the full names, then an empty string, then the stadium
                    // name.
                    Utils.agendarEvento(v.getContext(), hashdata.get("dateStart") + " " + hashdata.get("hourStart"), hashdata.get("localTeamFullName") + " VS " + hashdata.get("visitTeamFullName"), "", hashdata.get("stadiumName"));
                }
            });


            // Gathers this row's child views and is stored on the row with setTag below.
            ViewHolder holder = new ViewHolder();
            holder.localTeamName = (TextView)vi.findViewById(R.id.localTeamName);
            holder.localTeamName.setTypeface(roboto);

            holder.visitTeamName = (TextView)vi.findViewById(R.id.visitTeamName);
            holder.visitTeamName.setTypeface(roboto);

            // Score labels keep the layout font; only the names, hour, status and stadium get the
            // asset typeface.
            holder.localTeamScore = (TextView)vi.findViewById(R.id.localTeamScore);

            holder.visitTeamScore = (TextView)vi.findViewById(R.id.visitTeamScore);

            holder.hourStart = (TextView)vi.findViewById(R.id.hourStart);
            holder.hourStart.setTypeface(roboto);

            holder.statusName = (TextView)vi.findViewById(R.id.statusName);
            holder.statusName.setTypeface(roboto);

            holder.stadiumName  = (TextView)vi.findViewById(R.id.stadiumName);
            holder.stadiumName.setTypeface(roboto);

            holder.localTeamImageURL = (ImageView)vi.findViewById(R.id.localTeamImageURL);
            holder.visitTeamImageURL = (ImageView)vi.findViewById(R.id.visitTeamImageURL);

            vi.setTag(holder);

            // An empty URL sets the logo to GONE. Otherwise Picasso loads it asynchronously, with
            // logo_rpc_peq shown until it arrives. A missing key, as opposed to an empty one,
            // throws on equals.
            if(hashdata.get("localTeamImageURL").equals(""))
            {
                holder.localTeamImageURL.setVisibility(View.GONE);
            }else{
                Picasso.with(vi.getContext()).load(hashdata.get("localTeamImageURL")).placeholder(R.drawable.logo_rpc_peq).into(holder.localTeamImageURL);
            }
            if(hashdata.get("visitTeamImageURL").equals(""))
            {
                holder.visitTeamImageURL.setVisibility(View.GONE);
            }else{
                Picasso.with(vi.getContext()).load(hashdata.get("visitTeamImageURL")).placeholder(R.drawable.logo_rpc_peq).into(holder.visitTeamImageURL);
            }


            // All fields are copied as stored, with no formatting or parsing.
            holder.localTeamName.setText(hashdata.get("localTeamFullName"));
            holder.visitTeamName.setText(hashdata.get("visitTeamFullName"));

            holder.localTeamScore.setText(hashdata.get("localTeamScore"));
            holder.visitTeamScore.setText(hashdata.get("visitTeamScore"));

            holder.hourStart.setText(hashdata.get("hourStart"));
            holder.statusName.setText(hashdata.get("statusName"));
            holder.stadiumName.setText(hashdata.get("stadiumName"));

        }
        return vi;
    }

    /**
     * Holds one reference per displayed child view of a game row.
     */
    class ViewHolder{
        TextView hourStart;
        TextView localTeamName;
        TextView visitTeamName;
        ImageView localTeamImageURL;
        ImageView visitTeamImageURL;
        TextView stadiumName;
        TextView statusName;
        TextView localTeamScore;
        TextView visitTeamScore;
    }
}

/*
 * Lists games grouped under date headers. A map whose header value is "1" becomes a date row;
 * every other map becomes a game row with both teams, scores, stadium, start hour, status and team
 * logos. Each game row has a calendar button. On click, the button finds its row again through the
 * position stored in its tag and passes that game's date and hour, matchup text and stadium to
 * Utils.agendarEvento. getItem and getItemId return the position.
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

public class MLB_JuegosAdapter extends BaseAdapter {
    /**
     * Row maps in display order; headers and games share this list, so a position counts both
     * kinds of row.
     */
    private ArrayList<HashMap<String, String>> _data;
    private LayoutInflater inflater = null;
    private Activity _activity;

    public MLB_JuegosAdapter(Activity activity, ArrayList<HashMap<String, String>> arr_datos) {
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

        // The font is read from assets on each getView call and applied to the text views of
        // whichever row is built.
        Typeface roboto = Typeface.createFromAsset(_activity.getAssets(), "fonts/Roboto-Light.ttf");

        // Every map needs a header key, or equals throws here; any value other than "1" is drawn
        // as a game row.
        if(hashdata.get("header").equals("1"))
        {
            vi = inflater.inflate(R.layout.mlb_list_item_juegos_header, null);
            TextView header = (TextView) vi.findViewById(R.id.lblheader);
            header.setTypeface(roboto);
            String fecha = hashdata.get("dateStart");
            // The header text is whatever LibFechas.diasselect returns for the date, then a space,
            // then the raw dateStart value.
            String dia = LibFechas.diasselect(fecha);
            header.setText(dia+" "+fecha);
        }
        else
        {
            vi = inflater.inflate(R.layout.mlb_list_item_juegos, null);

            ImageView btnAgendar = (ImageView) vi.findViewById(R.id.addCalendar);
            // The position is kept in the tag so the click handler can find the row later; the
            // handler parses it back from the tag's string form with Integer.parseInt.
            btnAgendar.setTag(position);
            btnAgendar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    HashMap<String, String> hashdata = _data.get(Integer.parseInt(btnAgendar.getTag().toString()));
                    // The arguments in order are dateStart and hourStart joined by one space, the
                    // visitor and local full names joined by " VS ", an empty string, and the
                    // stadium name.
                    Utils.agendarEvento(v.getContext(),
                            hashdata.get("dateStart")+" "+hashdata.get("hourStart"),
                            hashdata.get("visitTeamFullName")+" VS "+hashdata.get("localTeamFullName"),
                            "",
                            hashdata.get("stadiumName")

                    );
                }
            });


            // The holder collects the game row's views and is stored as the row's tag; in this
            // method the views are filled straight after lookup.
            ViewHolder holder = new ViewHolder();
            holder.localTeamName = (TextView) vi.findViewById(R.id.localTeamName);
            holder.localTeamName.setTypeface(roboto);
            holder.visitTeamName = (TextView) vi.findViewById(R.id.visitTeamName);
            holder.visitTeamName.setTypeface(roboto);
            holder.localTeamScore = (TextView) vi.findViewById(R.id.localTeamScore);
            holder.visitTeamScore = (TextView) vi.findViewById(R.id.visitTeamScore);

            holder.stadiumName = (TextView) vi.findViewById(R.id.stadiumName);
            holder.stadiumName.setTypeface(roboto);
            holder.hourStart = (TextView) vi.findViewById(R.id.hourStart);
            holder.hourStart.setTypeface(roboto);
            holder.statusName = (TextView) vi.findViewById(R.id.statusName);
            holder.statusName.setTypeface(roboto);

            holder.localTeamImageURL = (ImageView) vi.findViewById(R.id.localTeamImageURL);
            holder.visitTeamImageURL = (ImageView) vi.findViewById(R.id.visitTeamImageURL);

            vi.setTag(holder);

            // Both logo keys must be present; an empty string hides that logo, and otherwise
            // Picasso loads the URL with the small logo as placeholder.
            if(hashdata.get("localTeamImageURL").equals(""))
            {
                holder.localTeamImageURL.setVisibility(View.GONE);
            }
            else
            {
                Picasso.with(vi.getContext()).load(hashdata.get("localTeamImageURL")).placeholder(R.drawable.logo_rpc_peq).into(holder.localTeamImageURL);
            }
            if(hashdata.get("visitTeamImageURL").equals(""))
            {
                holder.visitTeamImageURL.setVisibility(View.GONE);
            }
            else
            {
                Picasso.with(vi.getContext()).load(hashdata.get("visitTeamImageURL")).placeholder(R.drawable.logo_rpc_peq).into(holder.visitTeamImageURL);
            }

            holder.localTeamName.setText(hashdata.get("localTeamFullName"));
            holder.visitTeamName.setText(hashdata.get("visitTeamFullName"));
            holder.localTeamScore.setText(hashdata.get("localTeamScore"));
            holder.visitTeamScore.setText(hashdata.get("visitTeamScore"));
            holder.stadiumName.setText(hashdata.get("stadiumName"));
            holder.hourStart.setText(hashdata.get("hourStart"));

            String estatus = hashdata.get("statusName");
            // Only the literal four-letter string "null" is blanked; any other status text,
            // including an empty one, is shown as is.
            if(estatus.equals("null"))
            {
                estatus = "";
            }
            holder.statusName.setText(estatus);
        }
        return vi;
    }

    /**
     * Views of one game row; header rows get no holder.
     */
    class ViewHolder {
        TextView localTeamName;
        TextView visitTeamName;
        TextView localTeamScore;
        TextView visitTeamScore;
        TextView stadiumName;
        TextView hourStart;
        TextView statusName;

        ImageView localTeamImageURL;
        ImageView visitTeamImageURL;
    }
}

/*
 * Lists the news of one category inside a tab. NoticiasActivity's adapter calls configurar with
 * the category map, which keeps the feed URL in g_url; the URL is saved and restored when the
 * fragment is re-created. onCreateView binds the views and requests that URL. callback parses the
 * news array into maps with formatted dates and image URLs and shows them through NoticiasAdapter.
 * Tapping a row opens NoticiasDetalleActivity with that row's map and its img view as the
 * transition source.
 */
package s42.beisbolpanama;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import s42.beisbolpanama.adapters.NoticiasAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.Analytics;

public class NoticiasFragment extends Fragment implements DataCallback{

    /**
     * Filled only by callback. The click listener indexes it by list position, which lines up
     * because the adapter is built from this same list.
     */
    private ArrayList<HashMap<String, String>> arr_datos;
    /**
     * Feed URL taken from the category map's news key; set by configurar or restored in onCreate.
     */
    private String g_url;

    private ProgressBar pb;
    private ListView lst;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created again by the system (rotation, restore): what configurar gave it comes back.
        if (savedInstanceState != null) {
            g_url = savedInstanceState.getString("g_url");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("g_url", g_url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.noticias_fragment_tab, container, false);
        pb = (ProgressBar) v.findViewById(R.id.progressBar);
        lst = (ListView) v.findViewById(R.id.lst);

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                HashMap<String, String> map = arr_datos.get(position);
                NoticiasDetalleActivity.launch(getActivity(), view.findViewById(R.id.img), map);
            }
        });

        Analytics.LogEvent(getActivity(), this.getClass().getSimpleName());
        // The request runs every time the view is created, so a tab whose view the pager destroys
        // and rebuilds fetches its feed again.
        callUrl();
        return v;
    }


    private void callUrl () {
        try {
            pb.setVisibility(View.VISIBLE);
            ConexionHTTP.getWebData(getActivity(), g_url, this);
        } catch (IOException e) {
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the view is created, since callUrl reads g_url there.
     */
    public void configurar(HashMap<String, String> map){
        g_url = map.get("news");
    }

    @Override
    public void callback(String data) {
        pb.setVisibility(View.GONE);
        // A reply that is empty or contains the word Exception anywhere is ignored, and the list
        // keeps what it showed.
        if (!data.equals("") && data != null && data.indexOf("Exception") < 0) {
            // Each accepted reply starts a new list rather than adding to the old one.
            arr_datos          = new ArrayList<>();

            try {
                JSONObject jsondata = new JSONObject(data);
                JSONArray noticias  = jsondata.getJSONArray("news");

                for (int j = 0; j < noticias.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = noticias.getJSONObject(j);

                    map.put("type",             c.getString("type"));
                    map.put("title",            c.getString("title"));
                    map.put("summary",          c.getString("summary"));
                    map.put("content",          c.getString("content"));
                    map.put("link_url",         c.getString("link_url"));

                    int timestamp = Integer.parseInt(c.getString("datePublished"));
                    // The 1000L makes the product a long, so it cannot wrap. For example,
                    // 2,000,000,000 seconds would overflow as an int but gives 2,000,000,000,000
                    // ms.
                    Date date = new Date(timestamp * 1000L); // *1000 is to convert seconds to milliseconds
                    // The pattern uses a 12-hour clock with an AM/PM marker, and the formatter
                    // uses the device's default time zone and locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a"); // the format of your date
                    String dateString = sdf.format(date);
                    map.put("datePublished",    dateString);

                    // An entry missing any field or the images object throws and jumps to the
                    // outer catch. The adapter step lies inside the same try, so in that case
                    // nothing is shown, even for entries parsed before the bad one.
                    String vertical     = c.getJSONObject("images").getString("vertical");
                    String horizontal   = c.getJSONObject("images").getString("horizontal");
                    String medium       = c.getJSONObject("images").getString("medium");
                    String small        = c.getJSONObject("images").getString("small");

                    map.put("vertical", vertical);
                    map.put("horizontal", horizontal);
                    map.put("medium", medium);
                    map.put("small", small);

                    arr_datos.add(map);
                }
                if(arr_datos.size() > 0) {
                    try {
                        NoticiasAdapter mAdapter = new NoticiasAdapter(getActivity(), arr_datos);
                        lst.setAdapter(mAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

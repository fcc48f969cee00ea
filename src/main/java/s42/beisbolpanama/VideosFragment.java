/*
 * Fetches a list of videos from a URL, shows them and opens the tapped one in
 * VideosDetalleActivity. configurar must set g_url from the map's "videos" entry before the view
 * is created. onCreateView calls callUrl immediately, which shows the progress bar and asks
 * ConexionHTTP to fetch that URL with this fragment as the DataCallback. callback hides the bar,
 * parses the JSON "videos" array into one string map per entry and sets a VideosAdapter over them.
 * g_url survives re-creation through the saved-instance bundle, and the item click handler reads
 * rows from arr_datos by position.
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import s42.beisbolpanama.adapters.VideosAdapter;
import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.Analytics;

public class VideosFragment extends Fragment implements DataCallback
{
    /**
     * Set by configurar or restored in onCreate; stays null if neither has run.
     */
    private String g_url;
    private ProgressBar pb;
    private ListView lst;
    /**
     * Rows from the last parsed response, indexed by list position; null until a response passes
     * the checks in callback.
     */
    private ArrayList<HashMap<String,String>> arr_datos;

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
        // Saved under the same key that onCreate reads back.
        outState.putString("g_url", g_url);
    }

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.videos_fragment_tab, container, false);

        pb  = (ProgressBar) v.findViewById(R.id.progressBar);
        lst = (ListView) v.findViewById(R.id.lst);

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener()
        { @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HashMap<String, String> map = arr_datos.get(position);
            // The row's "img" view becomes the shared element; launch casts it to ImageView.
            VideosDetalleActivity.launch(getActivity(), view.findViewById(R.id.img), map);
        } });

        //Logear el vistazo
        Analytics.LogEvent(getActivity(), this.getClass().getSimpleName());

        // Runs on every view creation, so each re-created view fetches the list again.
        callUrl();

        return v;
    }

    private void callUrl()
    {
        try {
            pb.setVisibility(View.VISIBLE);
            // If the call throws IOException, the catch hides the bar so it is not left spinning.
            ConexionHTTP.getWebData(getActivity(), g_url, this);
        } catch (IOException e) {
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    public void configurar(HashMap<String,String> map) {
        g_url = map.get("videos");
    }

    @Override
    public void callback(String data) {
        pb.setVisibility(View.GONE);
        // A null or empty response, or any text containing "Exception", is skipped; the bar stays
        // hidden and the list keeps its previous adapter.
        if ( data != null && !data.equals("") && data.indexOf("Exception")<0 ) {
            // Replaced before parsing, so the click handler reads the newly parsed rows.
            arr_datos = new ArrayList<HashMap<String, String>>();
            try {
                // getString and getJSONObject throw for any missing key, so one incomplete entry
                // ends the loop and no adapter is set.
                JSONObject json = new JSONObject(data);
                JSONArray arr = json.getJSONArray("videos");
                for (int j = 0; j < arr.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = arr.getJSONObject(j);
                    String type = c.getString("type");
                    String title = c.getString("title");
                    String summary = c.getString("summary");
                    String mp4video = c.getString("mp4video");
                    String hlsvideo = c.getString("hlsvideo");
                    String datePublished = c.getString("datePublished");
                    // Each entry needs an "images" object with all four sizes; "medium" is the one
                    // launch passes on as EXTRA_IMAGE.
                    String vertical = c.getJSONObject("images").getString("vertical");
                    String horizontal = c.getJSONObject("images").getString("horizontal");
                    String medium = c.getJSONObject("images").getString("medium");
                    String small = c.getJSONObject("images").getString("small");
                    map.put("type", type);
                    map.put("title", title);
                    map.put("summary", summary);
                    map.put("mp4video", mp4video);
                    map.put("hlsvideo", hlsvideo);
                    map.put("datePublished", datePublished);
                    map.put("vertical", vertical);
                    map.put("horizontal", horizontal);
                    map.put("medium", medium);
                    map.put("small", small);
                    // Asignar al arreglo principal
                    arr_datos.add(map);
                }
                // Actualizar el ListView con los nuevos datos.
                if (arr_datos.size() > 0) {
                    // An empty "videos" array skips this block, leaving the previous adapter in
                    // place.
                    try {
                        VideosAdapter mAdapter = new VideosAdapter(getActivity(), arr_datos);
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

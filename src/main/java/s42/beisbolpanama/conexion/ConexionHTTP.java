/*
 * Fetches text over HTTP GET in two ways. getWebData checks connectivity, runs the request on a
 * new thread and posts the result to a callback on the main thread, while getWebDataSync blocks
 * and returns the result. Both read the body as UTF-8 and report failures as a string starting
 * "Exception (" instead of throwing, so callers can only tell a body from an error by its text.
 */
package s42.beisbolpanama.conexion;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import s42.beisbolpanama.ErrorConexionActivity;

public class ConexionHTTP{
    /**
     * Bound to the main looper once at class load, so runnables posted from worker threads run on
     * the UI thread.
     */
    public static Handler UIHandler;

    static {
        UIHandler = new Handler(Looper.getMainLooper());
    }

    private static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    public static void getWebData(final Context context,final  String murl,final DataCallback callback) throws IOException {

        // A null context skips the connectivity check. With no connection, the error screen opens
        // and the callback is never called.
        if(context!=null){
            Log.d("CONEXION", "La conexion esta: " + checkConnection(context));
            if(!checkConnection(context)){
                Intent i = new Intent(context, ErrorConexionActivity.class);
                // NEW_TASK is required because the context may not be an Activity, for example an
                // application context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                return;
            }
        }

        class Task implements Runnable
        {
            @Override
            public void run()
            {
                try {
                    String furl = murl.replaceAll("[\n\r]", "");
                    URL url = new URL(furl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(20000 /* milliseconds */);
                    conn.setConnectTimeout(35000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);

                    conn.connect();
                    // The status is only logged. For codes of 400 and up, getInputStream throws,
                    // so those requests reach the catch and the callback gets the exception text.
                    int response = conn.getResponseCode();
                    Log.d("CONEXION", "The response is: " + response);
                    InputStream is = conn.getInputStream();
                    final String contentAsString = inputStreamToString(is);
                    if (is != null) {
                        is.close();
                    }

                    runOnUI(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.callback(contentAsString);
                        }
                    });

                } catch (final Exception ex) {
                    runOnUI(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.callback("Exception (" + ex.getClass() + "): " + ex.getMessage());
                        }
                    });
                }
            }
        }

        Thread t = new Thread(new Task());
        t.start();
    }

	public static boolean checkConnection(Context context){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return(networkInfo != null && networkInfo.isConnected());
	}

    /**
     * Runs on the caller's thread; on Android's main thread the network call fails and the
     * exception text is returned. Unlike getWebData, it neither checks connectivity nor strips
     * line breaks, and context is unused.
     */
    public static String getWebDataSync(Context context,String murl) throws IOException {

        InputStream is = null;
        try {
            URL url = new URL(murl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(20000 /* milliseconds */);
            conn.setConnectTimeout(35000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            conn.connect();
            int response = conn.getResponseCode();
            Log.d("CONEXION", "The response is: " + response);
             is = conn.getInputStream();

            return inputStreamToString(is);

        } catch (Exception ex) {
            return "Exception (" + ex.getClass() + "): " + ex.getMessage();
        } finally{
            // An IOException from close propagates, even though request errors are returned as
            // text.
            if (is != null) {
                is.close();
            }
        }

    }

    private static String inputStreamToString(InputStream stream) throws IOException
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = br.readLine()) != null) {
                // Each line, whether ended by CRLF or LF, gets "\n" appended, so "a\r\nb" becomes
                // "a\nb\n" and an empty body stays "".
                sb.append(line+"\n");
            }
        } finally {
            br.close();
        }
        return sb.toString();
    }


}

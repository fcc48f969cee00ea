/*
 * Shows one live show per pager page: its name, its image, and playback of its RTSP stream in a
 * CustomVideoView. newInstance copies a show map into the fragment's arguments, and onCreateView
 * reads some of them back to fill the text, load the image and set up the video. The play and
 * pause buttons swap visibility through toggleButton and drive the video view. The progress bar
 * appears on play and is hidden once rendering starts, through an info listener on API 17 and up
 * or through CustomVideoView's play callback on older devices. onStart and onStop open and close
 * an Analytics session.
 */
package s42.beisbolpanama;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.CustomVideoView;

public class ENVIVO_FragmentVideo extends Fragment  {

    //creamos las variables.
    private CustomVideoView videoView;
    /**
     * The play and pause buttons; toggleButton keeps them in opposite visibility.
     */
    public Button buttonPlay;
    public Button buttonStopPlay;
    private ProgressBar pb;
    private ImageView img;
    @Override
    public void onStart() {
        super.onStart();
        // An Analytics session is opened on every start and closed in onStop, so each visible
        // period of the fragment is one session.
        Analytics.iniciarSesion(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.cerrarSesion(getActivity());
    }

    /**
     * Copies the nine keys of a show map into the arguments Bundle; a key missing from the map is
     * stored as null. Fragment arguments are restored by the framework when the fragment is
     * recreated, so onCreateView reads its data from them rather than from fields.
     */
    public static ENVIVO_FragmentVideo newInstance(HashMap<String, String> map) {
        //Creamos el Fragment.
        ENVIVO_FragmentVideo f = new ENVIVO_FragmentVideo();
        //Creamos el Bundles
        Bundle b = new Bundle();
        b.putString("tvShowName", map.get("tvShowName"));
        b.putString("tvShowImage", map.get("tvShowImage"));
        b.putString("tvShowStart", map.get("tvShowStart"));
        b.putString("tvShowEnd", map.get("tvShowEnd"));
        b.putString("tvShowGeoblock", map.get("tvShowGeoblock"));
        b.putString("tvShowHLS", map.get("tvShowHLS"));
        b.putString("tvShowRTSP", map.get("tvShowRTSP"));
        b.putString("tvShowGameID", map.get("tvShowGameID"));
        b.putString("tvShowActive", map.get("tvShowActive"));
        //Pasamos los datos al fragment.
        f.setArguments(b);
        //Retornamos el Fragment.
        return f;
    }

    /**
     * The choice depends only on the play button. If play is GONE, it becomes VISIBLE and pause
     * becomes GONE; otherwise the reverse happens. A click on play therefore leaves only pause
     * showing.
     */
    private void toggleButton(){
        if (buttonPlay.getVisibility() == View.GONE) {
            buttonPlay.setVisibility(View.VISIBLE);
            buttonStopPlay.setVisibility(View.GONE);
        } else {
            buttonPlay.setVisibility(View.GONE);
            buttonStopPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Creamos el View.
        View v = inflater.inflate(R.layout.envivo_fragment_video, container, false);
        Analytics.LogEvent(getActivity(),getClass().getSimpleName());
        //Instaciamos los variables.
        final String tvShowName       = getArguments().getString("tvShowName");
        String tvShowImage      = getArguments().getString("tvShowImage");
        String tvShowStart      = getArguments().getString("tvShowStart");
        final String tvShowRTSP       = getArguments().getString("tvShowRTSP");
        //Fecha de inicio en segundos
        int inicio = Integer.parseInt(tvShowStart);
        SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        String fecha = formatoFecha.format(new Date(inicio * 1000L));
        //instaciamos el TextView
        TextView descripcion = (TextView) v.findViewById(R.id.descripcion);
        descripcion.setText(tvShowName);
        //creamos el progressbar
        this.pb               = (ProgressBar)v.findViewById(R.id.progressBar);
        this.img                = (ImageView) v.findViewById(R.id.img);
        // Picasso loads the show image into img asynchronously. The image stays visible until play
        // hides it.
        Picasso.with(getActivity())
               .load(tvShowImage)
               .into(this.img);

        //Instaciamos el boton Play y agregamos un listener
        buttonPlay = (Button) v.findViewById(R.id.buttonPlay);
        // The listener reads the videoView field when clicked. That field is assigned further
        // down, before onCreateView returns, so it is already set by the time a tap can happen.
        buttonPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The steps run in this order: swap the buttons, point the view at the RTSP
                // address, show the spinner in place of the image, then start. The spinner is
                // hidden later by the info listener or the play listener set below.
                toggleButton();
                //Agregamos la url del video
                videoView.setVideoPath(tvShowRTSP);
                pb.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
                videoView.start();
            }
        });
        //Instaciamos el boton pause y le agregamos su listener
        buttonStopPlay = (Button) v.findViewById(R.id.buttonStopPlay);
        buttonStopPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausing hides the spinner straight away, since no first frame is awaited any
                // more.
                toggleButton();
                pb.setVisibility(View.GONE);
                videoView.pause();
            }
        });
        //instaciamos la clase de vido view.
        videoView = (CustomVideoView)v.findViewById(R.id.videoView);
        //Agregamos el mediaController
        MediaController mediaController = new MediaController(getActivity());
        mediaController.setAnchorView(videoView);
        // The controller, anchored to the video view, gives the user on-screen playback controls.
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only logs the stream duration once the player is prepared.
                Log.i("VideoTest", "Duration = " + videoView.getDuration());
            }
        });
        // VideoView.setOnInfoListener and MEDIA_INFO_VIDEO_RENDERING_START arrive with API 17.
        // Older devices use CustomVideoView's play callback instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            //OnInfoListener
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    boolean response;
                    // The first rendered frame means the stream is visible, so the spinner goes
                    // and true reports the event as handled.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        pb.setVisibility(View.GONE);
                        response = true;
                    }  else if (what == 859) {
                        pb.setVisibility(View.GONE);
                        response = true;
                    }
                    else {
                        // Every other info code is reported as not handled.
                        response = false;
                    }
                    return response;
                }
            });
        }
        else{
            //Instaciamos el PlayPauseListener.
            videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {

                // Below API 17, the spinner is hidden when CustomVideoView reports that playback
                // started.
                @Override
                public void onPlay() {
                    //Mandamos a esconder el ProgressBar
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void onPause() {
                    System.out.println("Pause!");
                }
            });
        }

        //Lo retornamos.
        return v;
    }

}

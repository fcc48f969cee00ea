/*
 * Plays one video in a detail screen that is opened from a list row. The static launch method
 * builds the intent from a row map and puts the "mp4video" URL under EXTRA_DESCRIPCION. It also
 * stores the tapped thumbnail's drawable in the static IMG_Drawable, then starts this activity
 * with a shared-element transition. onCreate reads the URL back, attaches a MediaController,
 * starts playback and shows a progress bar until playback begins; how it detects that depends on
 * the API level. onStart and onStop open and close an analytics session around the visible
 * lifetime.
 */
package s42.beisbolpanama;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import java.util.HashMap;

import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.CustomVideoView;

public class VideosDetalleActivity extends AppCompatActivity {
    public static final String EXTRA_IMAGE       = "DetailActivity:image";
    public static final String EXTRA_TITULO      = "DetailActivity:title";
    public static final String EXTRA_DESCRIPCION = "DetailActivity:description";

    private ProgressBar pb;
    private CustomVideoView videoView;
    /**
     * Video URL read from the EXTRA_DESCRIPCION extra, which launch fills from the row's
     * "mp4video" value.
     */
    private String streaming;
    /**
     * Static, so launch can set it before any instance exists, and it persists across instances.
     */
    public static Drawable IMG_Drawable = null;

    @Override
    protected void onStart() {
        super.onStart();
        //Inicia el Analytics
        Analytics.iniciarSesion(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //Cierra el Analytics
        Analytics.cerrarSesion(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videosdetalle);

        //Logear el vistazo
        Analytics.LogEvent(this, this.getClass().getSimpleName());

        // The name must match the one launch gives makeSceneTransitionAnimation (EXTRA_IMAGE), or
        // the thumbnail won't animate into this view.
        ViewCompat.setTransitionName(findViewById(R.id.img), EXTRA_IMAGE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        { @Override public void onClick(View v) { onBackPressed(); } });

        pb = (ProgressBar) findViewById(R.id.progressBar);
        // Visible from creation; only the info or play listener below hides it.
        pb.setVisibility(View.VISIBLE);

        Intent in = getIntent();

        // Despite the key's name, this extra carries the video URL that launch stored.
        streaming = in.getStringExtra(EXTRA_DESCRIPCION);

        videoView = (CustomVideoView) findViewById(R.id.video);
        // If the extra is absent, streaming is null and Uri.parse throws a NullPointerException.
        videoView.setVideoURI(Uri.parse(streaming));

        MediaController mediaController = new MediaController(this);
        // Anchoring positions the controller's play/pause bar over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        { @Override public void onPrepared(MediaPlayer mp) {
            // Only logs the duration; it neither starts playback nor hides the progress bar.
            Log.i("VideoTest", "Duration = " + videoView.getDuration());
        } });

        videoView.start();


        // setOnInfoListener and MEDIA_INFO_VIDEO_RENDERING_START exist from API 17, so older
        // devices rely on CustomVideoView's play callback instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener()
            { @Override public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returning true marks the info event as handled; any code not listed falls to
                // default and returns false.
                boolean ret = true;
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        pb.setVisibility(View.GONE);
                        break;
                    // Info code 859 gets the same handling as rendering start.
                    case 859:
                        pb.setVisibility(View.GONE);
                        break;
                    default:
                        ret = false;
                }
                return ret;
            } });
        } else {
            videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener()
            { @Override public void onPlay() { pb.setVisibility(View.GONE); }
                @Override public void onPause() {System.out.println("Pause!"); } } );
        }
    }

    /**
     * The map must hold "medium", "title" and "mp4video"; transitionView must be an ImageView, or
     * the cast below throws ClassCastException.
     */
    public static void launch(Activity activity, View transitionView, HashMap<String, String> map)
    {
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity, transitionView, EXTRA_IMAGE);
        Intent intent = new Intent(activity, VideosDetalleActivity.class);
        // A Drawable can't be put in an intent, so it is handed over through the static field
        // before the activity starts.
        IMG_Drawable  = ((ImageView)transitionView).getDrawable();
        intent.putExtra(EXTRA_IMAGE, map.get("medium"));
        intent.putExtra(EXTRA_TITULO, map.get("title"));
        intent.putExtra(EXTRA_DESCRIPCION, map.get("mp4video"));
        // ActivityCompat applies the transition bundle where the platform supports it and starts
        // plainly otherwise.
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

}

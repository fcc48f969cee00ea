/*
 * Streams from a URL through one MediaPlayer kept in a static field, so all instances share the
 * same player. initializeMediaPlayer must run first: it creates the player, sets its source and
 * logs buffering percentages. startPlaying then prepares the player asynchronously and starts it
 * once it is prepared.
 */
package s42.beisbolpanama.lib;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class MediaPlayerStreaming {

    public static MediaPlayer player;
    public AudioManager audioManager;

    public void startPlaying() {
        try
        {
            player.prepareAsync();

        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch(NullPointerException e){}

        // When player is null, the NullPointerException from prepareAsync was swallowed above;
        // this check then skips the listener, so nothing starts.
        if (player!= null)
        {

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    mp.start();
                }
            });
        }
    }

    public void stopPlaying() {
        if (player.isPlaying()) {
            player.stop();

        }

    }

    public void initializeMediaPlayer(String urlstreaming) {
        player = new MediaPlayer();

        try {
            player.setDataSource(urlstreaming);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Log.i("Buffering", "" + percent);
            }
        });


    }

    public void onPause() {
        if (player.isPlaying()) {
            player.stop();
        }

    }

    /**
     * Resets the player only while it is playing, then releases it. A new initializeMediaPlayer
     * call is needed before this shared player can play again.
     */
    public void Destroy() {
        if (player.isPlaying()) {
            player.reset();
        }
        player.release();

    }

}

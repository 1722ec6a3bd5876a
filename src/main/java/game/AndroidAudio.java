/*
 * Plays one bundled sound through a SoundPool. Each play call opens the asset, registers a load
 * listener and starts an asynchronous load, and the listener plays the sample once loading
 * finishes.
 */
package game;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class AndroidAudio implements framework.Audio {
    AssetManager assets;
    SoundPool soundPool;

    private framework.GameContext game;

    public AndroidAudio(Activity activity, framework.GameContext game) {
        // Makes the device volume keys adjust the music stream, which is the stream the pool plays
        // on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        // Allows up to 20 simultaneous streams on the music stream; the last argument is the
        // sample-rate conversion quality.
        this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        this.game = game;
    }

    /**
     * Loads the short sound asset and plays it once loaded. A device without sound leaves it
     * silent.
     */
    @Override
    public void play() {
        try {
            AssetFileDescriptor descriptor = assets.openFd("music.wav");
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // A status of 0 means the load succeeded; the sample then plays once at full
                    // left and right volume, priority 0, no loop and normal rate.
                    if (status == 0) {
                        pool.play(sampleId, 1f, 1f, 0, 0, 1f);
                    }
                }
            });
            // Loading is asynchronous, so the listener has to be set before this call.
            soundPool.load(descriptor, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

package game;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

public class AndroidAudio implements framework.Audio {
    AssetManager assets;
    SoundPool soundPool;

    private framework.GameContext game;

    public AndroidAudio(Activity activity, framework.GameContext game) {
        // Volume keys adjust the music stream while this activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        // The pool mixes at most 20 sounds at the same time.
        this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        this.game = game;
    }
}

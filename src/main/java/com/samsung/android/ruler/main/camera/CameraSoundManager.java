/*
 * Plays one shutter sound through a SoundPool. The constructor gets the AudioManager, soundInit
 * builds the pool and loads the sound, playShutterSound plays it, and soundRelease frees the pool.
 * soundInit must run before playShutterSound. After soundRelease, playShutterSound only logs until
 * soundInit runs again.
 */
package com.samsung.android.ruler.main.camera;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.util.feature.rulerCountryUtil;
import com.samsung.android.ruler.util.rulerUtil;

public class CameraSoundManager {
    private static final String TAG = "CameraSoundManager";
    // Platform value of the enforced system stream (AudioSystem.STREAM_SYSTEM_ENFORCED), not public in the SDK.
    private static final int STREAM_SYSTEM_ENFORCED = 7;
    private AudioManager mAudioManager = null;
    private Context mContext = null;
    private SoundPool soundPool = null;
    private int shutterSound;

    public CameraSoundManager(Context context) {
        mContext = context;
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * The audibility-enforced flag is always set; only the legacy stream type depends on the
     * country check.
     */
    public void soundInit() {
        AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED);
        // Korean and Japanese models on their home networks use the dedicated shutter stream
        if ((1 == rulerUtil.getNetworkCountry(mContext) && rulerCountryUtil.isKoreaModel()) || ((4 == rulerUtil.getNetworkCountry(mContext)) && rulerCountryUtil.isJapanModel())) {
            audioAttributesBuilder.setLegacyStreamType(STREAM_SYSTEM_ENFORCED);
        } else {
            audioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
        }
        AudioAttributes audioAttributes = audioAttributesBuilder.build();
        // With one stream allowed, at most one shutter sound plays at a time.
        soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(audioAttributes).build();
        // SoundPool loads asynchronously, so a play issued before loading finishes can be silent;
        // the returned sample id is what playShutterSound replays.
        shutterSound = soundPool.load(mContext, R.raw.quick_measure_shutter, 0);
    }

    /**
     * Nulling the pool makes a repeated call a no-op and makes later plays just log.
     */
    public void soundRelease() {
        Log.d(TAG, "soundRelease");
        if (soundPool != null) {
            Log.d(TAG, "soundPool.release();");
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Plays at full volume on both channels with priority 1, no loop and normal rate; the
     * ring-stream mute state is only logged and does not gate playback.
     */
    public void playShutterSound() {
        Log.d(TAG, "playShutterSound : ");
        Log.d(TAG, "mIsSystemSoundMute : " + mAudioManager.isStreamMute(AudioManager.STREAM_RING));
        final int mode = 0;
        Log.d(TAG, "Start Sound play");
        final int situation = 3;
        float volume = 1.0f;
        if (null != soundPool) {
            soundPool.play(shutterSound, volume, volume, 1, 0, 1.0f);
        } else {
            Log.d(TAG, "soundPool is null");
        }
        Log.d(TAG, "End Sound play width ID: " + shutterSound);
        Log.d(TAG, "End Sound play width Volume: " + volume);
    }
}

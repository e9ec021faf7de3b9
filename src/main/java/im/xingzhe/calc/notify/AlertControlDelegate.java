/*
 * Plays one raw sound through a SoundPool that is built on first use, holding transient,
 * duck-allowed audio focus around each play. play() raises the shouldBeAlert flag and calls
 * playInternal. The first call only builds the pool and starts an asynchronous load, and
 * onLoadComplete calls playInternal again once the sample is ready, so a request made before
 * loading still sounds. The actual SoundPool.play runs on the main-looper handler and stores the
 * stream id that isPlaying and stop read. stop clears the flag, cancels pending posts, stops the
 * stream and gives up focus, and release then frees the pool.
 */
package im.xingzhe.calc.notify;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RawRes;

public class AlertControlDelegate implements SoundPool.OnLoadCompleteListener, AudioManager.OnAudioFocusChangeListener {
    private static final int INVALID_PLAY_ID = 0;
    private boolean loaded;
    /**
     * Set by play and cleared by stop. It is checked before posting and again inside the runnable,
     * so a stop between the two cancels the sound.
     */
    private boolean shouldBeAlert;

    private SoundPool soundPool;
    private int soundIdLoaded;
    /**
     * Zero while nothing has started. It keeps the stream id after the non-looping sample ends,
     * until stop resets it.
     */
    private int playId = INVALID_PLAY_ID;

    private Handler alertHandler;
    private Context context;
    private @RawRes int soundRawId;
    private AudioManager audioManager;
    private Runnable alertRunnable = new Runnable() {
        @Override
        public void run() {
            if (shouldBeAlert) {
                playId = soundPool.play(soundIdLoaded, 1, 1, 0, 0, 1);
            }
        }
    };
    AlertControlDelegate(Context context, @RawRes int soundRawId) {
        this.context = context;
        this.soundRawId = soundRawId;
        this.alertHandler = new Handler(Looper.getMainLooper());
    }

    private void initAudio() {
        synchronized (this) {
            if (soundPool != null) {
                return;
            }
        }

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .build();
        soundPool.setOnLoadCompleteListener(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        soundIdLoaded = soundPool.load(context, soundRawId, 1);
    }

    private void playInternal() {
        initAudio();
        if (loaded && shouldBeAlert) {
            // Focus is requested on every play; if it is refused, nothing is posted and the alert
            // stays silent.
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                alertHandler.post(alertRunnable);
            }
        }
    }

    boolean isPlaying() {
        return soundPool != null && playId != INVALID_PLAY_ID;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            default:
                stop();
                break;
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Status 0 means success; a load event for any other sample id leaves loaded false.
        loaded = (soundIdLoaded == sampleId && status ==0);
        if (loaded) {
            playInternal();
        }
    }

    void play() {
        shouldBeAlert = true;
        playInternal();
    }

    void release() {
        stop();
        if (soundPool != null) {
            soundPool.release();
        }
        alertHandler = null;
        audioManager = null;
        loaded = false;
        soundPool = null;
    }

    void stop() {
        shouldBeAlert = false;
        alertHandler.removeCallbacks(alertRunnable);
        if (soundPool != null && playId != INVALID_PLAY_ID) {
            soundPool.stop(playId);
        }
        playId = INVALID_PLAY_ID;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }
}

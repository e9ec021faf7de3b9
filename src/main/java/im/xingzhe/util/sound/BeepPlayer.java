/*
 * Plays one short sound, loaded once into a SoundPool, while holding transient audio focus that
 * lets other audio duck. The constructor starts an asynchronous load; onLoadComplete sets loaded,
 * and play does nothing until then. stop ends the stream and gives focus back, and losing focus
 * also calls stop, so playId tracks the stream started by the last granted play.
 */
package im.xingzhe.util.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class BeepPlayer implements SoundPool.OnLoadCompleteListener, AudioManager.OnAudioFocusChangeListener {

    private int soundRawId;
    private SoundPool soundPool;
    private int soundIdLoaded;
    private boolean loaded;
    private static final int INVALID_PLAY_ID = 0;
    private int playId = INVALID_PLAY_ID;
    private AudioManager audioManager;
    private Context context;

    public BeepPlayer(Context context, int soundRawId) {
        this.context = context;
        this.soundRawId = soundRawId;
        initAudio();
    }


    /**
     * Returns early if a pool already exists; only this check is synchronized, not the creation
     * below.
     */
    private void initAudio() {
        synchronized (this) {
            if (soundPool != null) {
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build())
                    .build();
        } else {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        }
        soundPool.setOnLoadCompleteListener(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 开始加载资源
        soundIdLoaded = soundPool.load(context, soundRawId, 1);
    }

    public void play() {
        //考虑到无法可靠获取最大音量值,无论声音大小一律提醒
        if (!loaded) return;
        int requestFocus = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        if (requestFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Full volume on both sides, priority 0, no loop, normal rate. SoundPool returns 0
            // when it cannot play, which equals INVALID_PLAY_ID.
            playId = soundPool.play(soundIdLoaded, 1, 1, 0, 0, 1);
        }
    }

    public void stop() {
        // Stops the current SoundPool stream, clears playId and gives up focus.
        if (soundPool != null && playId != INVALID_PLAY_ID) {
            soundPool.stop(playId);
        }
        playId = INVALID_PLAY_ID;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    public void release() {
        // 释放播放器，回收内存
        stop();
        if(soundPool != null) {
            soundPool.release();
        }
        // With loaded false, later play calls return at once; initAudio runs only from the
        // constructor, so the instance cannot be loaded again.
        audioManager = null;
        loaded = false;
        soundPool = null;

    }

    /**
     * playId is not cleared when the sound ends by itself, so this stays true until stop or
     * release.
     */
    public boolean isPlaying() {
        return soundPool != null && playId != INVALID_PLAY_ID;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Status 0 means success; a callback for any other sample id, or a nonzero status, sets
        // loaded to false.
        loaded = soundIdLoaded == sampleId && status == 0;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Gain values are ignored; any loss of focus, transient or not, stops the beep.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                break;
            default:
                stop();
                break;
        }
    }
}

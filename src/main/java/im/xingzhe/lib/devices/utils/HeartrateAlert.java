/*
 * Plays an alert sound repeatedly while the incoming heart rate is at or above a threshold.
 * onHeartrate sets shouldBeAlert and calls play or stop. play lazily builds the SoundPool and
 * starts an asynchronous load, and onLoadComplete calls play again once loading is done. play then
 * requests audio focus and posts alertRunnable on the main looper, which replays the sound every
 * second while shouldBeAlert stays true. setEnabled and setSoundRawId must be called before the
 * first play, because initAudio returns early when the alert is disabled and loads whichever sound
 * id is set at that point.
 */
package im.xingzhe.lib.devices.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RawRes;

import im.xingzhe.lib.devices.antplus.AntPlusDataDispatcher;
import im.xingzhe.lib.devices.base.converter.HeartrateConverter;

/**
 * Heartrate alert
 */

public class HeartrateAlert extends HeartrateConverter implements
        AntPlusDataDispatcher.OnAntPlusHeartrateListener,
        AudioManager.OnAudioFocusChangeListener,
        SoundPool.OnLoadCompleteListener {

    /**
     * SoundPool.play returns 0 on failure, so 0 doubles as "no active stream".
     */
    private static final int INVALID_PLAY_ID = 0;

    SoundPool soundPool;
    AudioManager audioManager;

    private Context context;

    private @RawRes
    int soundRawId;

    private boolean enabled;
    private boolean shouldBeAlert;
    private boolean loaded;

    private int alertValued;
    private int soundIdLoaded;
    private int playId = INVALID_PLAY_ID;

    private Handler alertHandler;

    /**
     * Reschedules itself every 1000 ms until shouldBeAlert turns false or stop removes it. Each
     * play overwrites playId, so stop halts only the latest stream.
     */
    private Runnable alertRunnable = new Runnable() {
        @Override
        public void run() {
            if (shouldBeAlert) {
                playId = soundPool.play(soundIdLoaded, 1f, 1f, 0, 0, 1);
                alertHandler.postDelayed(this, 1000);
            }
        }
    };

    public HeartrateAlert(Context context) {
        this.context = context;
        alertHandler = new AlertHandler(Looper.getMainLooper());
    }

    private void initAudio() {
        // The lock covers only these checks; building the pool below happens outside it.
        synchronized (this) {
            if (this.soundPool != null) {
                return;
            }
            if (!enabled) {
                return;
            }
        }

        SoundPool.Builder builder = new SoundPool.Builder();
        AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
        audioAttributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA);
        AudioAttributes audioAttributes = audioAttributesBuilder.build();
        builder.setAudioAttributes(audioAttributes);

        soundPool = builder.build();
        soundPool.setOnLoadCompleteListener(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Loading is asynchronous, and onLoadComplete matches this id before marking the sound
        // loaded.
        soundIdLoaded = soundPool.load(context, soundRawId, 1);
    }

    private boolean isPlaying() {
        // playId stays 0 until alertRunnable has actually run, so this is false between play
        // posting the runnable and its first run.
        return soundPool != null && playId != INVALID_PLAY_ID;
    }

    @Override
    public void onAudioFocusChange(int focusChange)  {
        // Any gain keeps the alert going; every other value, meaning a loss, stops it.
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

    @Override
    public void onHeartrate(int p0, int heartrate) {
        if (!enabled) return;
        // The threshold is inclusive: with a value of 160, a reading of 160 alerts. alertValued
        // starts at 0, so before setAlertValue every reading alerts when enabled.
        if (heartrate >= alertValued) {
            shouldBeAlert = true;
            if (!isPlaying()) {
                play();
            }
        } else {
            shouldBeAlert = false;
            if (isPlaying()) {
                stop();
            }
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Status 0 means the load succeeded.
        loaded = sampleId == soundIdLoaded && status == 0;
        if (loaded) {
            play();
        }
    }

    public void play() {
        initAudio();
        /*
        AUDIOFOCUS_GAIN：长时间需要音频焦点。如：多媒体播放
        AUDIOFOCUS_GAIN_TRANSIENT：短暂性需要音频焦点。如：app播放语音
        AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK：短暂性需要音频焦点。可以降低其他应用的音量。如：app音乐播放一些操作音
        AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE：瞬时焦点请求，但期望没有其他声音发生，如语音识别、助理……
         */
        if (loaded &&
                shouldBeAlert && enabled &&
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Posting runs the playback and its one-second rescheduling on the main thread.
            alertHandler.post(alertRunnable);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        // Callbacks are removed before the handler reference is cleared.
        alertHandler.removeCallbacks(alertRunnable);
        alertHandler = null;
        audioManager = null;
        loaded = false;
        soundPool = null;
        playId = INVALID_PLAY_ID;
    }

    public void setAlertValue(int alertValue) {
        this.alertValued = alertValue;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSoundRawId(@RawRes int soundRawId) {
        this.soundRawId = soundRawId;
    }

    public void stop() {
        if (alertHandler != null) {
            alertHandler.removeCallbacks(alertRunnable);
        }
        if (soundPool != null && playId != INVALID_PLAY_ID) {
            soundPool.stop(playId);
        }
        // Resetting makes isPlaying false, so the next reading over the threshold starts playback
        // again.
        playId = INVALID_PLAY_ID;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    private static class AlertHandler extends Handler {
        AlertHandler(Looper looper) {
            super(looper);
        }
    }
}

/*
 * Preloads three sounds into one SoundPool at construction and plays them by type code, scaled to
 * the current music stream volume. play returns the SoundPool stream id, which stop takes to end
 * that stream.
 */
package im.xingzhe.util.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import im.xingzhe.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPoolMgr {

    public static final int TYPE_GPS_RECEIVE = 1;                   // 通过GPS定位
    public static final int TYPE_GPS_GONE = 2;                      // GPS信号消失
    public static final int TYPE_HEARTRATE_WARNING = 3;             // 心率报警

    private SoundPool soundPool;
    /**
     * Maps each TYPE_ code to the sample id returned by load.
     */
    private Map<Integer, Integer> soundPoolMap = new HashMap<>();
    private Context context;

    public SoundPoolMgr(Context context) {
        this.context = context;
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);

        soundPoolMap.put(TYPE_GPS_RECEIVE, soundPool.load(context, R.raw.gps_receive, 1));
        soundPoolMap.put(TYPE_GPS_GONE, soundPool.load(context, R.raw.gps_gone, 1));
        soundPoolMap.put(TYPE_HEARTRATE_WARNING, soundPool.load(context, R.raw.beep, 1));
    }

    public void release() {
        if(soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * 播放
     *
     * @param id   声音编码
     * @param loop 0 no loop, -1 loop forever
     * @param rate 0.5 ~ 2.0 (0.5 half speed, 2.0 double speed, 1.0 normal speed)
     * @return 大于0时表示该音频的ID，可以用于停止特定的音频
     */
    public int play(int id, int loop, float rate) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float streamCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Ratio of current to maximum music volume, used for both channels; for example, 6 of 15
        // gives 0.4.
        float volume = streamCurrentVolume / streamMaxVolume;
        // An id with no entry yields null, and unboxing it throws NullPointerException.
        int soundId = soundPoolMap.get(id);

        // Priority 1, with the caller's loop count and rate.
        return soundPool.play(soundId, volume, volume, 1, loop, rate);
    }

    public void stop(int streamId) {
        if(soundPool != null) {
            soundPool.stop(streamId);
        }
    }

    /**
     * Plays once at normal speed.
     */
    public int play(int id) {
        return play(id, 0, 1.0f);
    }
}

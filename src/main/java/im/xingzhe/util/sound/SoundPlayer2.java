/*
 * Builds a list of raw sound resource IDs that speaks a workout summary (sport, distance in km,
 * duration, average speed), with numbers read in Chinese style grouped by ten thousand (wan), and
 * plays the clips one after another through a SoundPool. play(List) stops any current playback,
 * preloads up to MAX_STREAMS clips into playQueue and records each clip's length. Each
 * onLoadComplete marks its sample ready and starts playInternal if nothing is playing.
 * playInternal then loads one more pending clip, plays the head of the queue and reschedules
 * itself on the main-looper handler. Entries of -1 become 300 ms pauses. The single instance is
 * shared through getInstance and dropped by release().
 */
package im.xingzhe.util.sound;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CommonUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * A tool for playing sound.
 */
public class SoundPlayer2 implements SoundPool.OnLoadCompleteListener{

    /**
     * Caps the pool's simultaneous streams, and also caps how many clips play() preloads before
     * playInternal takes over loading.
     */
    private static final int MAX_STREAMS = 10;

    /**
     * Marks a pause between phrases; every negative ID in a list is treated as a pause rather than
     * loaded.
     */
    public static final int voice_break = -1;
    public static final int distance = 0;
    public static final int time = 0;
    public static final int[] numberIds = {
        R.raw.venu_zero,
        R.raw.venu_one,
        R.raw.venu_two,
        R.raw.venu_three,
        R.raw.venu_four,
        R.raw.venu_five,
        R.raw.venu_six,
        R.raw.venu_seven,
        R.raw.venu_eight,
        R.raw.venu_nine
    };
    private static final int dotId = R.raw.venu_dot;
    private static final int tenId = R.raw.venu_ten;
    private static final int hundredId = R.raw.venu_hundred;
    private static final int thousandId = R.raw.venu_thousand;
    private static final int wanId = R.raw.venu_wan;

    public static final int km = R.raw.venu_kilometer;
    public static final int km_hour = R.raw.venu_averagespeed_unit;
    public static final int hour = R.raw.venu_hour;
    public static final int minute = R.raw.venu_minute;
    public static final int avg_speed = R.raw.venu_averagespeed;
    public static final int you_already = R.raw.venu_you_have_already;

    public static final int walk = R.raw.venu_walk;
    public static final int running = R.raw.venu_run;
    public static final int cycling = R.raw.venu_cycle;
    public static final int sport = R.raw.venu_sports;

    /**
     * All navigation and direction names below resolve to this same raw resource, so each of them
     * plays one identical clip.
     */
    public static final int nav_begin = R.raw.gps_gone;
    public static final int nav_arrived = nav_begin;
    public static final int nav_yaw = nav_arrived;
    public static final int nav_yaw_back = nav_yaw;

    public static final int front = nav_yaw_back;
    public static final int about = front;
    public static final int after = about;

    public static final int direction_slight_left = after;
    public static final int direction_left = direction_slight_left;
    public static final int direction_sharp_left = direction_left;
    public static final int direction_ramp_left = direction_sharp_left;
    public static final int direction_slight_right = direction_ramp_left;
    public static final int direction_right = direction_slight_right;
    public static final int direction_sharp_right = direction_right;
    public static final int direction_ramp_right = direction_sharp_right;
    public static final int direction_straight = direction_ramp_right;
    public static final int direction_merge = direction_straight;
    public static final int direction_fork_left = direction_merge;
    public static final int direction_fork_right = direction_fork_left;
    public static final int direction_uturn_left = direction_fork_right;
    public static final int direction_uturn_right = direction_uturn_left;
    public static final int direction_roundabout_left = direction_uturn_right;
    public static final int direction_roundabout_right = direction_roundabout_left;

    /**
     * Plays the same clip as km.
     */
    public static final int metre = km;

    // 负责播放声音
    private SoundPool soundPool;

    // 当前实例
    private static SoundPlayer2 instance;

    // 音频管理器
    private AudioManager audioManager;

    // 播放队列
    private LinkedList<Integer> playQueue;

    // 缓存已加载好的声音
    private SparseBooleanArray loadedSamples;

    // 音频时长
    private SparseArray<Long> sampleDurations;

    /**
     * Bound to the main looper, so every timed step runs on the main thread;
     * removeCallbacksAndMessages(null) cancels whichever step is scheduled.
     */
    private Handler handler;

    // 待播放队列
    private ArrayList<Integer> pendingIds;
    /**
     * Index in pendingIds of the next ID not yet loaded; play() sets it and playInternal advances
     * it.
     */
    private int pendingIndex;

    /**
     * True while a timed chain of playInternal calls is running; false lets the next
     * onLoadComplete start a new chain.
     */
    private boolean playing;

    /**
     * Stream of the most recent clip, which stop() halts.
     */
    private int lastStreamId;

    private SoundPlayer2(){
        AudioAttributes attr = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(attr)
                .build();
        soundPool.setOnLoadCompleteListener(this);
        audioManager = (AudioManager) App.getContext().getSystemService(App.getContext().AUDIO_SERVICE);
        playQueue = new LinkedList<>();
        loadedSamples = new SparseBooleanArray();
        sampleDurations = new SparseArray<>();
        // The main looper ensures postDelayed callbacks run on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Created lazily on first call; after release() the next call builds a fresh pool.
     */
    public static SoundPlayer2 getInstance() {
        if (instance == null) {
            instance = new SoundPlayer2();
        }
        return instance;
    }

    private void clearAndReleasePool() {
        playQueue.clear();
        if (pendingIds != null) {
            pendingIds.clear();
        }
        soundPool.release();
        // The delayed callback in playInternal checks for this null before touching the pool.
        soundPool = null;
    }

    /**
     * US symbols guarantee '.' as the separator that parseNumber splits on; "0.##" keeps at most
     * two decimals and no grouping, so 12.0 becomes "12".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));

    private ArrayList<Integer> buildPlayList(Workout workout) {

        ArrayList<Integer> sounds = new ArrayList<>();
        // A null workout yields an empty list.
        if (workout == null) {
            return sounds;
        }

        sounds.add(you_already);
        sounds.add(voice_break);

        switch (workout.getSport()){
            case Workout.TYPE_WALKING:
                sounds.add(walk);
                break;
            case Workout.TYPE_RUNNING:
                sounds.add(running);
                break;
            case Workout.TYPE_CYCLING:
                sounds.add(cycling);
                break;
            default:
                sounds.add(sport);
                break;
        }

        double distance = workout.getDistance();
        // Distance is in metres and is spoken in km with one decimal. "0.##" drops a trailing
        // zero, e.g. 12345 m -> 12.3 -> "12.3", 12000 m -> "12".
        parseNumber(sounds, decimalFormat.format(CommonUtils.round(distance / 1000, 1)));
        sounds.add(km);
        sounds.add(voice_break);

        long duration = workout.getDuration();
        // Zero duration is spoken as "zero minute" and returns early, which also avoids dividing
        // by zero in the average speed.
        if (duration == 0) {
            sounds.add(numberIds[0]);
            sounds.add(minute);
            return sounds;
        }

        // Splits seconds into hours, minutes and seconds, e.g. 3725 s gives 1 h, 62 % 60 = 2 min,
        // 5 s.
        long seconds = duration;
        long minutes = 0;
        long hours = 0;

        if (seconds >= 60) {
            seconds = seconds % 60;
        }
        minutes = (duration / 60);
        if (minutes >= 60) {
            minutes = minutes % 60;
        }
        hours = (duration / 60) / 60;

        // Hours are spoken only when non-zero, so 7200 s is just "2 hour".
        if (hours > 0) {
            parseNumberAboveDot(sounds, decimalFormat.format(hours));
            sounds.add(hour);
        }

        // Minutes are spoken when there are no hours or when minutes are non-zero; a sub-minute
        // remainder rounds up, so 45 s becomes "1 minute", while 3630 s is only "1 hour".
        if (hours == 0 || minutes > 0) {
            parseNumberAboveDot(sounds, decimalFormat.format(minutes == 0 && seconds > 0 ? 1 : minutes));
            sounds.add(minute);
        }

        sounds.add(voice_break);
        sounds.add(avg_speed);
        // Metres per second times 3.6 gives km/h, e.g. 12345 m over 3725 s is 3.314 m/s, i.e.
        // 11.93, spoken as 11.9.
        parseNumber(sounds, decimalFormat.format(CommonUtils.round(distance / workout.getDuration() * 3.6, 1)));
        sounds.add(km_hour);

        return sounds;
    }

    private void playInternal() {
        // Tops up the queue by one clip per call while it holds fewer than 5 entries, so loading
        // keeps pace with playback.
        if (pendingIndex < pendingIds.size() && playQueue.size() < 5) {
            int sourceId = pendingIds.get(pendingIndex++);
            if (sourceId < 0) {
                playQueue.add(voice_break);
            } else {
                // The queue and duration map are keyed by the SoundPool sample ID returned here,
                // not by the resource ID.
                int loadId = soundPool.load(App.getContext(), sourceId, 1);
                playQueue.add(loadId);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                AssetFileDescriptor assetFileDescriptor = App.getContext().getResources().openRawResourceFd(sourceId);
                retriever.setDataSource(
                        assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                // The duration comes back as a millisecond string; if it is absent, Long.valueOf
                // throws NumberFormatException.
                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                sampleDurations.put(loadId, Long.valueOf(durationStr));
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AppLog.i("vp", "playInternal: add sourceId = " + loadId);
            }
        }
        if (playQueue.isEmpty()) {
            playing = false;
            AppLog.i("vp", "playInternal: is empty !!!");
            return;
        }
        // Only peeked, so a clip that is not loaded yet stays at the head for the next
        // onLoadComplete to retry.
        final Integer sourceId = playQueue.peek();
        // Cancels any earlier scheduled step so only one chain drives the queue.
        handler.removeCallbacksAndMessages(null);
        // A pause is consumed and the chain resumes 300 ms later.
        if (sourceId < 0) {     // 无声音
            playQueue.remove();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playInternal();
                }
            }, 300);
            return;
        }
        if (loadedSamples.get(sourceId)) {
            // Follows the current music volume as a fraction of its maximum, e.g. 9 of 15 gives
            // 0.6 on both channels.
            float vol = ((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                    / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            AppLog.i("vp", "playInternal: play sourceId = " + sourceId);
            int sampleId = playQueue.remove();
            // Plays once at priority 1 and normal rate.
            lastStreamId = soundPool.play(sampleId, vol, vol, 1, 0, 1);

            Long duration = sampleDurations.get(sourceId);
            if (duration == null) {
                // Used when no length was recorded for this sample.
                duration = 300L;
            }
            // The next clip starts after 90% of this one's length, e.g. 720 ms for an 800 ms clip,
            // and the played sample is unloaded at that point.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (soundPool != null) {        // 判断 soundPool == null，是为了防止退出后卸载该音频资源时，触发空指针异常
                        soundPool.unload(sourceId);
                        playInternal();
                    }
                }
            }, (long) (duration * 0.9f));
        } else {
            // The head is still loading; clearing the flag lets its onLoadComplete restart the
            // chain.
            playing = false;
        }
    }

    /**
     * 播放数字
     * @param numStr 数字字符串，包含小数点，可直接传双精度的toString值
     */
    public static void parseNumber(ArrayList<Integer> sounds, String numStr){
        // Expects digits with at most one '.'; any other character reaches Integer.valueOf and
        // throws NumberFormatException. The integer part is read as a whole number and each
        // decimal digit singly, so "12.3" becomes ten, two, dot, three.
        int indexOfDot = numStr.indexOf(".");
        if (indexOfDot < 0) {
            parseNumberAboveDot(sounds, numStr);
            return;
        }
        String numberAboveDot = numStr.substring(0, indexOfDot);
        parseNumberAboveDot(sounds, numberAboveDot);
        sounds.add(dotId);
        int i = 0;
        String numberBelowDot = numStr.substring(indexOfDot + 1);
        while (i < numberBelowDot.length()){
            sounds.add(numberIds[Integer.valueOf(numberBelowDot.substring(i, ++i))]);
        }
    }

    /**
     * Reads an integer string in units of ten, hundred and thousand, using wan for each group of
     * four digits, and inserts one "zero" for each gap between non-zero digits. For example "105"
     * gives one, hundred, zero, five, and "100" gives one, hundred.
     */
    public static void parseNumberAboveDot(ArrayList<Integer> sounds, String numberAboveDot) {
        // A bare "0" is spoken as zero; it is the only case where a lone zero survives the
        // trimming at the end.
        if ("0".equals(numberAboveDot)) {
            sounds.add(numberIds[0]);
        }

        // The digits above the last four are read first, then wan, then the last four, e.g.
        // "100500" gives ten, wan, zero, five, hundred.
        if (numberAboveDot.length() > 4) {  // > 9999
            parseNumberAboveDot(sounds, numberAboveDot.substring(0, numberAboveDot.length() - 4));
            sounds.add(wanId);
            parseNumberAboveDot(sounds, numberAboveDot.substring(numberAboveDot.length() - 4));
            return;
        }
        // Records the list size before this group, so hundreds and tens zeros are only added after
        // something this group already said.
        int jumpZero = sounds.size();

        String[] digit = new String[4];

        // digit[0] holds the units and digit[3] the thousands; positions beyond the string's
        // length stay null.
        for (int i = 0; i < 4; i++) {
            int index = (numberAboveDot.length() - 1 - i);
            if (index >= 0) {
                digit[i] = numberAboveDot.substring(index, index + 1);
            }else{
                digit[i] = null;
            }
        }
        if (digit[3] != null){
            if ("0".equals(digit[3])) {
                // A zero thousands place adds "zero" only after earlier output, such as the wan
                // before a lower group.
                if (!sounds.isEmpty() && numberIds[0] != sounds.get(sounds.size() - 1)) {
                    sounds.add(numberIds[0]);
                }
            }else {
                sounds.add(numberIds[Integer.valueOf(digit[3])]);
                sounds.add(thousandId);
            }
        }
        if (digit[2] != null) {
            if ("0".equals(digit[2])) {
                if (sounds.size() > jumpZero && numberIds[0] != sounds.get(sounds.size() - 1)) {
                    sounds.add(numberIds[0]);
                }
            }else {
                sounds.add(numberIds[Integer.valueOf(digit[2])]);
                sounds.add(hundredId);
            }
        }
        if (digit[1] != null) {
            if ("0".equals(digit[1])) {
                if (sounds.size() > jumpZero && numberIds[0] != sounds.get(sounds.size() - 1)) {
                    sounds.add(numberIds[0]);
                }
            }else{
                int value = Integer.valueOf(digit[1]);
                // A one before ten is dropped in every position, so "112" gives one, hundred, ten,
                // two.
                if (value != 1) {                      // 1十  -> 十
                    sounds.add(numberIds[value]);
                }
                sounds.add(tenId);
            }
        }
        if (digit[0] != null) {
            if (!"0".equals(digit[0])) {
                sounds.add(numberIds[Integer.valueOf(digit[0])]);
            }
        }

        // Trims a trailing zero left by zero units or tens, but only when the group produced more
        // than one item.
        if (sounds.size() > jumpZero + 1 && numberIds[0] == sounds.get(sounds.size() - 1)) {
            sounds.remove(sounds.size() - 1);
        }

    }

    /**
     * Frees the pool and clears the singleton so getInstance builds a new one.
     */
    public static void release(){
        SoundPlayer2 temp = instance;
        if (temp != null) {
            temp.clearAndReleasePool();
            instance = null;
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        AppLog.i("vp", "onLoadComplete: sourceId = " + sampleId + " status = " + status);
        // Status 0 means the sample loaded; failed loads are ignored and their queue entry is
        // never marked ready.
        if (status == 0) {
            loadedSamples.put(sampleId, true);
            if (!playing) {
                playing = true;
                playInternal();
            }
        }
    }

    public void play(Workout workout){
        List<Integer> sounds = buildPlayList(workout);
        play(sounds);
    }

    /**
     * Cancels the scheduled step, halts the last stream and unloads queued samples, skipping
     * pauses. It leaves loadedSamples untouched.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        soundPool.stop(lastStreamId);
        for (int sampleId : playQueue) {
            if (sampleId >= 0) {
                soundPool.unload(sampleId);
            }
        }
        playQueue.clear();
        if (pendingIds != null) {
            pendingIds.clear();
        }
        sampleDurations.clear();
    }

    /**
     * 播放
     * @param sourceIds 声音资源ID
     */
    public void play(List<Integer> sourceIds) {
        // Any earlier playback is stopped first so its queue and durations do not mix with the new
        // list.
        stop();

        // Works on a copy, so later changes to the caller's list do not affect playback.
        pendingIds = new ArrayList<>(sourceIds);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // Preloads at most MAX_STREAMS entries, pauses included; pendingIndex is left at the first
        // unloaded ID for playInternal to continue from.
        for (pendingIndex = 0; pendingIndex < pendingIds.size() && pendingIndex < MAX_STREAMS; ) {
            int sourceId = pendingIds.get(pendingIndex++);
            if (sourceId < 0) {
                playQueue.add(voice_break);
            } else {
                int loadId = soundPool.load(App.getContext(), sourceId, 1);
                AppLog.i("vp", "play: add sourceId = " + loadId);
                playQueue.add(loadId);
                AssetFileDescriptor assetFileDescriptor = App.getContext().getResources().openRawResourceFd(sourceId);
                retriever.setDataSource(
                        assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                sampleDurations.put(loadId, Long.valueOf(durationStr));
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Playback does not start here: the first onLoadComplete sees false and begins the chain.
        playing = false;
    }

}

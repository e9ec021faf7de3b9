/*
 * Turns a workout summary, or any list of raw audio resource ids, into spoken playback through one
 * SoundPool, one clip after another. play(List) stops earlier playback, copies the list and loads
 * up to ten clips into a queue, recording each clip's length in milliseconds. Negative ids become
 * 300 ms pauses. onLoadComplete starts the playInternal chain when none is running. Each
 * playInternal step tops the queue up by one clip, plays the head once it has loaded, and posts
 * the next step on the main-thread handler near the end of that clip. parseVoice and the number
 * helpers build the id list, reading numbers digit by digit with Chinese-style units.
 */
package im.xingzhe.util.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.Log;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VoicePlayer implements SoundPool.OnLoadCompleteListener {

    /**
     * Caps the pool's stream count and the number of clips play(List) loads up front.
     */
    private static final int MAX_SIZE = 10;

    public static final int time = 0; // 时长
    public static final int distance = 0; // 距离

    // 停顿标记
    public static final int voice_break = -1;

    /**
     * Ids callers can put into a list for play(List); any negative entry there, such as
     * voice_break, is played as a 300 ms pause.
     */
    public static final int you_already =R.raw.venu_you_have_already;

    public static final int walk = R.raw.venu_walk;
    public static final int running = R.raw.venu_run;
    public static final int cycling = R.raw.venu_cycle;
    public static final int sport = R.raw.venu_sports;

    public static final int km =R.raw.venu_kilometer;

    public static final int metre = R.raw.venu_kilometer; //米

    public static final int km_hour = R.raw.venu_averagespeed_unit; // 公里/小时

    public static final int nav_begin = R.raw.gps_gone; // 导航开始
    public static final int nav_arrived = R.raw.gps_gone; // 你已到达目的地
    public static final int nav_yaw = R.raw.gps_gone; // 您已偏航
    public static final int nav_yaw_back = R.raw.gps_gone; // 您已回航

    public static final int direction_fork_left = R.raw.gps_gone;
    public static final int direction_fork_right = R.raw.gps_gone;
    public static final int direction_left = R.raw.gps_gone;
    public static final int direction_merge = R.raw.gps_gone;
    public static final int direction_ramp_left = R.raw.gps_gone;
    public static final int direction_ramp_right = R.raw.gps_gone;
    public static final int direction_right = R.raw.gps_gone;
    public static final int direction_roundabout_left = R.raw.gps_gone;
    public static final int direction_roundabout_right = R.raw.gps_gone;
    public static final int direction_sharp_left = R.raw.gps_gone;
    public static final int direction_sharp_right = R.raw.gps_gone;
    public static final int direction_slight_left = R.raw.gps_gone;
    public static final int direction_slight_right = R.raw.gps_gone;
    public static final int direction_straight = R.raw.gps_gone;
    public static final int direction_uturn_left = R.raw.gps_gone;
    public static final int direction_uturn_right = R.raw.gps_gone;

    public static final int front = R.raw.gps_gone; // 前方路口
    public static final int after = R.raw.gps_gone; // 米后

    public static final int about = R.raw.gps_gone; // 您已远离导航轨迹
    public static final int avg_speed = R.raw.venu_averagespeed; // 平均速度

    // 小时
    public static final int hour = R.raw.venu_hour;

    // 分钟
    public static final int minute = R.raw.venu_minute;

    /**
     * The full list being spoken; playIndex points to the next entry not yet loaded into
     * tempSoundRes.
     */
    private ArrayList<Integer> resourceIds = new ArrayList<>();

    /**
     * Locale.US fixes '.' as the decimal separator and ASCII digits, and the pattern has no
     * grouping, so parseNumber can split on '.' and read each character as a digit.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));

    private SoundPool soundPool;
    private AudioManager mgr;

    /**
     * Playback queue of loaded sample ids in speaking order, with -1 marking a pause; the head is
     * the next thing to play.
     */
    private LinkedList<Integer> tempSoundRes;

    /**
     * Keyed by sample id; set in onLoadComplete and checked before the queue head is played.
     */
    private SparseBooleanArray readyMap; // 保存并管理是否准备好放音
    private SparseArray<Long> durationMap; // 保存每个音频文件播放的时长

    private int playIndex;
    /**
     * Stream id returned by the last SoundPool.play, so stop() can cut off the clip that is
     * sounding.
     */
    private int currentStream;

    /**
     * True while a playInternal chain is running; while false, the next load completion calls
     * playInternal.
     */
    private boolean start;

    /**
     * Runs pause and next-clip steps on the main looper; removeCallbacksAndMessages(null) before
     * each post keeps at most one step pending.
     */
    private Handler handler;

    private static VoicePlayer instance;

    private VoicePlayer() {
        // Before Lollipop the stream-type constructor is used, later the Builder with media
        // attributes; both play on the music stream with MAX_SIZE streams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool(MAX_SIZE, AudioManager.STREAM_MUSIC, 10);
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(MAX_SIZE)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }
        // Load completions are what start playback.
        soundPool.setOnLoadCompleteListener(this);
        // Used in playInternal to scale clip volume to the music stream's current level.
        mgr = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        tempSoundRes = new LinkedList<>();
        readyMap = new SparseBooleanArray();
        durationMap = new SparseArray<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Built lazily on first use; after release() the next call builds a new pool.
     */
    public static VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * Cancels pending steps, stops the sounding stream and unloads each queued sample, skipping -1
     * pause markers; playIndex and start are reset by play(List), not here.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        soundPool.stop(currentStream);
        for (Integer sourceId : tempSoundRes) {
            if (sourceId >= 0) {
                soundPool.unload(sourceId);
            }
        }
        tempSoundRes.clear();
        resourceIds.clear();
        durationMap.clear();
    }

    /**
     * soundPool is nulled after release; the step posted after a played clip checks for null and
     * ends the chain.
     */
    private void destroy() {
        tempSoundRes.clear();
        resourceIds.clear();
        soundPool.release();
        soundPool = null;
    }

    private void playInternal() {
        // Loads at most one more clip per step, and only while fewer than five entries wait, so
        // after the initial batch the lookahead stays small.
        if (playIndex < resourceIds.size() && tempSoundRes.size() < 5) {
            // playIndex continues from where play(List) stopped its initial batch.
            int resId = resourceIds.get(playIndex++);
            if (resId < 0) {
                tempSoundRes.add(-1);
            } else {
                int sourceId = soundPool.load(App.getContext(), resId, 1);
                tempSoundRes.add(sourceId);
                // Duration is read from the raw file itself, in milliseconds, and stored under the
                // new sample id to time the next step.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                AssetFileDescriptor afd = App.getContext().getResources().openRawResourceFd(resId);
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationMap.put(sourceId, Long.valueOf(duration));
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i("vp", "playInternal: add sourceId = " + sourceId);
            }

        }
        // Queue drained: the chain ends and start is cleared.
        if (tempSoundRes.isEmpty()) {
            start = false;
            Log.i("vp", "playInternal: is empty !!!");
            return;
        }
        // The head is only peeked; if it has not loaded it stays queued and is retried on the next
        // load completion.
        final Integer sourceId = tempSoundRes.peek();
        handler.removeCallbacksAndMessages(null);
        // A pause marker is dropped, and the next step runs after 300 ms without playing anything.
        if (sourceId < 0) {
            // delay 300 ms
            tempSoundRes.remove();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playInternal();
                }
            }, 300);
            return;
        }
        if (readyMap.get(sourceId)) {
            // Volume is the music stream's level as a fraction of its maximum, e.g. 6 of 15 gives
            // 0.4 on both channels.
            float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            streamVolume = streamVolume / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            Log.i("vp", "playInternal: play sourceId = " + sourceId);
            tempSoundRes.remove();
            // Priority 1, no loop, normal rate.
            currentStream = soundPool.play(sourceId, streamVolume, streamVolume, 1, 0, 1f);
            Long duration = durationMap.get(sourceId);
            // Falls back to 300 ms when no duration was stored for this sample.
            if (duration == null) {
                duration = 300L;
            }
            // The next step runs after 90% of the clip length, e.g. 720 ms for an 800 ms clip, so
            // the next clip can start during the last tenth; the played sample is unloaded first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (soundPool != null) {
                        soundPool.unload(sourceId);
                        playInternal();
                    }
                }
            }, (long) (0.9f * duration));
        } else {
            // Head not loaded yet: the chain pauses, and the next onLoadComplete calls
            // playInternal again.
            start = false;
        }
    }

    /**
     * A null workout gives an empty list, which only stops current playback.
     */
    public void play(Workout workout) {
        play(parseVoice(workout));
    }

    /**
     * stop() runs first so the old samples and pending steps are gone before the new batch loads.
     */
    public void play(List<Integer> soundResIds) {
        stop();
        resourceIds = new ArrayList<>(soundResIds);
        // One retriever serves the whole initial batch and is released after the loop.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        playIndex = 0;
        // Loads up to MAX_SIZE entries, pause markers included; the rest are loaded one by one
        // later by playInternal.
        while (playIndex < resourceIds.size() && playIndex < MAX_SIZE) {
            int resId = resourceIds.get(playIndex++);
            if (resId < 0) {
                tempSoundRes.add(-1);
            } else {
                int sourceId = soundPool.load(App.getContext(), resId, 1);
                Log.i("vp", "play: add sourceId = " + sourceId);
                tempSoundRes.add(sourceId);
                AssetFileDescriptor afd = App.getContext().getResources().openRawResourceFd(resId);
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationMap.put(sourceId, Long.valueOf(duration));
                try {
                    afd.close();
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
        // Nothing plays here; the first onLoadComplete with start false begins the chain.
        start = false;
    }

    /**
     * Builds the sequence: the "you have already" clip, pause, sport word, distance, kilometre
     * word, pause, elapsed time, pause, then average speed and its unit.
     */
    private ArrayList<Integer> parseVoice(Workout workout) {
        ArrayList<Integer> resourceIds = new ArrayList<>();
        if (workout == null) {
            return resourceIds;
        }

        resourceIds.add(R.raw.venu_you_have_already);
        resourceIds.add(-1);

        // Walking, running and cycling each have their own clip; any other sport gets the general
        // sports clip.
        switch (workout.getSport()) {
            case Workout.TYPE_WALKING: // walk
                resourceIds.add(R.raw.venu_walk);
                break;
            case Workout.TYPE_RUNNING: // run
                resourceIds.add(R.raw.venu_run);
                break;
            case Workout.TYPE_CYCLING: // bike
                resourceIds.add(R.raw.venu_cycle);
                break;
            default:
                resourceIds.add(R.raw.venu_sports);
                break;
        }

        // Distance is in metres. It is divided by 1000 and passed to CommonUtil.round with 1
        // decimal. The "0.##" format drops trailing zeros, so 12.0 is read as twelve.
        double distance = workout.getDistance();
        // distance
        parseNumber(resourceIds, decimalFormat.format(CommonUtil.round(distance / 1000, 1)));

        // kilometer
        resourceIds.add(R.raw.venu_kilometer);


        // Treated as seconds: it is split with % 60 and / 60 below, and the speed uses metres per
        // second times 3.6.
        long duration = workout.getDuration();

        resourceIds.add(-1);

        // A zero duration is read as zero minutes and average speed is skipped, so no division by
        // zero occurs.
        if (0 == duration) {
            resourceIds.add(numberIds[0]);
            // minute
            resourceIds.add(R.raw.venu_minute);
        } else {
            // Seconds only decide whether a partial minute is rounded up. E.g. 3725: second 5, min
            // 62, minute 2, hour 1, read as one hour two minutes.
            long second = 0;
            if (duration >= 60) {
                second = duration % 60;
            } else {
                second = duration;
            }

            long minute = 0;
            long min = duration / 60;
            if (min >= 60) {
                minute = min % 60;
            } else {
                minute = min;
            }

            // Hours are not wrapped, so 90000 s gives hour 25.
            long hour = min / 60;

            if (hour > 0) {
                // hour
                parseNumberAboveDot(resourceIds, decimalFormat.format(hour));
                resourceIds.add(R.raw.venu_hour);
            }
            // Minutes are read when there are no hours or when minutes are nonzero; 3600 and 3630
            // s both read as just one hour.
            if (0 == hour || minute > 0) {
                if (0 == minute && second > 0) { // 如果分钟用尽但是还有秒剩余则放 1分钟
                    // E.g. 45 s: hour and minute are 0 and second is 45, so one minute is read.
                    minute = 1;
                }
                // minute
                parseNumberAboveDot(resourceIds, decimalFormat.format(minute));
                resourceIds.add(R.raw.venu_minute);
            }

            resourceIds.add(-1);

            // 平均速度。。。公里/小时
            resourceIds.add(R.raw.venu_averagespeed);

            // 平均速度
            double avgSpeed = CommonUtil.round(distance / ((double) workout.getDuration()) * 3.6, 1);
            // E.g. 10000 m over 3000 s is 3.333 m/s, times 3.6 rounds to 12.0, formatted as "12"
            // and read as ten, two.
            parseNumber(resourceIds, decimalFormat.format(avgSpeed));

            // km_hour
            resourceIds.add(R.raw.venu_averagespeed_unit);
        }

        return resourceIds;
    }

    /**
     * Digit clips indexed by digit value 0 to 9.
     */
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

    /**
     * Unit clips placed after a digit; ten_thousand separates four-digit groups.
     */
    private static final int dot = R.raw.venu_dot;
    private static final int ten = R.raw.venu_ten;
    private static final int hundred = R.raw.venu_hundred;
    private static final int thousand = R.raw.venu_thousand;
    private static final int ten_thousand = R.raw.venu_wan;

    /**
     * Reads the integer part with unit words, then the dot clip and each fractional digit alone,
     * e.g. "12.5" gives ten, two, dot, five.
     */
    public static void parseNumber(ArrayList<Integer> resourceIds, String number) {
        int dotIndex = number.indexOf(".");
        if (dotIndex < 0) {
            // 没有小数
            parseNumberAboveDot(resourceIds, number);
        } else {
            // 整数部分
            parseNumberAboveDot(resourceIds, number.substring(0, dotIndex));

            // 小数点
            resourceIds.add(dot);

            // 小数部分
            String numberBelowDot = number.substring(dotIndex + 1);
            int position = 0;
            while (position < numberBelowDot.length()) {
                // Each pass takes one character and advances position, so "05" reads zero, five.
                int key = Integer.valueOf(numberBelowDot.substring(position, ++position));
                resourceIds.add(numberIds[key]);
            }
        }
    }

    /**
     * Reads an integer string in groups of four digits from the right, joined by ten_thousand,
     * each read as thousands, hundreds, tens and units with zeros collapsed.
     */
    public static void parseNumberAboveDot(ArrayList<Integer> resourceIds, String number) {
        //0会漏
        if ("0".equals(number)) {
            // The digit code below never adds a zero units digit, so "0" would yield nothing; this
            // zero is added before begin is taken, so the final trim keeps it.
            resourceIds.add(numberIds[0]);
        }

        // The part above the last four digits is read first, e.g. "120305" gives ten, two,
        // ten_thousand, then "0305".
        if (number.length() > 4) {
            parseNumberAboveDot(resourceIds, number.substring(0, number.length() - 4));
            // ten thousand
            resourceIds.add(ten_thousand);
            parseNumberAboveDot(resourceIds, number.substring(number.length() - 4));
        } else {
            // begin marks where this group's clips start, so the zero checks can tell whether this
            // group has spoken a digit yet.
            int begin = resourceIds.size();
            // list[0] holds the units digit and list[3] the thousands; positions beyond the string
            // length stay null.
            String[] list = new String[4];
            for (int i = 0; i < list.length; i++) {
                int index = number.length() - 1 - i;
                if (index >= 0) {
                    list[i] = number.substring(index, index + 1);
                }
            }

            // 千位
            if (list[3] != null) {
                if ("0".equals(list[3])) {
                    // A zero thousands digit occurs in the low group after ten_thousand and is
                    // read once, e.g. "0305" reads zero, three, hundred, zero, five.
                    if (!resourceIds.isEmpty() && numberIds[0] != resourceIds.get(resourceIds.size() - 1)) {
                        resourceIds.add(numberIds[0]);
                    }
                } else {
                    resourceIds.add(numberIds[Integer.valueOf(list[3])]);
                    resourceIds.add(thousand);
                }
            }

            // 百位
            if (list[2] != null) {
                if ("0".equals(list[2])) {
                    // A zero is added only after this group has spoken something, and never twice
                    // in a row, so "0005" after ten_thousand yields one zero, then five.
                    if (resourceIds.size() > begin && numberIds[0] != resourceIds.get(resourceIds.size() - 1)) {
                        resourceIds.add(numberIds[0]);
                    }
                } else {
                    resourceIds.add(numberIds[Integer.valueOf(list[2])]);
                    resourceIds.add(hundred);
                }
            }

            // 十位
            if (list[1] != null) {
                if ("0".equals(list[1])) {
                    if (resourceIds.size() > begin && numberIds[0] != resourceIds.get(resourceIds.size() - 1)) {
                        resourceIds.add(numberIds[0]);
                    }
                } else {
                    int number10 = Integer.valueOf(list[1]);
                    // A tens digit of 1 is read as ten alone, e.g. "15" gives ten, five.
                    if (number10 != 1) {
                        resourceIds.add(numberIds[number10]);
                    }
                    resourceIds.add(ten);
                }
            }

            // 个位
            if (list[0] != null && !"0".equals(list[0])) {
                // A zero left at the end by the tens or hundreds place is trimmed below, e.g.
                // "1200" gives one, thousand, two, hundred.
                resourceIds.add(numberIds[Integer.valueOf(list[0])]);
            }

            // 判断resourceIds最后位置是否多余的"零"字

            if ((resourceIds.size() > begin + 1) && (numberIds[0] == resourceIds.get(resourceIds.size() - 1))) {
                //不读"零"
                resourceIds.remove(resourceIds.size() - 1);
            }
        }
    }

    /**
     * Status 0 means the load succeeded. Each ready sample is flagged, but playback starts only
     * when no chain is running, so completions during playback only mark samples ready.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.i("vp", "onLoadComplete: sourceId = " + sampleId + " status = " + status);
        if (status == 0) {
            readyMap.put(sampleId, true);
            if (!start) {
                start = true;
                playInternal();
            }
        }
    }

}

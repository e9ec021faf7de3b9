/*
 * Plays a beep at a steady rate so a rider can pedal in time with a target cadence, with one beep
 * every 60000/cadence ms. A lazily created singleton loads the sound into a one-stream SoundPool
 * and runs a playing task at a fixed rate on a single-thread scheduled executor. start schedules
 * the task, changeCadence cancels it and reschedules it at the new period, and stop cancels it.
 * The training flag is static, so it can be read without building an instance. release shuts down
 * the executor and the pool and drops the singleton, so the next getInstance builds a fresh one.
 */
package im.xingzhe.manager;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import im.xingzhe.App;
import im.xingzhe.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CadenceTrainingManager {

    private static CadenceTrainingManager instance;
    private SoundPool soundPool;
    private int soundId;

    private int trainingCadence;
    /**
     * Static, so isTraining() answers without creating the manager; it is set by start and cleared
     * by stop and release.
     */
    private static boolean isTraining;

    /**
     * 用于定时播放训练提示音
     */
    private Runnable task;
    private ScheduledExecutorService timer;
    /**
     * Handle of the current schedule; it is assigned only in start and changeCadence, and only
     * cancelled while isTraining is true.
     */
    private ScheduledFuture future;

    private class Task implements Runnable {

        @Override
        public void run() {
            try {
                // Plays at full left and right volume, priority 1, no loop and normal rate. The
                // catch matters because an exception escaping a fixed-rate task stops all later
                // runs of that schedule.
                soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否正在运行？
     */
    public static boolean isTraining() {
        return isTraining;
    }

    public static CadenceTrainingManager getInstance() {
        // Built on first use and again after release(), which reloads the sound and rereads the
        // saved cadence.
        if (instance == null) {
            instance = new CadenceTrainingManager();
        }
        return instance;
    }

    private CadenceTrainingManager() {
        Context context = App.getContext();

        // SoundPool.Builder and AudioAttributes need API 21, so older devices use the legacy
        // constructor on the music stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        } else {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttrib)
                    .build();
        }
        // load returns an ID at once while decoding continues in the background; start waits 1000
        // ms before the first beep.
        soundId = soundPool.load(context, R.raw.beep, 1);

        // 音量为零时设置提示音量大小
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0) {
            // Raises the music volume to 5 only when it is muted, with flag 0 so no volume UI
            // appears.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        }

        // Starts from the saved personal cadence, which changeCadence persists; start replaces it
        // with its own argument.
        trainingCadence = SharedManager.getInstance().getPersonalCadence();
        task = new Task();
        timer = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * 设置并开始训练
     */
    public void start(Activity context, int cadence) {
        // 启动一个定时器，提示音定时播放
        // 播放间隔与目标踏频相同
        if (!isTraining) {
            // Zero means the default of 80. Period = 60000/cadence with integer division: 80 gives
            // 750 ms and 90 gives 666 ms.
            trainingCadence = cadence == 0 ? 80 : cadence;
            //设置手机侧面音量控制键控制音乐音量
            context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            //任务的run里是具体的动作,参数分别是任务,第一次运行的delay时间,以后每隔多久运行一次,第三个事时间单位
            future = timer.scheduleAtFixedRate(task, 1000, 1000 * 60 / trainingCadence, TimeUnit.MILLISECONDS);
            isTraining = true;
        } else {
            // Already running, so only the tempo changes; no second schedule is added.
            changeCadence(cadence);
        }
    }

    /**
     * 修改训练提示节奏
     * @param cadence
     */
    public void changeCadence(int cadence) {
        trainingCadence = cadence == 0 ? 80 : cadence;
        // Persisted so the next constructor picks it up.
        SharedManager.getInstance().setPersonalCadence(trainingCadence);
        if (isTraining) {
            // 重新调整定时任务
            future.cancel(true);
            // Restarts with no delay so the new tempo is heard immediately; cancel(true) may
            // interrupt a beep that is in progress.
            future = timer.scheduleAtFixedRate(task, 0, 1000 * 60 / trainingCadence, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 停止训练提示
     */
    public void stop() {
        // Does nothing when idle, so repeated calls are harmless.
        if (isTraining) {
            future.cancel(true);
            isTraining = false;
        }
    }

    private void destroy() {
        try {
            timer.shutdown();
            soundPool.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void release() {
        if (instance != null) {
            instance.destroy();
            // Cleared here as well, since the executor is gone even if stop() was never called.
            isTraining = false;
            instance = null;
        }
    }
}

/*
 * Plays a beep at a steady rate in beats per minute on a single-thread scheduler. The constructor
 * loads the sound into a one-stream SoundPool, raises a muted music stream to volume 5 and reads
 * the saved cadence. start schedules the beep task, changeCadence saves a new rate and reschedules
 * while running, and stop cancels it. release shuts down the executor and the pool and drops the
 * instance, so the next getInstance builds a fresh one.
 */
package im.xingzhe.manager;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import im.xingzhe.App;
import im.xingzhe.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 节拍器
 */
public class CadenceMetronome {

    private int cadence;
    private static CadenceMetronome instance;
    private SoundPool soundPool;
    private Runnable beepTask;
    /**
     * Static, so it belongs to the class rather than an instance; release clears it along with the
     * instance.
     */
    private static boolean training;
    private ScheduledExecutorService executor;
    private int beepSoundId;
    private ScheduledFuture beatFuture;

    private CadenceMetronome() {
        Context context = App.getContext();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                // stream 类型为 music
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                // 音频内容为 音乐
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                // 该音频的用法是 媒体播放
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build();
        soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(audioAttributes).build();
        // SoundPool.load is asynchronous, so the sound may not be ready the moment the constructor
        // returns.
        beepSoundId = soundPool.load(context, R.raw.beep, 1);
        AudioManager audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0) {
            // Flags 0 change the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        }
        cadence = AppPreferences.getInstance().getPersonalCadence();
        beepTask = new BeepTask();
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    public static CadenceMetronome getInstance(){
        if (instance == null){
            instance = new CadenceMetronome();
        }
        return instance;
    }

    public static boolean isTraining() {
        return training;
    }

    public static void release(){
        if (instance != null){
            instance.shutdownResources();
            training = false;
            instance = null;
        }
    }

    private void shutdownResources() {
        try {
            executor.shutdown();
            soundPool.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeCadence(int cadence) {
        // A cadence of 0 means 80, as in start.
        this.cadence = cadence == 0 ? 80 : cadence;
        AppPreferences.getInstance().setPersonalCadence(this.cadence);
        if (training) {
            // Interrupting cancel stops any beep in progress. The new schedule fires its first
            // beat at once, whereas start waits 1000 ms.
            beatFuture.cancel(true);
            // The period is 60000 / cadence in whole milliseconds; for example, 80 gives 750 and
            // 90 gives 666. The cadence must lie between 1 and 60000, or the period is not
            // positive and scheduling throws.
            beatFuture = executor.scheduleAtFixedRate(beepTask, 0, 60 * 1000 / this.cadence, TimeUnit.MILLISECONDS);
        }
    }

    public void start(Activity context, int cadence){
        if (!training) {
            this.cadence = cadence == 0 ? 80 : cadence;
            // While this activity is in front, the hardware volume keys then adjust the music
            // stream the beeps play on.
            context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beatFuture = executor.scheduleAtFixedRate(beepTask, 1000, 60 * 1000 / this.cadence, TimeUnit.MILLISECONDS);
            training = true;
        } else {
            changeCadence(cadence);
        }
    }

    public void stop(){
        if (training) {
            beatFuture.cancel(true);
            training = false;
        }
    }

    private class BeepTask implements Runnable {

        @Override
        public void run() {
            try {
                soundPool.play(beepSoundId, 1.0F, 1.0F, 1, 0, 1.0F);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

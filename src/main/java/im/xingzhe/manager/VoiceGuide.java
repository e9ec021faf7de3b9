package im.xingzhe.manager;

import android.content.Context;

import im.xingzhe.util.sound.WorkoutSpeech;

/**
 * The app's own voice between recordings, for the older sport screen (activity/SportNewActivity):
 * start readies the speech engine chosen in the voice settings (WorkoutSpeech) in the app, stop
 * closes it when a recording starts, whose service speaks its own reports.
 */
public class VoiceGuide {

    private static VoiceGuide instance;

    private WorkoutSpeech speech;

    public static synchronized VoiceGuide getInstance() {
        if (instance == null) {
            instance = new VoiceGuide();
        }
        return instance;
    }

    public synchronized void start(Context context) {
        if (speech == null) {
            speech = new WorkoutSpeech(context);
            speech.prepare();
        }
    }

    public synchronized void stop() {
        if (speech != null) {
            speech.close();
            speech = null;
        }
    }
}

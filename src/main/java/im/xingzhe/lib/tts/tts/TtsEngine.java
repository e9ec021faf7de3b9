package im.xingzhe.lib.tts.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks text through the system text-to-speech engine. init() starts the engine; text spoken
 * before it is ready is dropped.
 */
public class TtsEngine {

    private static TtsEngine instance;

    private final Context context;
    private TextToSpeech tts;
    private boolean ready;

    private TtsEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TtsEngine getInstance(Context context) {
        if (instance == null) {
            instance = new TtsEngine(context);
        }
        return instance;
    }

    /**
     * Starts the engine once; later calls keep the running one.
     */
    public synchronized void init(Context context) {
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(context != null ? context.getApplicationContext() : this.context, status -> {
            ready = status == TextToSpeech.SUCCESS;
            // The engine may answer before the constructor returns, while tts is still unset.
            if (ready && tts != null) {
                tts.setLanguage(Locale.getDefault());
            }
        });
    }

    /**
     * @param rate  speech rate, 1.0 is normal
     * @param flush whether this text cuts off what is being spoken, instead of queueing after it
     */
    public synchronized void speak(String text, float rate, boolean flush) {
        if (tts == null || !ready || text == null) {
            return;
        }
        tts.setSpeechRate(rate);
        tts.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, text);
    }

    public synchronized void stopTts() {
        if (tts != null) {
            tts.stop();
        }
    }

    public synchronized void release() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }
}

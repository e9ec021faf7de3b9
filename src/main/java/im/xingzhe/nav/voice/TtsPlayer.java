/*
 * Wraps Android's TextToSpeech in a lazily created singleton whose utterances are queued with
 * QUEUE_ADD. Engine start-up is asynchronous: while it runs, speak stores text in unInitCache, and
 * onInit replays and clears that cache once the engine is up and the device locale is accepted. An
 * engine error, or an exception from speak or stop, locks the player down: the engine is shut and
 * marked unavailable, so later text is dropped and init returns at once. release shuts the engine
 * and drops the singleton, so the next getInstance builds a new one.
 */
package im.xingzhe.nav.voice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.util.AppLog;

import java.util.LinkedList;
import java.util.Locale;

/**
 * 语音合成
 */
public class TtsPlayer {
    private final static String TAG = "TtsPlayer";

    public interface TTSCheckerListener {
        void onTTSInitResult(boolean ok);
    }

    private static TtsPlayer instance;

    public static TtsPlayer getInstance() {
        return getInstance(null);
    }

    /**
     * The listener only takes effect when this call creates the instance; later calls return the
     * existing one and ignore it.
     */
    public static TtsPlayer getInstance(TTSCheckerListener listener) {
        if (instance == null) {
            instance = new TtsPlayer(listener);
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.unInit();
            instance = null;
        }
    }

    public static final String TTS_ENGINE_PACKAGE = "com.iflytek.speechcloud";
    /**
     * Android treats 1.0 as the normal rate, so this speaks 20 percent faster.
     */
    private static final float SPEECH_RATE = 1.2f;

    private TextToSpeech mTts;
    private LinkedList<String> unInitCache;
    /**
     * Set from engine creation until its onInit callback; mUnavailable marks a lock-down.
     */
    private boolean mInitializing;
    private boolean mUnavailable;
    private boolean enabled = true;


    public static void jump2Market() {
        Uri uri = Uri.parse("market://details?id=" + TTS_ENGINE_PACKAGE);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    private TtsPlayer(TTSCheckerListener listener) {
        init(App.getContext(), listener);
        unInitCache = new LinkedList<>();
    }

    public void init(final Context context, final TTSCheckerListener listener) {
        // Does nothing if an engine exists, one is starting, or the player is locked down.
        if (mTts != null || mInitializing || mUnavailable) {
            return;
        }
        mInitializing = true;
        mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                mInitializing = false;
                if (status == TextToSpeech.ERROR) {
                    AppLog.e(TAG, "Failed to initialize TextToSpeech");
                    lockDown();
                    if (listener != null) {
                        listener.onTTSInitResult(false);
                    }
                } else {
                    Locale locale = context.getResources().getConfiguration().locale;
                    if (setLanguage(locale)) {
                        mTts.setSpeechRate(SPEECH_RATE);
                        if (listener != null) {
                            listener.onTTSInitResult(true);
                        }
                        // 播放初始化完成前缓存的文本
                        for (String name : unInitCache) {
                            speak(name);
                        }
                        unInitCache.clear();
                    } else {
                        AppLog.e(TAG, "language not support !");
                        // unInit shuts the engine but leaves mUnavailable false, so a later init
                        // call can try again.
                        unInit();
                        if (listener != null) {
                            listener.onTTSInitResult(false);
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * Returns false when there is no engine or the locale lacks data or support. Any other result
     * from setLanguage counts as success.
     */
    private boolean setLanguage(Locale locale) {
        boolean succ = false;
        if (mTts != null) {
            int ret = mTts.setLanguage(locale);
            if (ret == TextToSpeech.LANG_MISSING_DATA || ret == TextToSpeech.LANG_NOT_SUPPORTED) {
                AppLog.w(TAG, "language " + locale + " is miss data or not supported !");
                succ = false;
            } else {
                succ = true;
            }
        }
        return succ;
    }

    private void unInit() {
        if (null != mTts) {
            mTts.shutdown();
            mTts = null;
        }
        mUnavailable = false;
    }

    private void lockDown() {
        unInit();
        // Must follow unInit, which itself clears this flag.
        mUnavailable = true;
        setEnabled(false);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReady() {
        // True only after a successful onInit and before any shutdown or lock-down.
        return mTts != null && !mUnavailable && !mInitializing;
    }

    public void speak(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (isReady()) {
            try {
                mTts.speak(name, TextToSpeech.QUEUE_ADD, null);
            } catch (IllegalArgumentException e) {
                AppLog.e(TAG, "speak()", e);
                // lockDown also sets enabled to false.
                lockDown();
            }
        } else if (!mUnavailable) {
            // Text is cached only while the engine may still come up; after lock-down it is
            // discarded.
            unInitCache.add(name);
        }
    }

    public void stop(){
        if (isReady()) {
            try {
                mTts.stop();
            } catch (IllegalArgumentException e) {
                AppLog.e(TAG, "stop()", e);
                lockDown();
            }
        } else if (!unInitCache.isEmpty()) {
            unInitCache.clear();
        }
    }
}

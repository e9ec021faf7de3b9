/*
 * Wraps one Android TextToSpeech instance bound to a fixed engine package and speaks text at a set
 * rate. Construction starts engine setup, which finishes asynchronously; until onInit runs,
 * speak() stores text in a pending list that is replayed in order once the language is accepted.
 * If the engine fails to start, or if speak or stop throws IllegalArgumentException, lockDown
 * shuts the engine down and marks the player unavailable and disabled. After that, text is dropped
 * instead of queued. isReady combines the three state fields mTts, mUnavailable and mInitializing.
 */
package im.xingzhe.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.util.Log;

import java.util.LinkedList;
import java.util.Locale;

public class TtsPlayer {

    /**
     * 科大讯飞tts引擎包名
     */
    public static final String TTS_ENGINE_PACKAGE = "com.iflytek.speechcloud";

    private static final String TAG = "TtsPlayer";

    /**
     * Passed to setSpeechRate after a successful init; 1.0 is the engine's normal speed, so 1.2
     * speaks about 20% faster.
     */
    private static final float SPEECH_RATE = 1.2f;

    private boolean enabled = true;//default enabled

    private TextToSpeech mTts;

    /**
     * Text received before the engine finished initializing; onInit replays it on success, and
     * stop() clears it while not ready.
     */
    private LinkedList<String> unInitCache;

    // tts不可用
    private boolean mUnavailable;

    /**
     * True from creating the TextToSpeech object until its onInit callback runs; it stops init()
     * from starting a second engine and keeps isReady false meanwhile.
     */
    private boolean mInitializing;

    private static TtsPlayer instance;

    // tts初始化结果回调接口
    public interface TTSCheckerListener {
        void onTTSInitResult(boolean available);

    }

    public static TtsPlayer getInstance() {
        return getInstance(null);
    }

    /**
     * The listener is used only by the call that creates the instance; later calls return the
     * existing player and do not pass their listener on.
     */
    public static TtsPlayer getInstance(TTSCheckerListener listener) {
        if (instance == null) {
            instance = new TtsPlayer(listener);
        }
        return instance;
    }

    private TtsPlayer(TTSCheckerListener listener) {
        init(App.getContext(), listener);
        unInitCache = new LinkedList<>();
    }

    /**
     * Shuts the engine down first and only then sets mUnavailable, because unInit resets
     * mUnavailable to false.
     */
    private void lockDown() {
        unInit();
        mUnavailable = true;
        setEnabled(false);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 初始化tts引擎
     */
    public void init(final Context context, final TTSCheckerListener listener) {
        // Only one engine at a time: skipped if an engine exists, one is starting, or the player
        // was locked down.
        if (mTts == null && !mInitializing && !mUnavailable) {
            mInitializing = true;
            mTts = new TextToSpeech(context,
                    new TextToSpeech.OnInitListener() {

                        @Override
                        public void onInit(int status) {
                            mInitializing = false;
                            if (status == TextToSpeech.ERROR) {
                                Log.e(TAG, "Failed to initialize TextToSpeech");
                                lockDown();
                                if (listener != null) {
                                    listener.onTTSInitResult(false);
                                }
                            } else {

                                // Uses the locale of the current device configuration; see
                                // setLanguage for which results count as success.
                                boolean success = setLanguage(context.getResources().getConfiguration().locale);
                                if (!success) {
                                    Log.e(TAG, "language not support !");
                                    // Language rejected: the engine is shut down but, unlike
                                    // lockDown, the player is not marked unavailable, so a later
                                    // init() can run again and speak() keeps queuing.
                                    unInit();
                                    if (listener != null) {
                                        listener.onTTSInitResult(false);
                                    }
                                } else {
                                    mTts.setSpeechRate(SPEECH_RATE); // 设置语速
                                    if (listener != null) {
                                        listener.onTTSInitResult(true);
                                    }

                                    // Replays text queued during initialization in arrival order;
                                    // each call goes through speak(), which now finds the player
                                    // ready and appends with QUEUE_ADD.
                                    for (String textToSpeak : unInitCache) {
                                        speak(textToSpeak);
                                    }
                                    unInitCache.clear();
                                }
                            }
                        }
                    }, TTS_ENGINE_PACKAGE);
        }
    }

    private void unInit() {
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }

        // Leaves init() able to run again after a plain shutdown such as the language-failure
        // path; lockDown sets the flag back to true right after this call.
        mUnavailable = false;
    }

    /**
     * 跳转到应用市场，下载引擎
     */
    public static void jump2Market() {
        // The market URI opens the store page for the engine; FLAG_ACTIVITY_NEW_TASK is required
        // because the application context is not an Activity.
        Uri uri = Uri.parse("market://details?id=" + TTS_ENGINE_PACKAGE);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    /**
     * 播放语音
     */
    public void speak(String textToSpeak) {
        if (TextUtils.isEmpty(textToSpeak)) {
            return;
        }

        // QUEUE_ADD appends to what is already being spoken rather than interrupting it. When not
        // ready, text is queued only while the player is not locked down; after lockDown it is
        // discarded.
        if (isReady()) {
            try {
                mTts.speak(textToSpeak, TextToSpeech.QUEUE_ADD, null);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "speak()", e);
                lockDown();
            }
        } else if (!mUnavailable) {
            unInitCache.add(textToSpeak);
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (isReady()) {
            try {
                mTts.stop();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "stop()", e);
                lockDown();
            }
        } else if (!unInitCache.isEmpty()) {
            unInitCache.clear();
        }
    }

    /**
     * tts是否可用
     */
    public boolean isReady() {
        return mTts != null && !mUnavailable && !mInitializing;
    }

    /**
     * 设置语言
     */
    private boolean setLanguage(Locale locale) {

        boolean data = false;

        if (mTts != null) {
            // Any result other than missing data or not supported counts as success, e.g.
            // LANG_AVAILABLE and LANG_COUNTRY_VAR_AVAILABLE both fall to the default branch; a
            // null engine gives false.
            switch (mTts.setLanguage(locale)) {
                case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                default:
                    data = true;
                    break;
                case TextToSpeech.LANG_MISSING_DATA:
                case TextToSpeech.LANG_NOT_SUPPORTED:
                    Log.w(TAG, "language " + locale + " is miss data or not supported !");
                    break;
            }
        }
        return data;
    }
}

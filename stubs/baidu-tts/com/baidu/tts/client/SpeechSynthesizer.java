// Stand-in for the Baidu TTS SDK: the synthesizer. Its key check needs the SDK's server, which can't be reached here, so
// auth fails, initTts fails, and speak answers with an error code without sounding.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The int setters record their values and return 0, but no method here reads those values or calls
 * the listener, so no synthesis callback ever arrives; the SDK applies the settings and reports
 * each utterance through the listener.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    /** The code of a call made before the synthesizer is initialised. */
    public static final int ERROR_NOT_INITIALISED = -1;

    private static SpeechSynthesizer instance;

    private Context context;
    private SpeechSynthesizerListener listener;
    private final Map<String, String> params = new HashMap<>();
    private String appId;
    private String apiKey;
    private String secretKey;
    private int audioStreamType;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setAudioStreamType(int type) {
        audioStreamType = type;
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new AuthInfo.TtsError("the authorisation server can't be reached"));
    }

    public int initTts(TtsMode mode) {
        return ERROR_NOT_INITIALISED;
    }

    public int loadEnglishModel(String textModelPath, String speechModelPath) {
        return ERROR_NOT_INITIALISED;
    }

    public int speak(String text) {
        return ERROR_NOT_INITIALISED;
    }

    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }

    public int stop() {
        return 0;
    }

    public int release() {
        listener = null;
        instance = null;
        return 0;
    }
}

/*
 * Speaks text aloud through one shared Baidu speech synthesizer after preparing offline Chinese
 * and English model files. Construction copies the bundled model assets into an external tts
 * directory. It then configures, authenticates and initialises the engine in mixed mode against
 * those files. speak, pause, resume and stop forward to the engine, while the listener callbacks
 * take transient audio focus when speech starts and give it back when it finishes or fails. The
 * playing and releaseAfterPlay flags let release wait until the current utterance ends, and a
 * focus listener pauses, ducks or stops speech when other audio takes over.
 */
package im.xingzhe.util.sound;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import im.xingzhe.App;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BDTtsPlayer implements SpeechSynthesizerListener {

    private static final String TAG = "BDTtsPlayer";

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_API_KEY";
    private static final String APP_SECRET = "YOUR_SECRET_KEY";

    private static final String TTS_DIR_NAME = "tts";
    private static final String TEXT_MODEL_NAME = "bd_etts_ch_text.dat";
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_ch_speech_female.dat";

    /**
     * 离线英文合成资源
     */
    private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";
    private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";

    private SpeechSynthesizer mSpeechSynthesizer;
    private String mTtsDirPath;
    private AudioManager am;
    private boolean playing = false;    // 标志，正在播放
    private boolean releaseAfterPlay = false;   // 标志，播放结束后释放资源

    /**
     * Created lazily by getInstance and set back to null by release, so a later getInstance builds
     * and initialises a fresh engine.
     */
    private static BDTtsPlayer instance;

    private BDTtsPlayer() {
        // initialEnv must run first because it sets mTtsDirPath, which initSynthesizer joins into
        // every model path; in the other order those paths would begin with "null/".
        initialEnv();
        initSynthesizer();
    }

    /**
     * The first call does all the file copying and engine setup on the calling thread.
     */
    public static BDTtsPlayer getInstance() {
        if (instance == null) {
            instance = new BDTtsPlayer();
        }
        return instance;
    }

    private void initSynthesizer() {
        // 获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // 设置context
        mSpeechSynthesizer.setContext(App.getContext());
        // 设置listener
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);
        // 文本模型文件路径 (离线引擎使用)
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mTtsDirPath + "/" + TEXT_MODEL_NAME);
        // 声学模型文件路径 (离线引擎使用)
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mTtsDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);

        //设置apikey、secretkey
        mSpeechSynthesizer.setApiKey(APP_KEY, APP_SECRET);
        // 设置appId
        mSpeechSynthesizer.setAppId(APP_ID);

        // 发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");

        // 混合模式
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 播放使用的音频流类型
        mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // A failed authorisation is only logged with the error's detail message, and initTts still
        // runs afterwards.
        AuthInfo authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);
        if (authInfo.isSuccess()) {
            Log.i(TAG, "auth success !");
        } else {
            Log.w(TAG, "auth error ! msg=" + authInfo.getTtsError().getDetailMessage());
        }

        // 初始化tts
        mSpeechSynthesizer.initTts(TtsMode.MIX);

        // English models are loaded after initTts, and the returned code is only logged, not acted
        // on.
        int result = mSpeechSynthesizer.loadEnglishModel(mTtsDirPath + "/" + ENGLISH_TEXT_MODEL_NAME, mTtsDirPath + "/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME);
        Log.i(TAG, "load english model result=" + result);

        // Kept for the focus request made in onSpeechStart and the release of focus in
        // onSpeechFinish and the focus listener.
        am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * 初始化语音合成的环境资源
     */
    private void initialEnv() {
        mTtsDirPath = FileUtils.buildExternalDirectoryPath(TTS_DIR_NAME);
        // Each copy passes isCover false, so files left by an earlier run are kept and only
        // missing ones are copied. The English files come from an en subfolder of the assets but
        // land in the same flat directory.
        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME, mTtsDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, mTtsDirPath + "/" + TEXT_MODEL_NAME);
        // 英文资源
        copyFromAssetsToSdcard(false, "en/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME, mTtsDirPath + "/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME );
        copyFromAssetsToSdcard(false, "en/" + ENGLISH_TEXT_MODEL_NAME, mTtsDirPath + "/" + ENGLISH_TEXT_MODEL_NAME);
    }

    /**
     * 从 assets/tts 目录中复制单个文件到指定路径
     *
     * @param isCover 目标文件已存在时是否覆盖
     * @param source  assets/tts 下的相对路径
     * @param dest    目标文件路径
     */
    private void copyFromAssetsToSdcard(boolean isCover, String source, String dest) {
        File file = new File(dest);
        // Copies only when overwriting is asked for or the destination is absent; with isCover
        // false and an existing file, no asset is opened.
        if (isCover || (!file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = App.getContext().getResources().getAssets().open(TTS_DIR_NAME + File.separator +source);
                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 at end of stream, which ends the loop, and each chunk of up to
                // 1024 bytes is written as soon as it is read.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy deletes the partial destination, so the exists check on the next
                // run does not take it for a complete model and copies it again.
                file.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }


    public void speak(String text) {
        // Null or empty text returns without calling the engine.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int result = mSpeechSynthesizer.speak(text);
        // A negative engine result is only logged, so callers get no failure signal.
        if (result < 0) {
            Log.w(TAG, "speak [" + text + "] failed! result=" + result);
        }

    }

    public void pause() {
        mSpeechSynthesizer.pause();
    }

    public void resume() {
        mSpeechSynthesizer.resume();
    }

    public void stop() {
        mSpeechSynthesizer.stop();
    }

    public static void release() {
        if (instance != null) {
            // While an utterance plays, release only sets releaseAfterPlay. onSpeechFinish later
            // calls release again, and because playing is then false, the engine is freed and the
            // singleton cleared.
            if (instance.playing) {
                instance.releaseAfterPlay = true;
            } else {
                instance.mSpeechSynthesizer.release();
                instance = null;
            }
        }
    }

    @Override
    public void onSynthesizeStart(String s) {

    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSynthesizeFinish(String s) {

    }

    @Override
    public void onSpeechStart(String s) {
        // Requests transient focus on the music stream, the same stream the engine plays on.
        // playing is set even when the request is not granted.
        int result = am.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.i(TAG, "request audio focus succeed! result=" + result);
        }
        playing = true;
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechFinish(String s) {
        // Clears playing before checking releaseAfterPlay, so the deferred release takes the
        // branch that frees the engine.
        am.abandonAudioFocus(afChangeListener);
        Log.i(TAG, "onSpeechFinish abandon audio focus");
        playing = false;
        if (releaseAfterPlay) {
            release();
        }
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        // Errors run the same cleanup as a normal finish, so focus is returned and any pending
        // release still happens.
        onSpeechFinish(s);
    }

    /**
     * state records what the last focus loss did: 0 nothing to undo, 1 paused, 2 volume lowered to
     * 1. On regaining focus, speech is resumed or volume set to 9 accordingly.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        private int state = 0;
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i(TAG, "onAudioFocusChange focusChange=" + focusChange);
            // Permanent loss stops speech and calls onSpeechFinish directly, so focus is
            // abandoned, playing cleared and any pending release performed. state resets because
            // nothing will resume.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stop();
                onSpeechFinish("");
                state = 0;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pause();
                state = 1;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // Ducking lowers the engine's volume parameter instead of pausing, so speech goes
                // on more quietly.
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "1");
                state = 2;
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // For example, LOSS_TRANSIENT followed by GAIN leaves state at 1 and leads to
                // resume. A GAIN after a permanent loss does nothing, since state was reset to 0.
                if (state == 1) {
                    resume();
                } else if (state == 2) {
                    mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
                }
                state = 0;
            }
        }
    };
}

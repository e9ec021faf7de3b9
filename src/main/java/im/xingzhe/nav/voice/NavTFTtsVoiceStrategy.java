/*
 * Speaks navigation prompts through the shared TtsEngine singleton. Each play method picks a
 * string resource or the passed voice text and hands it to speak. Several call stopTts first, so a
 * new prompt cuts off speech still playing.
 */
package im.xingzhe.nav.voice;

import android.content.Context;
import android.text.TextUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.tts.tts.TtsEngine;
import im.xingzhe.lib.tts.utils.TaskExecutor;
import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RouteStep;

public class NavTFTtsVoiceStrategy implements NavVoiceStrategy {

    private Context mContext;

    public NavTFTtsVoiceStrategy(Context context) {
        mContext = context;
        // The engine is initialised with the caller's context, while the singleton itself is
        // always fetched with the application context.
        TtsEngine.getInstance(App.getContext()).init(context);
    }

    @Override
    public void playSetup(Route route) {
        String tips = mContext.getString(R.string.nav_start);
        TtsEngine.getInstance(App.getContext()).stopTts();
        speak(tips);
    }

    @Override
    public void playKeepGoing(RouteStep lastStep, String voice) {
        TtsEngine.getInstance(App.getContext()).stopTts();
        speak(voice);
    }

    /**
     * Unlike setup and yaw prompts, arrival does not stop current speech.
     */
    @Override
    public void playArrived() {
        String tips = mContext.getString(R.string.nav_end);
        speak(tips);
    }

    @Override
    public void playStepChanged(RouteStep lastStep, RouteStep newStep, String voice, boolean isForecast, double distance, boolean isGoogle) {
        // A null or empty voice plays nothing and leaves current speech running.
        if (TextUtils.isEmpty(voice)) {
            return;
        }
        // Only forecast prompts interrupt current speech; others are spoken without stopping it.
        if (isForecast) {
            TtsEngine.getInstance(App.getContext()).stopTts();

        }
        speak(voice);
    }

    @Override
    public void playInitialized(RouteStep lastStep, RouteStep newStep, String voice, double distance, boolean isGoogle) {
        speak(voice);
    }

    @Override
    public void playYaw(RouteStep newStep) {
        TtsEngine.getInstance(App.getContext()).stopTts();
        speak(mContext.getString(R.string.nav_yaw_of_route));
    }

    @Override
    public void playYawBack(RouteStep newStep, String voice) {
        TtsEngine.getInstance(App.getContext()).stopTts();
        speak(voice);
    }

    @Override
    public void stop() {
        TtsEngine.getInstance(App.getContext()).stopTts();
    }

    @Override
    public void unInit() {

    }

    /**
     * Returns at once; synthesis runs later on a task submitted to TaskExecutor.
     */
    public void speak(final String inputText){
        im.xingzhe.lib.tts.utils.TaskExecutor.getInstance().execute(() -> {
            // 开启文本合成，并通过传入指定的语速播放语音
            TtsEngine.getInstance(App.getContext()).speak(inputText, 1.2f, true);
        });

    }
}

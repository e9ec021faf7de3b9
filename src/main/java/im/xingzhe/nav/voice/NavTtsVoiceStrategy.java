/*
 * Announces navigation events through the shared BDTtsPlayer singleton, speaking either a tip
 * passed in by the caller or a fixed string resource. Yaw, yaw-back, keep-going and setup stop any
 * current speech before speaking, so the new prompt replaces the old one. Initialization and
 * arrival speak without stopping first, and step changes stop only when asked to. The route and
 * step arguments are accepted but never read.
 */
package im.xingzhe.nav.voice;

import android.content.Context;
import android.text.TextUtils;

import im.xingzhe.R;
import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.util.sound.BDTtsPlayer;

/**
 * 使用 BDTtsPlayer 播报导航语音
 */
public class NavTtsVoiceStrategy implements NavVoiceStrategy {

    /**
     * Used only to look up the fixed prompt strings.
     */
    private Context mContext;
    
    public NavTtsVoiceStrategy(Context context) {
        mContext = context;
        // The returned player is discarded; calling it here runs any setup it does at construction
        // rather than at the first announcement.
        BDTtsPlayer.getInstance();
    }
    
    @Override
    public void playSetup(Route route) {
        String addTip = mContext.getString(R.string.nav_start);
        BDTtsPlayer.getInstance().stop();
        BDTtsPlayer.getInstance().speak(addTip);
    }

    @Override
    public void playInitialized(RouteStep currentStep, RouteStep nextStep, String addTip, double distance, boolean isEndStep) {
        BDTtsPlayer.getInstance().speak(addTip);
    }

    @Override
    public void playStepChanged(RouteStep currentStep, RouteStep nextStep, String addTip, boolean tryToplay, double distance, boolean isEndStep) {
        // A null or empty tip returns before stop, so it does not interrupt speech already
        // playing.
        if (TextUtils.isEmpty(addTip)) return  ;
        // When tryToplay is false, speak is called without stopping current speech first.
        if (tryToplay) BDTtsPlayer.getInstance().stop();
        BDTtsPlayer.getInstance().speak(addTip);
    }

    @Override
    public void playYaw(RouteStep currentStep) {
        String addTip = mContext.getString(R.string.nav_yaw_of_route);
        BDTtsPlayer.getInstance().stop();
        BDTtsPlayer.getInstance().speak(addTip);
    }

    @Override
    public void playYawBack(RouteStep currentStep, String addTip) {
        BDTtsPlayer.getInstance().stop();
        BDTtsPlayer.getInstance().speak(addTip);
    }

    @Override
    public void playKeepGoing(RouteStep currentStepFrom0, String addTip) {
        BDTtsPlayer.getInstance().stop();
        BDTtsPlayer.getInstance().speak(addTip);
    }

    @Override
    public void playArrived() {
        BDTtsPlayer.getInstance().speak(mContext.getString(R.string.nav_end));
    }

    @Override
    public void unInit() {
        // Uses the static release rather than the instance, ending the shared player for every
        // caller.
        BDTtsPlayer.release();
    }

    @Override
    public void stop() {
        BDTtsPlayer.getInstance().stop();
    }
}

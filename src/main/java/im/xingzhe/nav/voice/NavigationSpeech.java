/*
 * Speaks navigation prompts as text through a WorkoutSpeech that is created and prepared when the
 * object is built. Fixed events speak a localized string resource, while road and step prompts
 * speak the caller-supplied nextRoad text as given. Yaw, setup, yaw-back and keep-going prompts
 * call stop before speaking; arrival and the initial prompt do not. A step change stops first only
 * when isAfter is set.
 */
package im.xingzhe.nav.voice;

import android.content.Context;
import android.text.TextUtils;

import im.xingzhe.R;
import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.util.sound.WorkoutSpeech;

public class NavigationSpeech implements NavVoiceStrategy {
    private final WorkoutSpeech speech;
    private final Context mContext;

    public NavigationSpeech(Context context) {
        this.mContext = context;
        speech = new WorkoutSpeech(context);
        speech.prepare();
    }

    public void speak(String inputText){
        speech.speak(inputText);
    }

    @Override
    public void stop(){
        speech.stop();
    }

    @Override
    public void unInit() {
        speech.close();
    }

    @Override
    public void playYaw(RouteStep routeStep) {
        speech.stop();
        speak(mContext.getString(R.string.nav_yaw_of_route));
    }

    @Override
    public void playArrived() {
        speak(mContext.getString(R.string.nav_end));
    }

    @Override
    public void playSetup(Route route) {
        String start = mContext.getString(R.string.nav_start);
        speech.stop();
        speak(start);
    }
    @Override
    public void playYawBack(RouteStep requestStep, String nextRoad) {
        speech.stop();
        speak(nextRoad);
    }

    @Override
    public void playKeepGoing(RouteStep requestStep, String nextRoad) {
        speech.stop();
        speak(nextRoad);
    }

    @Override
    public void playInitialized(RouteStep lastStep, RouteStep curStep, String nextRoad, double distance, boolean isDistanceIntercept) {
        speak(nextRoad);
    }

    @Override
    public void playStepChanged(RouteStep lastStep, RouteStep curStep, String nextRoad, boolean isAfter, double distance, boolean isDistanceIntercept) {
        // Empty or null road text returns before stop is reached, so a prompt already playing is
        // not cut off for nothing.
        if (TextUtils.isEmpty(nextRoad)) {
            return;
        }
        if (isAfter) {
            speech.stop();
        }
        speak(nextRoad);
    }
}

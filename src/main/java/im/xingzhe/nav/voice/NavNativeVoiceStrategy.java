/*
 * Turns navigation events into sequences of prerecorded sound codes and hands them to the shared
 * SoundPlayer2 instance. Simple events play one fixed code through play. The initial and
 * step-change prompts build a list of the form: about, the spoken distance, after, a -1 pause,
 * then the turn sound. calFormatDistance rounds the distance and getTurnVoice picks the turn sound
 * from the step's maneuver. When no turn sound matches, nothing at all is played for that prompt.
 */
package im.xingzhe.nav.voice;

import android.content.Context;

import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RouteStep;
import im.xingzhe.util.sound.SoundPlayer2;

import java.util.ArrayList;

public class NavNativeVoiceStrategy implements NavVoiceStrategy {
    private Context mContext;
    public NavNativeVoiceStrategy(Context context) {
        mContext = context;
    }

    @Override
    public void playYaw(RouteStep routeStep) {
        play(SoundPlayer2.nav_yaw);
    }

    @Override
    public void playArrived() {
        play(SoundPlayer2.nav_arrived);
    }
    @Override
    public void playSetup(Route route) {
        play(SoundPlayer2.nav_begin);
    }
    @Override
    public void playYawBack(RouteStep routeStep, String nextRoad) {
        play(SoundPlayer2.nav_yaw_back);
    }

    @Override
    public void playKeepGoing(RouteStep requestStep, String straightDirection) {
    }
    @Override
    public void playInitialized(RouteStep requestStep, RouteStep distanceStep, String nextRoad, double distance, boolean isDistanceStep) {
        // Under 10 m the distance is dropped and the prompt starts with the front code. Otherwise,
        // for 57 m the list becomes about, 50, metre, after, pause, before the turn sound is
        // appended.
        ArrayList<Integer> codes = calFormatDistance(distance);
        if (codes == null) {
            codes = new ArrayList<>();
            codes.add(SoundPlayer2.front);
        } else {
            codes.add(0, SoundPlayer2.about);
            codes.add(SoundPlayer2.after);
            // -1 marks a pause between the distance and the direction
            codes.add(-1);
        }
        // The flag chooses the step. If that step's maneuver has no turn sound, the distance list
        // built above is discarded unplayed.
        int direcRes = getTurnVoice(isDistanceStep ? distanceStep : requestStep);
        if (direcRes != -1) {
            codes.add(direcRes);
            SoundPlayer2.getInstance().play(codes);
        }
    }


    @Override
    public void playStepChanged(RouteStep lastStep, RouteStep curStep, String nextRoad, boolean isBehind, double distance, boolean isBehindNextStep) {
        // Same sequence as playInitialized, built from the same distance rules.
        ArrayList<Integer> codes = calFormatDistance(distance);
        if (codes == null) {
            codes = new ArrayList<>();
            codes.add(SoundPlayer2.front);
        } else {
            codes.add(0, SoundPlayer2.about);
            codes.add(SoundPlayer2.after);
            codes.add(-1);
        }
        // Uses curStep when isBehindNextStep is set, otherwise lastStep.
        int direcRes = getTurnVoice(isBehindNextStep ? curStep : lastStep);
        if (direcRes != -1) {
            codes.add(direcRes);
            SoundPlayer2.getInstance().play(codes);
        }
    }

    /**
     * Returns null under 10 m. From 10 to 99 m it rounds down to tens (57 becomes 50), and from
     * 100 to 999 m to hundreds (357 becomes 300), both spoken in metres. From 1000 m it truncates
     * to tenths of a kilometre: 2345 gives 23, then 2.3 km, and 2000 gives the string "2.0".
     */
    private ArrayList<Integer> calFormatDistance(double distance) {
        ArrayList<Integer> codes = new ArrayList<>();
        if (distance <  1000) {
            if (distance < 10) {
                return null;
            } else {
                if (distance < 100) {
                    // The cast applies before the division, so this is integer division that drops
                    // the units digit.
                    distance = (int) distance / 10;
                    distance *= 10;
                } else {
                    distance = (int) distance / 100;
                    distance *= 100;
                }
                SoundPlayer2.parseNumber(codes, String.valueOf((int) distance));
                codes.add(SoundPlayer2.metre);
            }
        } else {
            // Integer division by 100 before dividing by 10.0 keeps exactly one decimal place,
            // truncated rather than rounded.
            double ratio = ((int) distance / 100);
            ratio /= 10.0;
            SoundPlayer2.parseNumber(codes, String.valueOf(ratio));
            codes.add(SoundPlayer2.km);
        }
        return codes;
    }

    /**
     * Maps the step's maneuver string to a turn sound and returns -1 for any string not listed.
     */
    private int getTurnVoice(RouteStep step) {
        String manevSign = step.getManeuver();
        // A switch on a null String throws NullPointerException, so null becomes the empty string,
        // which matches no case.
        manevSign = manevSign == null ? "" : manevSign;
        int direcRes = -1;
        switch (manevSign) {
            case "uturn-left":
                direcRes = SoundPlayer2.direction_uturn_left;
                break;
            case "uturn-right":
                direcRes = SoundPlayer2.direction_uturn_right;
                break;
            case "turn-slight-left":
                direcRes = SoundPlayer2.direction_slight_left;
                break;
            case "turn-slight-right":
                direcRes = SoundPlayer2.direction_slight_right;
                break;
            case "turn-sharp-left":
                direcRes = SoundPlayer2.direction_sharp_left;
                break;
            case "turn-sharp-right":
                direcRes = SoundPlayer2.direction_sharp_right;
                break;
            case "turn-left":
                direcRes = SoundPlayer2.direction_left;
                break;
            case "turn-right":
                direcRes = SoundPlayer2.direction_right;
                break;
            case "straight":
                direcRes = SoundPlayer2.direction_straight;
                break;
            case "roundabout-left":
                direcRes = SoundPlayer2.direction_roundabout_left;
                break;
            case "roundabout-right":
                direcRes = SoundPlayer2.direction_roundabout_right;
                break;
            case "fork-left":
                direcRes = SoundPlayer2.direction_fork_left;
                break;
            case "fork-right":
                direcRes = SoundPlayer2.direction_fork_right;
                break;
            case "merge":
                direcRes = SoundPlayer2.direction_merge;
                break;
            case "ramp-left":
                direcRes = SoundPlayer2.direction_ramp_left;
                break;
            case "ramp-right":
                direcRes = SoundPlayer2.direction_ramp_right;
                break;
        }
        return direcRes;
    }


    @Override
    public void stop() {
        SoundPlayer2.getInstance().stop();
    }

    @Override
    public void unInit() {
        SoundPlayer2.release();
    }

    /**
     * Boxes the ids into a list because SoundPlayer2.play takes a list. A null or empty argument
     * plays nothing.
     */
    private void play(int... resIds) {
        if (resIds == null || resIds.length == 0) {
            return;
        }
        ArrayList<Integer> codes = new ArrayList<>(resIds.length);
        for (int res : resIds) {
            codes.add(res);
        }
        SoundPlayer2.getInstance().play(codes);
    }
}

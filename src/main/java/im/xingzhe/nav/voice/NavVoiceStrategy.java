/*
 * Contract for announcing navigation by voice: leaving and rejoining the route, start, arrival,
 * continuing, initial and step-change prompts, plus stopping playback and releasing resources.
 * Implemented here with prerecorded sounds and with spoken text.
 */
package im.xingzhe.nav.voice;

import im.xingzhe.nav.json.Route;
import im.xingzhe.nav.json.RouteStep;

public interface NavVoiceStrategy {
    void playYaw(RouteStep requestStep);
    void playArrived();
    void playSetup(Route route);
    void playYawBack(RouteStep requestStep, String roadName);
    void playKeepGoing(RouteStep requestStep, String roadName);
    void playInitialized(RouteStep lastStep, RouteStep curStep, String nextRoad, double distance, boolean isDistanceStep);
    void playStepChanged(RouteStep lastStep, RouteStep curStep, String nextRoad, boolean isAfter, double distance, boolean isDistanceIntercept);
    void stop();
    void unInit();
}

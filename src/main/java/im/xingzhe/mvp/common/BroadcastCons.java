/*
 * Holds the broadcast action names, extra key and permission string used for starting, stopping
 * and reporting on sport sessions; the action names share the im.xingzhe.action. prefix.
 */
package im.xingzhe.mvp.common;

public class BroadcastCons {
    public static final String ACTION_PREF = "im.xingzhe.action.";

    /**
     * Extra key only, so it carries no action prefix.
     */
    public static final String ACTION_EXTRA_GPS_STATE = "GPS_LOCATE_STATE";

    public static final String ACTION_COMMAND_START_SPORT = ACTION_PREF+"COMMAND_START_SPORT";
    public static final String ACTION_COMMAND_STOP_SPORT = ACTION_PREF+"COMMAND_STOP_SPORT";

    public static final String ACTION_SPORT_GPS_STATUE = ACTION_PREF+ "SPORT_STATUE";
    public static final String PERMISSION_SPORT_STATUES = "im.xingzhe.sport.statues";
    public static final String ACTION_COMMAND_SPORT_STARTED = ACTION_PREF+"COMMAND_SPORT_STARTED";
    public static final String ACTION_COMMAND_SPORT_STOPED = ACTION_PREF+"COMMAND_SPORT_STOPED";
    public static final String ACTION_CONTINUE_SPORT_FAILED = ACTION_PREF+"CONTINUE_SPORT_FAILED";
}

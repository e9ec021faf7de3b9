/*
 * Intent action strings; both sport actions begin with the ACTION_PREF prefix.
 */
package im.xingzhe.mvp.common;

public class Constants {

    public static final String ACTION_PREF = "im.xingzhe.action.";

    public static final String ACTION_START_SPORT = "im.xingzhe.action.START_SPORT";
    public static final String ACTION_STOP_SPORT = "im.xingzhe.action.STOP_SPORT";
}

/*
 * Fix reports and GPS switches go to strategies that pause or resume GPS.
 */
package im.xingzhe.calc.gps;

public interface GPSSearchStrategy {

    void onGpsStatus(boolean isLocated);

    void onGpsSwitch(boolean on);
}

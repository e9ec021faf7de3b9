/*
 * Read access to a point's latitude, longitude and altitude as doubles.
 */
package im.xingzhe.chart.bean;

public interface IPoint {
    double getLatitude();

    double getLongitude();

    double getAltitude();
}

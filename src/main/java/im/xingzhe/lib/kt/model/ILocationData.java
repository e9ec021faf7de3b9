/*
 * Sensor data carrying a position as latitude, longitude and altitude doubles.
 */
package im.xingzhe.lib.kt.model;

/**
 * 携带位置的数据
 */
public interface ILocationData extends IData {
	double getAltitude();

	double getLatitude();

	double getLongitude();
}

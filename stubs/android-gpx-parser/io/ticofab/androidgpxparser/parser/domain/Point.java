/* Stand-in for android-gpx-parser's Point (io.ticofab.androidgpxparser): a GPX point. */
package io.ticofab.androidgpxparser.parser.domain;

public class Point {
    Double latitude;
    Double longitude;
    Double elevation;
    String time;
    String name;
    String desc;
    String cmt;
    String sym;
    String type;

    public Point(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }
    public Double getElevation() { return elevation; }
    /**
     * Gives the raw time text, where the library gives a parsed Joda DateTime.
     */
    public String getTime() { return time; }
    public String getName() { return name; }
    public String getDesc() { return desc; }
    public String getCmt() { return cmt; }
    public String getSym() { return sym; }
    public String getType() { return type; }
}

package im.xingzhe.nav.sprint;

import java.io.DataOutput;
import java.io.IOException;

/**
 * One entry of a route file's altitude array: the point (latitude and longitude as degrees times
 * 1e6, int32 each) and its altitude in metres (int16), little-endian, 10 bytes.
 */
public class SprintAltitudePoint extends SprintEntity {

    private final double latitude;
    private final double longitude;
    private final short altitude;

    public SprintAltitudePoint(double latitude, double longitude, short altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public short getAltitude() {
        return altitude;
    }

    @Override
    public int size() {
        return 8 + 2;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.write(convertPoint(latitude, longitude));
        output.write(toUInt16(altitude));
    }
}

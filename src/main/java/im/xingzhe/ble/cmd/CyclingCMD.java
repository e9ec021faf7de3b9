/*
 * Decodes and builds cycling telemetry command packets made of type-length-value entries: crank
 * and wheel counters, a GPS fix, a heart-rate byte and a flag byte. decode reads one entry from
 * the start of its argument and recurses on the bytes that follow it. The crank/wheel and GPS
 * payloads are copied into byte arrays and unpacked by the two parse methods into fields and into
 * fresh CyclingData and GPSData objects. encode goes the other way: it writes the two header bytes
 * and then one entry for each type present in the map, in fixed type order.
 */
package im.xingzhe.ble.cmd;

import im.xingzhe.ble.BaseCMD;
import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.lib.devices.bici.model.CyclingData;
import im.xingzhe.lib.devices.bici.model.GPSData;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * description:
 * <p/>
 * header
 * bytes[0]: cmd id   -> value: CyclingCMD.CMD_ID
 * bytes[1]:          -> value: 16
 * <p/>
 * crank and wheel data
 * bytes[2]: type       -> 1
 * bytes[3,4]: length   -> 20
 * <p/>
 * gps data (after crank and wheel data, if present)
 * bytes[25]: type      -> 2
 * bytes[26,27]: length -> 20
 */
public class CyclingCMD extends BaseCMD implements Serializable{

    /**
     * Written as the first byte of every encode result; the no-arg constructor also stores it in
     * cmdId.
     */
    public static final byte CMD_ID = 5;
    /**
     * Fixed payload sizes: encode always declares these lengths, and decode needs at least this
     * many bytes before it parses that entry type.
     */
    public static final short LENGTH_CRANK_WHEEL = 20;
    public static final short LENGTH_GPS = 20;

    /**
     * Entry type codes, used both as the first byte of each entry and as the map keys passed to
     * encode.
     */
    public static final byte TYPE_CRANK_WHEEL = 1;
    public static final byte TYPE_GPS = 2;
    public static final byte TYPE_HEART_RATE = 3;
    public static final byte TYPE_FLAG = 4;

    private int longitude;
    private int latitude;
    private int altitude;
    /**
     * Holds the device's 32-bit time converted by BiciDate, and is the value that toString
     * formats.
     */
    private long timestamp;
    private int speed;
    private short crank;
    private short wheel;
    private int cumCrank;
    private int cumWheel;
    private int duration;
    private int distance;
    private byte heartRate;
    private byte flag;

    /**
     * Raw payload of the last decoded crank/wheel or GPS entry; the parse methods read their
     * values from these arrays.
     */
    private byte[] crankWheelData;
    private byte[] gpsData;

    /**
     * Replaced by a new object each time a matching entry is decoded, and null until the first
     * one.
     */
    private CyclingData cyclingData;
    private GPSData gpsInfo;

    /**
     * Used only by toString to print timestamp as a readable date.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Constructor for building outgoing commands, so cmdId is set here rather than taken from
     * received bytes.
     */
    public CyclingCMD() {
        super();
        cmdId = CMD_ID;
    }

    public CyclingCMD(byte[] datas) {
        super(datas);
    }

    @Override
    public void decode(byte[] datas) {
        // Fewer than 3 bytes cannot hold a type byte plus a 2-byte length; this also ends the
        // recursion once the trailing bytes run out.
        if (datas.length < 3) {
            return;
        }

        ByteBuffer bfDatas = ByteBuffer.wrap(datas);

        byte type = 0;
        type = bfDatas.get();
        // The length is a signed big-endian short, so values above 32767 read as negative; those,
        // and lengths longer than the bytes left, cause the whole call to return, so a payload is
        // only ever read when it fits.
        short length = bfDatas.getShort();
        if (length < 0 || length > bfDatas.remaining()) {
            return;
        }
        // Size of everything after this entry. For a 27-byte input whose length field is 20, this
        // gives 27 - 20 - 3 = 4. The check above guarantees the result is never negative.
        byte[] restDatas = new byte[datas.length - length - 3];

        switch (type) {
            case TYPE_CRANK_WHEEL:
                // A shorter payload is ignored and leaves the earlier values in place. A longer
                // payload still yields only the first 20 bytes.
                if (length >= LENGTH_CRANK_WHEEL) {
                    crankWheelData = new byte[LENGTH_CRANK_WHEEL];
                    bfDatas.get(crankWheelData);
                    parseCrankWheelData();
                }
                break;
            case TYPE_GPS:
                if (length >= LENGTH_GPS) {
                    gpsData = new byte[LENGTH_GPS];
                    bfDatas.get(gpsData);
                    parseGpsData();
                }
                break;
            case TYPE_HEART_RATE:
                if (length >= 1) {
                    heartRate = bfDatas.get();
                }
                break;
            case TYPE_FLAG:
                if (length >= 1) {
                    flag = bfDatas.get();
                }
                break;
            default:
                break;
        }
        // Jumps to the end of this entry however many bytes the case consumed, so unknown types
        // and oversized payloads are skipped cleanly.
        bfDatas.position(3 + length);
        // parse the following entries only if they are all in the buffer
        if (bfDatas.remaining() >= restDatas.length) {
            bfDatas.get(restDatas);
            // Parses the next entry by recursion, one level per entry. Continuing the 27-byte
            // example, the 4 remaining bytes could be type 3, length 1 and one heart-rate byte,
            // which sets heartRate and then stops at the 3-byte check.
            decode(restDatas);
        }
    }

    /**
     * The 20 bytes are laid out big-endian as cumulative wheel (4), cumulative crank (4), crank
     * (2), wheel (2), duration (4) and distance (4). Duration and distance are kept only in fields
     * and are not copied into CyclingData.
     */
    private void parseCrankWheelData() {
        ByteBuffer bfDatas = ByteBuffer.wrap(crankWheelData);

        cumWheel = bfDatas.getInt();
        cumCrank = bfDatas.getInt();

        crank = bfDatas.getShort();
        wheel = bfDatas.getShort();

        duration = bfDatas.getInt();
        distance = bfDatas.getInt();

        CyclingData newCyclingData = new CyclingData();
        newCyclingData.setCrank(crank);
        newCyclingData.setWheel(wheel);
        newCyclingData.setCumulativecrank(cumCrank);
        newCyclingData.setCumulativewheel(cumWheel);

        setCyclingData(newCyclingData);
    }

    /**
     * The 20 bytes are five big-endian ints in this order: longitude, latitude, altitude, device
     * time and speed.
     */
    private void parseGpsData() {
        ByteBuffer bfDatas = ByteBuffer.wrap(gpsData);

        longitude = bfDatas.getInt();
        latitude = bfDatas.getInt();
        altitude = bfDatas.getInt();
        int timestampInt = bfDatas.getInt();
        // The raw device time value goes through BiciDate before it is stored, so timestamp is
        // ready for use with Date.
        timestamp = BiciDate.biciDateToTimestamp(timestampInt);
        speed = bfDatas.getInt();
        GPSData newGpsData = new GPSData();
        newGpsData.setLon(longitude);
        newGpsData.setLat(latitude);
        newGpsData.setAlt(altitude);
        newGpsData.setTimestamp(System.currentTimeMillis());
        newGpsData.setSpeed(speed);
        setGpsInfo(newGpsData);
    }

    @Override
    protected byte[] encode(Map<Byte, Object> map) {
        // 500 bytes is far more than the largest possible output: 2 header bytes plus 23 + 23 + 4
        // + 4 for the four entries, 56 in total.
        ByteBuffer buffer = ByteBuffer.allocate(500);
        // command header
        buffer.put(CyclingCMD.CMD_ID);
        // fixed second header byte
        buffer.put((byte) 16);
        // data type : 1 crank and wheel
        int length = 2;
        // The byte constant is autoboxed to a Byte for the lookup, so the map must use Byte keys;
        // an Integer key of the same value would not match.
        if(map.get(CyclingCMD.TYPE_CRANK_WHEEL) != null){
            buffer.put(CyclingCMD.TYPE_CRANK_WHEEL);
            // crank wheel data length
            buffer.putShort(LENGTH_CRANK_WHEEL);
            // The declared length is always 20 and the counter adds 20, so the caller must pass
            // exactly 20 bytes or the output is cut or mislabelled.
            buffer.put((byte[])map.get(CyclingCMD.TYPE_CRANK_WHEEL));
            length += (3 + LENGTH_CRANK_WHEEL);
        }

        // data type : 2 gps
        if(map.get(CyclingCMD.TYPE_GPS) != null){
            buffer.put(CyclingCMD.TYPE_GPS);
            // gps data length
            buffer.putShort(LENGTH_GPS);
            buffer.put((byte[])map.get(CyclingCMD.TYPE_GPS));
            length += (3 + LENGTH_GPS);
        }

        // data type : 3 heart rate
        if(map.get(CyclingCMD.TYPE_HEART_RATE) != null){
            buffer.put(CyclingCMD.TYPE_HEART_RATE);
            // data length
            buffer.putShort((short) 1);
            // The map value must be a Byte; any other type throws ClassCastException here.
            byte heartRate = (Byte) map.get(CyclingCMD.TYPE_HEART_RATE);
            buffer.put(heartRate);
            length += (3 + 1);
        }

        // data type : 4 flag
        if(map.get(CyclingCMD.TYPE_FLAG) != null){
            buffer.put(CyclingCMD.TYPE_FLAG);
            // data length
            buffer.putShort((short) 1);
            byte flag = (Byte) map.get(CyclingCMD.TYPE_FLAG);
            buffer.put(flag);
            length += (3 + 1);
        }

        // length counts exactly the bytes written, and flip sets the limit to that position, so
        // get copies the whole packet. For example, crank/wheel plus heart rate gives 2 + 23 + 4 =
        // 29 bytes.
        byte[] data = new byte[length];
        buffer.flip();
        buffer.get(data);
        return data;
    }

    @Override
    public String toString() {
        // Prints every decoded field. timestamp is also shown as a formatted date, which is the
        // 1970 epoch when nothing has been decoded.
        return "lon = " + longitude + "\n"
                + " lat = " + latitude + "\n"
                + " timestamp = " + timestamp + "\n"
                + " timeString = " + dateFormat.format(new Date(timestamp)) + "\n"
                + " heartrate = " + heartRate +"\n"
                + " alt = " + altitude + "\n"
                + " speed = " + speed + "\n"
                + " cum_crank = " + cumCrank + "\n"
                + " cum_wheel = " + cumWheel + "\n"
                + " crank = " + crank + "\n"
                + " wheel = " + wheel + "\n"
                + " duration = " + duration + "\n"
                + " distance = " + distance + "\n"
                + " flag = " + flag;
    }

    public GPSData getGpsInfo() {
        return gpsInfo;
    }

    public void setGpsInfo(GPSData gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public byte getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(byte heartRate) {
        this.heartRate = heartRate;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public CyclingData getCyclingData() {
        return cyclingData;
    }

    public void setCyclingData(CyclingData cyclingData) {
        this.cyclingData = cyclingData;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public short getCrank() {
        return crank;
    }

    public void setCrank(short crank) {
        this.crank = crank;
    }

    public short getWheel() {
        return wheel;
    }

    public void setWheel(short wheel) {
        this.wheel = wheel;
    }

    public int getCumCrank() {
        return cumCrank;
    }

    public void setCumCrank(int cumCrank) {
        this.cumCrank = cumCrank;
    }

    public int getCumWheel() {
        return cumWheel;
    }

    public void setCumWheel(int cumWheel) {
        this.cumWheel = cumWheel;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public byte[] getCrankWheelData() {
        return crankWheelData;
    }

    public void setCrankWheelData(byte[] crankWheelData) {
        this.crankWheelData = crankWheelData;
    }

    public byte[] getGpsData() {
        return gpsData;
    }

    public void setGpsData(byte[] gpsData) {
        this.gpsData = gpsData;
    }
}

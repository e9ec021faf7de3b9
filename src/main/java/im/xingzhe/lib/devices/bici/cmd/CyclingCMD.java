/*
 * Carries ride data as command 0x05, whose body is a chain of sub-commands, each an id byte, a
 * big-endian two-byte length and a value. parseBody reads one sub-command per call, stores
 * cycling, location, heart rate or flag values into fields, then recurses on the bytes after it;
 * the location and cycling blocks are unpacked into GPSData and CyclingData objects. encodeCMDBody
 * writes the same layout from a key-to-value map, and parseFlag scans raw bytes for only the flag
 * value.
 */
package im.xingzhe.lib.devices.bici.cmd;

import im.xingzhe.lib.devices.bici.BLECommand;
import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.lib.devices.bici.model.CyclingData;
import im.xingzhe.lib.devices.bici.model.GPSData;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CyclingCMD extends BLECommand implements Serializable {

    /**
     * Sub-command ids serve as the map keys for encodeCMDBody and as the id byte matched in
     * parseBody.
     */
    public static final byte KEY_CYCLING = 0x01;
    public static final byte KEY_LOCATION = 0x02;
    public static final byte KEY_HEARTRATE = 0x03;
    public static final byte KEY_FLAG = 0x04;

    public static final byte COMMAND_ID = 0x05;
    /**
     * Fixed value sizes, 20 bytes each: the location block is five ints, and the cycling block is
     * four ints plus two shorts.
     */
    public static final short LOCATION_LEN = 4 * 5;
    public static final short CYCLING_LEN  = 4 * 5;

    public static final int FLAG_SPORT_STATUS_START = 0;
    public static final int FLAG_SPORT_STATUS_RIDING = 1;
    public static final int FLAG_SPORT_STATUS_STOP = 2;
    public static final int FLAG_SPORT_STATUS_PAUSE = 3;

    private int lon;
    private int lat;
    private long timestamp;
    private byte heartrate;
    private int alt;
    private int speed;
    private int cumulativecrank; //累计踏频
    private int cumulativewheel; //累计轮速
    private short crank;
    private short wheel;
    private int duration;
    private int distance;
    private byte flag;

    private GPSData gpsData;
    private CyclingData cyclingData;

    private byte[] locationDatas;

    private byte[] cyclingDatas;

    /**
     * Used only by toString; SimpleDateFormat formats in the default time zone and is not
     * thread-safe.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Walks the sub-command chain from pos and returns the flag byte as a signed int. It returns
     * -1 when datas is null, pos is out of range, a header or the flag value is cut off, or no
     * flag entry exists. Example: for 03 00 01 48 04 00 01 01 at pos 0, it skips the heart-rate
     * entry to pos 4 and returns datas[7] = 1.
     */
    public static int parseFlag(byte[] datas, int pos) {
        if (datas == null) {
            return -1;
        }
        if (pos < 0 || pos + 2 >= datas.length) {
            return -1;
        }
        byte subCommandId = datas[pos];
        // The length is read unsigned, so pos only moves forward, and the recursion ends once a
        // three-byte header no longer fits.
        int subCommandLen = ((datas[pos + 1] & 0xff) << 8) | (datas[pos + 2] & 0xff);
        if (subCommandId == KEY_FLAG) {
            if (pos + 3 >= datas.length) {
                return -1;
            }
            return datas[pos + 3];
        }
        return parseFlag(datas, pos + subCommandLen + 3);
    }

    public CyclingCMD() {
        commandId = 0x05;
    }

    public CyclingCMD(byte[] cmdBytes) {
        super(cmdBytes);
    }

    /**
     * Expects locationDatas to hold 20 bytes, read as big-endian lon, lat, alt, device date and
     * speed. The date goes through BiciDate into timestamp, while the GPSData built here is
     * stamped with the current system time.
     */
    private void parseLocationDatas() {
        ByteBuffer buffer = ByteBuffer.wrap(locationDatas);

        lon = buffer.getInt();
        lat = buffer.getInt();
        alt = buffer.getInt();
        timestamp = BiciDate.biciDateToTimestamp(buffer.getInt());
        speed = buffer.getInt();
        GPSData gpsData = new GPSData();
        gpsData.setLon(lon);
        gpsData.setLat(lat);
        gpsData.setAlt(alt);
        gpsData.setTimestamp(System.currentTimeMillis());
        gpsData.setSpeed(speed);
        setGpsData(gpsData);
    }

    /**
     * Expects cyclingDatas to hold 20 bytes: cumulative wheel and crank ints, crank and wheel
     * shorts, then duration and distance ints. Duration and distance stay only in this object's
     * fields; the CyclingData receives the other four values.
     */
    private void parseCyclingDatas() {
        ByteBuffer buffer = ByteBuffer.wrap(cyclingDatas);

        cumulativewheel = buffer.getInt();
        cumulativecrank = buffer.getInt();
        crank = buffer.getShort();
        wheel = buffer.getShort();
        duration = buffer.getInt();
        distance = buffer.getInt();

        CyclingData cyclingData = new CyclingData();
        cyclingData.setCrank(crank);
        cyclingData.setWheel(wheel);
        cyclingData.setCumulativecrank(cumulativecrank);
        cyclingData.setCumulativewheel(cumulativewheel);

        setCyclingData(cyclingData);
    }

    @Override
    public void parseBody(byte[] body) {
        // Fewer than three bytes cannot hold a sub-command header; this check also ends the
        // recursion on an empty remainder.
        if (body.length < 3) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(body);
        byte subCmdId = buffer.get();
        short subcmdLength = buffer.getShort();
        // A negative length (top bit set) or one that runs past the end drops the rest of the
        // body. Otherwise otherDatas is sized to exactly the bytes after this sub-command.
        if (subcmdLength < 0 || subcmdLength > buffer.remaining()) {
            return;
        }
        byte[] otherDatas = new byte[body.length - subcmdLength - 3];

        // The cycling and location cases read a fixed 20 bytes whatever the declared length.
        // Afterwards the buffer is moved to 3 + subcmdLength, so an unknown id is skipped whole.
        // Example: for 03 00 01 48 04 00 01 02, heartrate is set to 72, then the call recurses on
        // 04 00 01 02 and sets flag to 2.
        switch (subCmdId) {
            case KEY_CYCLING:
                if (buffer.remaining() < CYCLING_LEN) {
                    return;
                }
                cyclingDatas = new byte[CYCLING_LEN];
                buffer.get(cyclingDatas);
                parseCyclingDatas();
                break;
            case KEY_LOCATION:
                if (buffer.remaining() < LOCATION_LEN) {
                    return;
                }
                locationDatas = new byte[LOCATION_LEN];
                buffer.get(locationDatas);
                parseLocationDatas();
                break;
            case KEY_HEARTRATE:
                if (!buffer.hasRemaining()) {
                    return;
                }
                heartrate = buffer.get();
                break;
            case KEY_FLAG:
                if (!buffer.hasRemaining()) {
                    return;
                }
                flag = buffer.get();
                break;
        }

        ((Buffer) buffer).position(3 + subcmdLength);
        if (buffer.remaining() < otherDatas.length) {
            return;
        }
        buffer.get(otherDatas);
        parseBody(otherDatas);
    }

    public int getAlt() {
        return alt;
    }

    public short getCrank() {
        return crank;
    }

    public int getCumulativecrank() {
        return cumulativecrank;
    }

    public int getCumulativewheel() {
        return cumulativewheel;
    }

    public CyclingData getCyclingData() {
        return cyclingData;
    }

    public byte[] getCyclingDatas() {
        return cyclingDatas;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public byte getFlag() {
        return flag;
    }

    public GPSData getGpsData() {
        return gpsData;
    }

    public byte getHeartrate() {
        return heartrate;
    }

    public int getLat() {
        return lat;
    }

    public byte[] getLocationDatas() {
        return locationDatas;
    }

    public int getLon() {
        return lon;
    }

    public int getSpeed() {
        return speed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public short getWheel() {
        return wheel;
    }

    public void setAlt(int alt) {
        this.alt = alt;
    }

    public void setCrank(short crank) {
        this.crank = crank;
    }

    public void setCumulativecrank(int cumulativecrank) {
        this.cumulativecrank = cumulativecrank;
    }

    public void setCumulativewheel(int cumulativewheel) {
        this.cumulativewheel = cumulativewheel;
    }

    public void setCyclingData(CyclingData cyclingData) {
        this.cyclingData = cyclingData;
    }

    public void setCyclingDatas(byte[] cyclingDatas) {
        this.cyclingDatas = cyclingDatas;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setGpsData(GPSData gpsData) {
        this.gpsData = gpsData;
    }

    public void setHeartrate(byte heartrate) {
        this.heartrate = heartrate;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public void setLocationDatas(byte[] locationDatas) {
        this.locationDatas = locationDatas;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWheel(short wheel) {
        this.wheel = wheel;
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> map) {
        // Starts at 2 for the command id and the 0x10 byte; each sub-command then adds 3 header
        // bytes plus its value.
        int cmd_len = 2;
        ByteBuffer buffer = ByteBuffer.allocate(500);

        buffer.put(COMMAND_ID);
        buffer.put((byte)0x10);

        // Entries are written in the fixed order cycling, location, heart rate, flag, regardless
        // of map order. Cycling and location values must be byte arrays of exactly 20 bytes,
        // because the header and cmd_len use the constant rather than the array length.
        if (map.get(KEY_CYCLING) != null) {
            buffer.put(KEY_CYCLING);
            buffer.putShort(CYCLING_LEN);
            buffer.put((byte[])map.get(KEY_CYCLING));
            cmd_len += CYCLING_LEN + 3;
        }
        if (map.get(KEY_LOCATION) != null) {
            buffer.put(KEY_LOCATION);
            buffer.putShort(LOCATION_LEN);
            buffer.put((byte[])map.get(KEY_LOCATION));
            cmd_len += LOCATION_LEN + 3;
        }
        // Heart rate and flag values must be boxed Byte, or the cast from Object throws
        // ClassCastException. Example: with only these two keys, the body is 2 + 4 + 4 = 10 bytes.
        if (map.get(KEY_HEARTRATE) != null) {
            buffer.put(KEY_HEARTRATE);
            buffer.putShort((short)1);
            buffer.put((byte)map.get(KEY_HEARTRATE));
            cmd_len += 4;
        }
        if (map.get(KEY_FLAG) != null) {
            buffer.put(KEY_FLAG);
            buffer.putShort((short)1);
            buffer.put((byte)map.get(KEY_FLAG));
            cmd_len += 4;
        }
        // flip sets the limit to the bytes written and rewinds, so get copies the first cmd_len
        // bytes of the 500-byte buffer.
        byte[] cmd = new byte[cmd_len];
        ((Buffer) buffer).flip();
        buffer.get(cmd);
        return cmd;
    }

    @Override
    public String toString() {
        return "lon = " + lon + "\n" +
                " lat = " + lat + "\n" +
                " timestamp = " + timestamp + "\n" +
                " timeString = " + format.format(new Date(timestamp)) + "\n" +
                " heartrate = " + heartrate + "\n" +
                " alt = " + alt + "\n" +
                " speed = " + speed + "\n" +
                " cum_crank = " + cumulativecrank + "\n" +
                " cum_wheel = " + cumulativewheel + "\n" +
                " crank = " + crank + "\n" +
                " wheel = " + wheel + "\n" +
                " duration = " + duration + "\n" +
                " distance = " + distance + "\n" +
                " flag = " + flag;
    }
}

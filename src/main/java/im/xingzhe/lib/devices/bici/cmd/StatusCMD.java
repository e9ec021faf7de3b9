/*
 * Builds and reads the status message of command 0x06, using entries of a key byte, a two-byte
 * big-endian length and a value. encodeCMDBody writes the command id, a fixed byte 16, and one
 * entry for each handled key present in the map, always in the same key order. parseBody reads one
 * entry per recursive call into a field. A location entry is also decoded by parseLocationDatas
 * into longitude, latitude, altitude, device time, timestamp and speed, which the getters expose
 * with the other last-parsed values.
 */
package im.xingzhe.lib.devices.bici.cmd;

import im.xingzhe.lib.devices.bici.BLECommand;
import im.xingzhe.lib.devices.bici.BiciDate;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public class StatusCMD extends BLECommand implements Serializable {

    public static final byte COMMAND_ID = (byte) 0x06;

    //全部状态KEY
    public static final byte KEY_STATUS = (byte) 0x01;
    //GPS状态
    public static final byte KEY_GPS = (byte) 0x02;
    //GSM状态
    public static final byte KEY_GSM = (byte) 0x03;
    //头灯、尾灯
    public static final byte KEY_LIGHT = (byte) 0x04;
    //蜂鸣器
    public static final byte KEY_SOUND = (byte) 0x05;
    //报警
    public static final byte KEY_ALARM = (byte) 0x06;
    //Battery（电池电量）
    public static final byte KEY_BATTERY = (byte) 0x07;
    //锁（电子锁状态）
    public static final byte KEY_LOCK = (byte) 0x08;
    //位置数据
    public static final byte KEY_LOCATION = (byte) 0x09;

    //GPS 信号状态
    public static final byte KEY_GPS_SIGN = (byte) 0x0A;

    public static final byte STATE_ALL = (byte) 0x01;
    public static final byte STATE_LOCATION = (byte) 0x02;

    /**
     * A location value is five 4-byte ints (longitude, latitude, altitude, device time and speed),
     * so 5 × 4 = 20 bytes.
     */
    public static final short LOCATION_LEN = 20;

    private byte status;//全部状态
    private byte gps;//GPS状态
    private byte gsm;//GSM状态
    private byte[] light;//头灯尾灯
    private byte sound;//蜂鸣器
    private byte alarm;//报警
    private byte battery;//电池电量
    private byte lock;//电子锁状态
    /**
     * Raw location bytes as received; they are decoded into lon, lat, alt, biciTime, timestamp and
     * speed only when at least LOCATION_LEN bytes arrived.
     */
    private byte[] location;//位置数据
    private byte gpsSign;//GPS信号状态


    private int lon;//经度
    private int lat;//纬度
    private float alt;//海拔
    private float speed;//速度
    private long timestamp;//时间戳
    /**
     * Device time as an unsigned 32-bit value, printed by toString next to the converted
     * timestamp.
     */
    private long biciTime;


    public StatusCMD(byte[] cmd) {
        super(cmd);
    }

    public StatusCMD() {
        commandId = COMMAND_ID;
    }

    /**
     * Needs location to hold at least 20 bytes. lon and lat stay ints; alt and speed become floats
     * with no scaling, and a float keeps 24 bits, so magnitudes above 16777216 round (16777217
     * becomes 16777216).
     */
    private void parseLocationDatas() {
        // Reads sequentially from offset 0 in big-endian order, 4 bytes per value.
        ByteBuffer buffer = ByteBuffer.wrap(location);
        lon = buffer.getInt();
        lat = buffer.getInt();
        alt = buffer.getInt();
        int time = buffer.getInt();
        // The mask keeps the raw time unsigned: an int of -1 becomes 4294967295 rather than a
        // negative long.
        biciTime = time & 0xFFFFFFFFL;
        // BiciDate converts the signed int, not the masked long.
        timestamp = BiciDate.biciDateToTimestamp(time);
        speed = buffer.getInt();
    }


    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> keyDatas) {
        // put throws BufferOverflowException once the entries written pass 498 bytes, since the 2
        // header bytes also take space.
        ByteBuffer buffer = ByteBuffer.allocate(500);
        buffer.put(COMMAND_ID);
        buffer.put((byte) 16);
        int cmdBodyLen = 0;
        if (keyDatas.get(KEY_STATUS) != null) {
            buffer.put(KEY_STATUS);
            buffer.putShort((short) 1);
            // A (byte) cast on an Object unboxes a Byte, so a value stored as an Integer throws
            // ClassCastException; the same holds for each single-byte key below.
            buffer.put((byte) keyDatas.get(KEY_STATUS));
            cmdBodyLen += 3;
            cmdBodyLen += 1;

        }


        if (keyDatas.get(KEY_GPS) != null) {
            buffer.put(KEY_GPS);
            buffer.putShort((short) 1);
            buffer.put((byte) keyDatas.get(KEY_GPS));
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }

        if (keyDatas.get(KEY_GSM) != null) {
            buffer.put(KEY_GSM);
            buffer.putShort((short) 1);
            buffer.put((byte) keyDatas.get(KEY_GSM));
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }
        if (keyDatas.get(KEY_LIGHT) != null) {
            buffer.put(KEY_LIGHT);
            // Light has a variable length: the array's own length is written and counted.
            byte[] light = (byte[]) keyDatas.get(KEY_LIGHT);
            buffer.putShort((short) light.length);
            buffer.put(light);
            cmdBodyLen += light.length;
            cmdBodyLen += 3;
        }


        if (keyDatas.get(KEY_SOUND) != null) {
            buffer.put(KEY_SOUND);
            buffer.putShort((short) 1);
            buffer.put(((byte) keyDatas.get(KEY_SOUND)));
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }
        if (keyDatas.get(KEY_ALARM) != null) {
            buffer.put(KEY_ALARM);
            buffer.putShort((short) 1);
            buffer.put(((byte) keyDatas.get(KEY_ALARM)));
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }

        if (keyDatas.get(KEY_BATTERY) != null) {
            buffer.put(KEY_BATTERY);
            buffer.putShort((short) 1);
            buffer.put((byte) keyDatas.get(KEY_BATTERY));
            cmdBodyLen += 3;
            cmdBodyLen += 1;

        }
        if (keyDatas.get(KEY_LOCK) != null) {
            buffer.put(KEY_LOCK);
            buffer.putShort((short) 1);
            buffer.put((byte) keyDatas.get(KEY_LOCK));
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }
        if (keyDatas.get(KEY_LOCATION) != null) {
            buffer.put(KEY_LOCATION);
            byte[] locationB = (byte[]) keyDatas.get(KEY_LOCATION);
            // The declared and counted length is always 20, so the array must hold exactly 20
            // bytes for the returned array to match what was written.
            buffer.putShort(LOCATION_LEN);
            buffer.put(locationB);
            cmdBodyLen += 3;
            cmdBodyLen += LOCATION_LEN;
        }

        if (keyDatas.get(KEY_GPS_SIGN) != null) {
            buffer.put(KEY_GPS_SIGN);
            buffer.putShort((short) 1);
            buffer.put(((byte) keyDatas.get(KEY_GPS_SIGN)));
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }
        // Two header bytes plus the counted entries. Example: only KEY_BATTERY with value 80 gives
        // 06 10 07 00 01 50, which is 6 bytes.
        byte[] cmd = new byte[2 + cmdBodyLen];
        ((Buffer) buffer).flip();
        buffer.get(cmd);
        return cmd;
    }

    public byte getAlarm() {
        return alarm;
    }

    public float getAlt() {
        return alt;
    }

    public byte getBattery() {
        return battery;
    }

    public byte getGps() {
        return gps;
    }

    public byte getGpsSign() {
        return gpsSign;
    }

    public byte getGsm() {
        return gsm;
    }

    public int getLat() {
        return lat;
    }

    /**
     * Returns the array parseBody stored, not a copy, so a caller's changes are seen by this
     * object.
     */
    public byte[] getLight() {
        return light;
    }

    /**
     * The same array parseLocationDatas decoded, not a copy.
     */
    public byte[] getLocation() {
        return location;
    }

    public byte getLock() {
        return lock;
    }

    public int getLon() {
        return lon;
    }

    public byte getSound() {
        return sound;
    }

    public float getSpeed() {
        return speed;
    }

    public byte getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void parseBody(byte[] cmd_body) {

        // Under 3 bytes no key and length fit; this also ends the recursion on an empty remainder.
        if (cmd_body.length < 3)
            return;

        ByteBuffer buffer = ByteBuffer.wrap(cmd_body);
        byte key = buffer.get();
        short value_len = buffer.getShort();
        // A negative length (32768 or more on the wire) or one past the end stops parsing and
        // drops this entry and the rest.
        if (value_len < 0 || value_len > buffer.remaining())
            return;
        // Holds the bytes after this entry for the recursive call: a 10-byte body that starts with
        // a 1-byte entry leaves 10 - 1 - 3 = 6.
        byte[] value = new byte[cmd_body.length - value_len - 3];
        switch (key) {
            case KEY_STATUS:
                if (value_len >= 1)
                    status = buffer.get();
                break;
            case KEY_GPS:
                if (value_len >= 1)
                    gps = buffer.get();
                break;
            case KEY_GSM:
                if (value_len >= 1)
                    gsm = buffer.get();
                break;
            case KEY_LIGHT:
                // Stored at whatever length arrived, including zero.
                light = new byte[value_len];
                buffer.get(light);
                break;
            case KEY_SOUND:
                if (value_len >= 1)
                    sound = buffer.get();
                break;
            case KEY_ALARM:
                if (value_len >= 1)
                    alarm = buffer.get();
                break;
            case KEY_BATTERY:
                if (value_len >= 1)
                    battery = buffer.get();
                break;
            case KEY_LOCK:
                if (value_len >= 1)
                    lock = buffer.get();
                break;
            case KEY_LOCATION:
                location = new byte[value_len];
                buffer.get(location);
                // A shorter location still replaces location, but lon, lat, alt, the times and
                // speed keep their previous values.
                if (value_len >= LOCATION_LEN)
                    parseLocationDatas();
                break;
            case KEY_GPS_SIGN:
                if (value_len >= 1)
                    gpsSign = buffer.get();
                break;


        }
        ((Buffer) buffer).position(3 + value_len);
        buffer.get(value);
        // The recursion depth equals the number of entries in the body.
        parseBody(value);
    }

    public void setGpsSign(byte gpsSign) {
        this.gpsSign = gpsSign;
    }

    @Override
    public String toString() {
        // Light and the raw location bytes are left out; lon and lat print as their raw ints.
        String result = "status = " + status
                + "\n gps = " + gps
                + "\n gsm = " + gsm
                + "\n sound = " + sound
                + "\n alarm = " + alarm
                + "\n battery = " + battery
                + "\n lock = " + lock
                + "\n lon = " + lon
                + "\n lat = " + lat
                + "\n alt = " + alt
                + "\n biciTime = " + biciTime
                + "\n timeStamp = " + timestamp
                + "\n timeString = " + BiciDate.getFormatDate(1, timestamp)
                + "\n speed = " + speed
                + "\n gpsSign = " + gpsSign;
        return result;
    }
}

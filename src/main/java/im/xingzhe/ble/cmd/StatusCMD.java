/*
 * Encodes and decodes the status command with the same attribute layout as the settings command: a
 * one-byte type, a two-byte big-endian length and a value. parse decodes one attribute into its
 * field and recurses on the remaining bytes. A GPS data attribute also triggers publishGpsData,
 * which splits the value into position, altitude, time and speed and posts a GPSData object
 * through EventBusHelper. encode writes a two-byte header, then each attribute present in the map
 * in a fixed order, and returns only the written bytes.
 */
package im.xingzhe.ble.cmd;

import im.xingzhe.ble.BaseCMD;
import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.lib.devices.bici.model.GPSData;
import im.xingzhe.util.EventBusHelper;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 骑行台状态
 */
public class StatusCMD extends BaseCMD implements Serializable {

    /**
     * First header byte written by encode.
     */
    public static final byte TYPE_STATUS = 6;

    //默认，同时作为主机状态属性
    public static final byte SUBTYPE_DEFAULT = 1;


    //GPS状态
    public static final byte ATTR_GPS = 2;

    //GSM状态
    public static final byte ATTR_GSM = 3;

    //负载数据
    public static final byte ATTR_PAYLOAD = 4;

    //声音模块开关
    public static final byte ATTR_SOUND = 5;

    //报警器开关
    public static final byte ATTR_ALARM = 6;

    //电池供电状态
    public static final byte ATTR_BATTERY = 7;

    //车锁状态
    public static final byte ATTR_LOCK = 8;

    public static final byte ATTR_GPS_DATA = 9;

    /**
     * Five four-byte ints: longitude, latitude, altitude, device time and speed. publishGpsData
     * needs at least this many bytes, and encode always declares this length.
     */
    public static final short GPS_DATA_LENGTH = 5 * 4;

    /**
     * One-byte attribute, decoded into gpsSign.
     */
    public static final byte ATTR_GPS_SIGN = 0x0A;


    public static final byte VALUE_ONE = 1;

    public static final byte VALUE_TWO = 2;
    private byte status;
    private byte gps;
    private byte gsm;

    private byte[] payload;
    private byte sound;
    private byte alarm;
    private byte battery;
    private byte lock;

    /**
     * Raw ints from the GPS data value, passed to GPSData without any scaling here.
     */
    private int lon;
    private int lat;
    private float alt;
    /**
     * Device time as an unsigned 32-bit value, kept in a long so it never shows as negative.
     */
    private long biciTime;
    /**
     * biciTime converted by BiciDate; this is the timestamp handed to GPSData.
     */
    private long timeStamp;
    private float speed;
    private byte[] gpsData;
    private byte gpsSign;

    public StatusCMD() {
        cmdType = TYPE_STATUS;
    }

    public StatusCMD(byte[] data) {
        super(data);
    }

    /**
     * Same recursive walk as the settings command. It reads the type and length, and stops on a
     * negative or oversized length without touching later attributes. Otherwise it decodes the
     * value, jumps to the attribute's end and recurses on what is left. For example, 01 00 01 02
     * 07 00 01 64 sets status to 2 and then battery to 100.
     */
    @Override
    public void parse(byte[] data) {
        if (data.length >= 3) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            int subCMDLength = 0;
            byte subCMDType;
            short subCMDValueLength;
            subCMDType = buffer.get();
            subCMDValueLength = buffer.getShort();
            if (subCMDValueLength < 0 || subCMDValueLength > buffer.remaining()) {
                return;
            }
            // Full attribute size: type byte, two length bytes and the value.
            subCMDLength += (subCMDValueLength + 1 + 2);

            byte[] leftBs = new byte[data.length - subCMDLength];

            switch (subCMDType) {
                case SUBTYPE_DEFAULT: {
                    status = buffer.get();
                }
                break;
                case ATTR_GPS: {
                    gps = buffer.get();
                }
                break;
                case ATTR_GSM: {
                    gsm = buffer.get();
                }
                break;
                case ATTR_PAYLOAD: {
                    // Keeps the whole value, whatever its length, as a new array.
                    payload = new byte[subCMDValueLength];
                    buffer.get(payload);
                }
                break;
                case ATTR_SOUND: {
                    sound = buffer.get();
                }
                break;
                case ATTR_ALARM: {
                    alarm = buffer.get();
                }
                break;
                case ATTR_BATTERY: {
                    battery = buffer.get();
                }
                break;
                case ATTR_LOCK: {
                    lock = buffer.get();
                }
                break;
                case ATTR_GPS_DATA: {
                    gpsData = new byte[subCMDValueLength];
                    buffer.get(gpsData);
                    // Posts an event for each GPS data attribute parsed, but only when the value
                    // holds at least 20 bytes.
                    publishGpsData();
                }
                break;
                case ATTR_GPS_SIGN: {
                    gpsSign = buffer.get();
                }
                break;
            }
            ((Buffer) buffer).position(subCMDLength);
            // Unknown types, and any value bytes a case did not read, are passed over because the
            // position was set to the attribute's end.
            buffer.get(leftBs);
            parse(leftBs);
        }
    }

    /**
     * Reads the five ints in order from the start of gpsData; bytes after the first 20 are
     * ignored. A shorter value returns before touching any field or posting anything.
     */
    private void publishGpsData() {
        if (gpsData.length < GPS_DATA_LENGTH) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(gpsData);
        // lon and lat stay ints; alt and speed become floats with no scaling, e.g. 1234 becomes
        // 1234.0.
        this.lon = buffer.getInt();
        this.lat = buffer.getInt();
        this.alt = buffer.getInt();
        // The mask keeps the 32 bits unsigned; for example, an int of -1 becomes 4294967295 rather
        // than -1.
        biciTime = (long) buffer.getInt() & 0xffffffffL;
        // Casting back to int hands BiciDate the same 32 bits that were read.
        this.timeStamp = BiciDate.biciDateToTimestamp((int) biciTime);
        this.speed = buffer.getInt();

        // This local shadows the gpsData field from here on. alt and speed are cast back to int,
        // so the event carries the raw values read.
        GPSData gpsData = new GPSData();
        gpsData.setLon(this.lon);
        gpsData.setLat(this.lat);
        gpsData.setAlt((int) this.alt);
        gpsData.setTimestamp(this.timeStamp);
        gpsData.setSpeed((int) this.speed);

        // Posting is a side effect of parse, so decoding the same bytes twice posts twice.
        EventBusHelper.getInstance().post(gpsData);
    }


    /**
     * Multi-line dump of the decoded fields. The time appears both as the raw timestamp and
     * formatted by BiciDate; the payload and gpsData bytes are left out.
     */
    @Override
    public String toString() {
        return "status = " + status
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
                + "\n timeStamp = " + timeStamp
                + "\n timeString = " + BiciDate.getFormatDate(1, timeStamp)
                + "\n speed = " + speed
                + "\n gpsSign = " + gpsSign;
    }

    /**
     * Builds a status packet from attributes keyed by Byte type constants; each one-byte value
     * must be a Byte. For example, only the battery attribute set to 50 gives 06 10 07 00 01 32.
     */
    @Override
    protected byte[] encode(Map<Byte, Object> cmdAttrs) {
        int length = 0;
        byte[] bs;
        ByteBuffer buffer = ByteBuffer.allocate(500);
        buffer.put(TYPE_STATUS);
        buffer.put((byte) 16);
        length += 2;
        if (cmdAttrs.get(SUBTYPE_DEFAULT) != null) {
            buffer.put(SUBTYPE_DEFAULT);
            buffer.putShort((short) 1);
            buffer.put((Byte) cmdAttrs.get(SUBTYPE_DEFAULT));
            length += (1 + 2 + 1);
        }
        if (cmdAttrs.get(ATTR_GPS) != null) {
            buffer.put(ATTR_GPS);
            buffer.putShort((short) 1);
            buffer.put((Byte) cmdAttrs.get(ATTR_GPS));
            length += (1 + 2 + 1);
        }
        if (cmdAttrs.get(ATTR_GSM) != null) {
            buffer.put(ATTR_GSM);
            buffer.putShort((short) 1);
            buffer.put((Byte) cmdAttrs.get(ATTR_GSM));
            length += (1 + 2 + 1);
        }
        if (cmdAttrs.get(ATTR_PAYLOAD) != null) {
            buffer.put(ATTR_PAYLOAD);
            byte[] payload = (byte[]) cmdAttrs.get(ATTR_PAYLOAD);
            // The declared length is the array's actual size, so any payload that fits in a short
            // and in the buffer is framed correctly.
            buffer.putShort((short) payload.length);
            buffer.put(payload);
            length += (1 + 2);
            length += payload.length;
        }

        if (cmdAttrs.get(ATTR_SOUND) != null) {
            buffer.put(ATTR_SOUND);
            buffer.putShort((short) 1);
            buffer.put((Byte) cmdAttrs.get(ATTR_SOUND));
            length += (1 + 2 + 1);
        }

        if (cmdAttrs.get(ATTR_ALARM) != null) {
            buffer.put(ATTR_ALARM);
            buffer.putShort((short) 1);
            buffer.put((Byte) cmdAttrs.get(ATTR_ALARM));
            length += (1 + 2 + 1);
        }

        if (cmdAttrs.get(ATTR_BATTERY) != null) {
            buffer.put(ATTR_BATTERY);
            buffer.putShort((short) 1);
            buffer.put((Byte) cmdAttrs.get(ATTR_BATTERY));
            length += (1 + 2 + 1);
        }

        if (cmdAttrs.get(ATTR_LOCK) != null) {
            buffer.put(ATTR_LOCK);
            buffer.putShort((short) 1);
            buffer.put((Byte) cmdAttrs.get(ATTR_LOCK));
            length += (1 + 2 + 1);
        }

        if (cmdAttrs.get(ATTR_GPS_DATA) != null) {
            buffer.put(ATTR_GPS_DATA);
            byte[] gpsData = (byte[]) cmdAttrs.get(ATTR_GPS_DATA);
            // The length is always declared and counted as 20. The array must therefore hold
            // exactly 20 bytes, in publishGpsData's layout, for the returned bytes to match what
            // was written.
            buffer.putShort(GPS_DATA_LENGTH);
            buffer.put(gpsData);
            length += (1 + 2);
            length += GPS_DATA_LENGTH;
        }

        if (cmdAttrs.get(ATTR_GPS_SIGN) != null) {
            buffer.put(ATTR_GPS_SIGN);
            buffer.putShort((short) (1));
            buffer.put((Byte) cmdAttrs.get(ATTR_GPS_SIGN));
            length += (1 + 2 + 1);
        }
        // flip limits reading to what was written; length must equal that count for the copy to
        // return the packet exactly.
        bs = new byte[length];
        ((Buffer) buffer).flip();
        buffer.get(bs);
        return bs;
    }


    public byte getStatus() {
        return status;
    }

    public byte getGps() {
        return gps;
    }

    public byte getGsm() {
        return gsm;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte getSound() {
        return sound;
    }

    public byte getAlarm() {
        return alarm;
    }

    public byte getBattery() {
        return battery;
    }

    public byte getLock() {
        return lock;
    }

    public int getLon() {
        return lon;
    }

    public int getLat() {
        return lat;
    }

    /**
     * The raw altitude int as a float; zero until GPS data of at least 20 bytes is parsed.
     */
    public float getAlt() {
        return alt;
    }

    /**
     * The converted device time from the last complete GPS data attribute.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public float getSpeed() {
        return speed;
    }

    public byte[] getGpsData() {
        return gpsData;
    }

    public byte getGpsSign() {
        return gpsSign;
    }

    /**
     * The only setter; it overwrites the value parse stored from a GPS sign attribute.
     */
    public void setGpsSign(byte gpsSign) {
        this.gpsSign = gpsSign;
    }
}

/*
 * Encodes and decodes the status command body, a chain of key–length–value entries made of a
 * one-byte key, a big-endian two-byte length and the value. parseBody handles one entry per
 * recursive call and stores one-byte states, the light bytes and the location bytes in fields. A
 * location of at least 20 bytes is also split into position, altitude, time and speed, and a
 * GPSData built from those values is posted on the shared BusProvider bus. encodeCMDBody writes a
 * two-byte header, then one entry for each non-null map value in a fixed key order.
 */
package im.xingzhe.devices.ble.cmd;

import im.xingzhe.devices.ble.BLECommand;
import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.lib.devices.bici.model.GPSData;
import im.xingzhe.util.BusProvider;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 状态相关
 */
public class StatusCMD extends BLECommand implements Serializable{

    public static final byte COMMAND_ID = 0x06;

    public static final byte STATE_ALL = 0x01;
    public static final byte STATE_LOCATION = 0x02;

    public static final byte KEY_STATUS = 0x01;
    public static final byte KEY_GPS = 0x02;
    public static final byte KEY_GSM = 0x03;
    public static final byte KEY_LIGHT = 0x04;
    public static final byte KEY_SOUND = 0x05;
    public static final byte KEY_ALARM = 0x06;
    public static final byte KEY_BATTERY = 0x07;
    public static final byte KEY_LOCK = 0x08;
    public static final byte KEY_LOCATION = 0x09;
    public static final byte KEY_GPS_SIGN = 0x0A;

    /**
     * Size of a full location value, five 4-byte ints; a shorter location entry is stored but not
     * split into fields.
     */
    public static final short LOCATION_LEN = 20;

    private byte status;
    private byte gps;
    private byte gsm;
    private byte[] light;
    private byte sound;
    private byte alarm;
    private byte battery;
    private byte lock;
    private byte[] location;

    private int lon;
    private int lat;
    private float alt;
    /**
     * Raw 32-bit time from the location value, widened as unsigned so values with the top bit set
     * stay positive.
     */
    private long biciTime;//BiciDate
    private long timestamp;//UTC timestamp
    private float speed;

    private byte gpsSign; //GPS信号强度

    public StatusCMD() {
        commandId = COMMAND_ID;
    }

    public StatusCMD(byte[] bodyDatas){
        super(bodyDatas);
    }

    @Override
    public void parseBody(byte[] bodyDatas) {
        // An array under 3 bytes, including the empty remainder after the last entry, ends the
        // recursion.
        if(bodyDatas.length >= 3){
            //解析固定的
            ByteBuffer buffer = ByteBuffer.wrap(bodyDatas);
            byte key;
            short len;
            key = buffer.get();
            len = buffer.getShort();
            // A negative or overlong length stops parsing of this entry and of every later entry.
            if (len < 0 || len > bodyDatas.length - 3) {
                return;
            }
            // For example, 10 bytes with len 4 leave 10 - 4 - 3 = 3 bytes, exactly one more entry
            // header.
            byte[] remain = new byte[bodyDatas.length-len-3];
            // Keys without a case leave every field unchanged; the position reset below skips
            // their bytes.
            switch (key){
                case KEY_STATUS:
                    if (len >= 1) {
                        status = buffer.get();
                    }
                    break;
                case KEY_GPS:
                    if (len >= 1) {
                        gps = buffer.get();
                    }
                    break;
                case KEY_GSM:
                    if (len >= 1) {
                        gsm = buffer.get();
                    }
                    break;
                case KEY_LIGHT:
                    // Keeps all len bytes, so a zero-length entry gives an empty array.
                    light = new byte[len];
                    buffer.get(light);
                    break;
                case KEY_SOUND:
                    if (len >= 1) {
                        sound = buffer.get();
                    }
                    break;
                case KEY_ALARM:
                    if (len >= 1) {
                        alarm = buffer.get();
                    }
                    break;
                case KEY_BATTERY:
                    if (len >= 1) {
                        battery = buffer.get();
                    }
                    break;
                case KEY_LOCK:
                    if (len >= 1) {
                        lock = buffer.get();
                    }
                    break;
                case KEY_GPS_SIGN:
                    if (len >= 1) {
                        gpsSign = buffer.get();
                    }
                    break;
                case KEY_LOCATION:
                    location = new byte[len];
                    buffer.get(location);
                    // parseLocationDatas reads 20 bytes, so a shorter value would throw
                    // BufferUnderflowException; the guard also means only complete locations are
                    // posted.
                    if (len >= LOCATION_LEN) {
                        parseLocationDatas();
                    }
                    break;
            }
            ((Buffer) buffer).position(3 + len);
            buffer.get(remain);
            parseBody(remain);
        }
    }

    /**
     * 解析定位数据
     */
    private void parseLocationDatas(){
        // Reads the first 20 bytes as five big-endian ints: lon, lat, alt, time and speed. lon and
        // lat stay ints; alt and speed become floats unscaled, and magnitudes beyond 2^24 lose low
        // digits. Bytes past 20 are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(location);
        int lonRaw = buffer.getInt();
        int latRaw = buffer.getInt();
        lon = lonRaw;
        lat = latRaw;
        alt = buffer.getInt();
        int times = buffer.getInt();
        // The mask keeps the unsigned value, so a raw int of -1 is stored as 4294967295.
        biciTime = times & 0xFFFFFFFFL;
        // BiciDate receives the signed int, and its result feeds both the field and the posted
        // GPSData.
        timestamp = BiciDate.biciDateToTimestamp(times);
        speed = buffer.getInt();
        //设置定位数据并post
        GPSData gpsData = new GPSData();
        gpsData.setLon(lonRaw);
        gpsData.setLat(latRaw);
        gpsData.setAlt((int) alt);
        gpsData.setTimestamp(timestamp);
        gpsData.setSpeed((int) speed);
        // Posted from inside parseBody each time a complete location entry is decoded, so a body
        // with two location entries posts twice.
        BusProvider.getInstance().post(gpsData);
    }

    @Override
    public String toString() {
        // Leaves out light and the raw location bytes; time appears raw, as a timestamp and as a
        // string formatted by BiciDate.
        return "status = " + status + "\n" +
                " gps = " + gps + "\n" +
                " gsm = " + gsm + "\n" +
                " sound = " + sound + "\n" +
                " alarm = " + alarm + "\n" +
                " battery = " + battery + "\n" +
                " lock = " + lock + "\n" +
                " lon = " + lon + "\n" +
                " lat = " + lat + "\n" +
                " alt = " + alt + "\n" +
                " biciTime = " + biciTime + "\n" +
                " timeStamp = " + timestamp + "\n" +
                " timeString = " + BiciDate.getFormatDate(1,timestamp) + "\n" +
                " speed = " + speed + "\n" +
                " gpsSign = " + gpsSign;
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> params) {
        //将参数转换为byte[]
        ByteBuffer buffer = ByteBuffer.allocate(500);
        buffer.put(COMMAND_ID);
        buffer.put((byte)0x10);
        // Counts the two header bytes; each entry adds 3 plus its value length, and only len bytes
        // are returned.
        int len = 2;
        //对于params中对应的value进行转换
        //KEY_STATUS
        if(params.get(KEY_STATUS) != null){
            buffer.put(KEY_STATUS);
            buffer.putShort((short)1);
            Byte status = (Byte)params.get(KEY_STATUS);
            buffer.put(status);
            len+=4;
        }
        if(params.get(KEY_GPS) != null){
            buffer.put(KEY_GPS);
            buffer.putShort((short)1);
            Byte gps = (Byte)params.get(KEY_GPS);
            buffer.put(gps);
            len+=4;
        }
        if(params.get(KEY_GSM) != null){
            buffer.put(KEY_GSM);
            buffer.putShort((short)1);
            Byte gsm = (Byte)params.get(KEY_GSM);
            buffer.put(gsm);
            len+=4;
        }
        //KEY_LIGHT
        if(params.get(KEY_LIGHT) != null){
            buffer.put(KEY_LIGHT);
            // The declared length follows the array, so light can be any size that fits in the
            // buffer.
            byte[] light = (byte[])params.get(KEY_LIGHT);
            buffer.putShort((short)light.length);
            buffer.put(light);
            len+=3+light.length;
        }
        if(params.get(KEY_SOUND) != null){
            buffer.put(KEY_SOUND);
            buffer.putShort((short)1);
            Byte sound = (Byte)params.get(KEY_SOUND);
            buffer.put(sound);
            len+=4;
        }
        if(params.get(KEY_ALARM) != null){
            buffer.put(KEY_ALARM);
            buffer.putShort((short)1);
            Byte alarm = (Byte)params.get(KEY_ALARM);
            buffer.put(alarm);
            len+=4;
        }
        if(params.get(KEY_BATTERY) != null){
            buffer.put(KEY_BATTERY);
            buffer.putShort((short)1);
            Byte battery = (Byte)params.get(KEY_BATTERY);
            buffer.put(battery);
            len+=4;
        }
        if(params.get(KEY_LOCK) != null){
            buffer.put(KEY_LOCK);
            buffer.putShort((short)1);
            Byte lock = (Byte)params.get(KEY_LOCK);
            buffer.put(lock);
            len+=4;
        }
        if(params.get(KEY_LOCATION) != null){
            buffer.put(KEY_LOCATION);
            byte[] location = (byte[])params.get(KEY_LOCATION);
            // The length field and len both use the fixed 20, regardless of the size of the array
            // passed in.
            buffer.putShort(LOCATION_LEN);
            buffer.put(location);
            len+=3+LOCATION_LEN;
        }
        if(params.get(KEY_GPS_SIGN) != null){
            buffer.put(KEY_GPS_SIGN);
            buffer.putShort((short)1);
            Byte gpsSign = (Byte)params.get(KEY_GPS_SIGN);
            buffer.put(gpsSign);
            len+=4;
        }
        // flip limits the readable range to the bytes written, and len of them are copied out.
        byte[] cmdBody = new byte[len] ;
        ((Buffer) buffer).flip();
        buffer.get(cmdBody);
        return cmdBody;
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

    /**
     * Returns the stored array itself, so changes the caller makes show up in later reads.
     */
    public byte[] getLight() {
        return light;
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

    public float getAlt() {
        return alt;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getSpeed() {
        return speed;
    }

    public byte[] getLocation() {
        return location;
    }

    public byte getGpsSign() {
        return gpsSign;
    }

    /**
     * The only setter here; every other field changes only through parseBody.
     */
    public void setGpsSign(byte gpsSign) {
        this.gpsSign = gpsSign;
    }
}

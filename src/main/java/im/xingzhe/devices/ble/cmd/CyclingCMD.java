/*
 * Encodes and decodes ride telemetry as a chain of key, length, value segments. Decoding starts in
 * parseBody, which reads one segment, hands fixed-size cycling or location blocks to the private
 * parsers, and recurses on the bytes after that segment. The parsers fill the numeric fields and
 * build the CyclingData and GPSData objects that the getters return. Encoding goes the other way:
 * encodeCMDBody writes the command id, a fixed byte, and one segment per key present in the map.
 * One instance keeps the last decoded value of each field, so a later segment with the same key
 * overwrites an earlier one.
 */
package im.xingzhe.devices.ble.cmd;

import im.xingzhe.devices.ble.BLECommand;
import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.devices.ble.model.CyclingData;
import im.xingzhe.lib.devices.bici.model.GPSData;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CyclingCMD extends BLECommand implements Serializable {

    public static final byte COMMAND_ID = 0x05;

    public static final byte KEY_CYCLING = 0x01;
    public static final byte KEY_LOCATION = 0x02;
    public static final byte KEY_HEARTRATE = 0x03;
    public static final byte KEY_FLAG = 0x04;

    /**
     * Both block sizes match the parsers: location is five 4-byte ints (20 bytes), and cycling is
     * two ints, two shorts and two ints (4+4+2+2+4+4 = 20).
     */
    public static final short CYCLING_LEN = 20;
    public static final short LOCATION_LEN = 20;

    private long timestamp; // 时间戳
    private int lon; // 东经
    private int lat; // 北纬
    private int alt; // 海拔
    private int speed; // 当前速度
    private int distance; // 当前骑行里程
    private int duration; // 当前骑行时长
    private byte heartrate; // 心率
    private short crank; // 滚筒转数
    private short wheel; // 车轮转数
    private int cumulativecrank; // 滚筒累计转数
    private int cumulativewheel; // 车轮累计转数
    private byte flag; // 骑行时手机状态标志

    private byte[] cyclingDatas; // 骑行数据字节数组
    private byte[] locationDatas; // 定位数据字节数组
    /**
     * Used only by toString to show the decoded device timestamp in the default time zone.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private GPSData gpsData;
    private CyclingData cyclingData;

    public CyclingCMD(){
        commandId = COMMAND_ID;
    }

    public CyclingCMD(byte[] bodyDatas){
        super(bodyDatas);
    }

    @Override
    public void parseBody(byte[] body) {
        // 两个字节是数据长度，所以至少这里大于两个字节
        if(body.length >= 3){
            // Each segment is a key byte, a big-endian signed 16-bit length, then that many value
            // bytes; e.g. [03 00 01 48 04 00 01 01] sets heartrate to 0x48 here and flag to 1 in
            // the recursive call.
            ByteBuffer buffer = ByteBuffer.wrap(body);
            byte key = buffer.get();
            short dataLen = buffer.getShort();
            // A negative length, or one longer than the bytes left, stops parsing of this and
            // every later segment; fields from earlier segments keep their values.
            if (dataLen < 0 || dataLen > buffer.remaining()) {
                return;
            }

            // Holds everything after this segment: for an 8-byte body whose first segment has
            // length 1, that is 8 - 1 - 3 = 4 bytes, and it is empty when this is the last
            // segment.
            byte[] dataBuffer = new byte[body.length - dataLen - 3];

            // Unknown keys match no case and read nothing; the position reset below still skips
            // their value.
            switch (key){
                case KEY_HEARTRATE:
                    if (buffer.hasRemaining()) {
                        heartrate = buffer.get();
                    }
                    break;

                case KEY_CYCLING:
                    // The block is read only when at least 20 bytes remain after the header;
                    // otherwise the previous cycling values stay.
                    if (buffer.remaining() >= CYCLING_LEN) {
                        cyclingDatas = new byte[CYCLING_LEN];
                        buffer.get(cyclingDatas);
                        parseCyclingDatas();
                    }
                    break;

                case KEY_LOCATION:
                    if (buffer.remaining() >= LOCATION_LEN) {
                        locationDatas = new byte[LOCATION_LEN];
                        buffer.get(locationDatas);
                        parseLocationDatas();
                    }
                    break;

                case KEY_FLAG:
                    if (buffer.hasRemaining()) {
                        flag = buffer.get();
                    }
                    break;
            }

            // The position is reset to the segment end, so the tail starts at the next key byte
            // whatever the case read.
            ((Buffer) buffer).position(3 + dataLen);
            // After the reset the remaining count equals dataBuffer's length, so this test holds;
            // the recursion ends once the tail is shorter than 3 bytes, including when it is
            // empty.
            if (buffer.remaining() >= dataBuffer.length){
                buffer.get(dataBuffer);
                parseBody(dataBuffer);
            }
        }
    }

    /**
     * Unpacks the 20-byte block big-endian as cumulative wheel, cumulative crank, crank, wheel,
     * duration and distance; only the four revolution counts go into the new CyclingData.
     */
    private void parseCyclingDatas(){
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

    /**
     * Unpacks the 20-byte block as longitude, latitude, altitude, device time and speed, each a
     * big-endian int.
     */
    private void parseLocationDatas(){
        ByteBuffer buffer = ByteBuffer.wrap(locationDatas);
        lon = buffer.getInt();
        lat = buffer.getInt();
        alt = buffer.getInt();
        int times = buffer.getInt();
        //此处时间戳为硬件上传的Unit32格式时间戳，转化为Java识别的millis时间戳
        timestamp = BiciDate.biciDateToTimestamp(times);
        speed = buffer.getInt();

        GPSData gpsData = new GPSData();
        gpsData.setLon(lon);
        gpsData.setLat(lat);
        gpsData.setAlt(alt);
        // The GPSData gets the phone's current time, while the decoded device time stays in the
        // timestamp field.
        gpsData.setTimestamp(System.currentTimeMillis());
        gpsData.setSpeed(speed);
        setGpsData(gpsData);
    }

    /**
     * Builds the body as command id, a fixed 0x10 byte, then one segment for each non-null key in
     * the order cycling, location, heart rate, flag. Length counts the two leading bytes plus each
     * segment, so a heart rate of 72 alone gives 05 10 03 00 01 48, six bytes.
     */
    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> params) {
        // With 20-byte arrays the largest body is 2 + 23 + 23 + 4 + 4 = 56 bytes; any write past
        // 500 throws BufferOverflowException.
        ByteBuffer bf = ByteBuffer.allocate(500);
        bf.put(COMMAND_ID);
        // encode body
        bf.put((byte) 16);
        // calculate body's len
        byte[] tmp;
        int length = 2;
        if (params.get(KEY_CYCLING) != null) {
            bf.put(KEY_CYCLING);
            bf.putShort(CYCLING_LEN);
            // The length field and the count both assume CYCLING_LEN bytes, so the array passed in
            // must hold exactly 20 bytes for the frame to stay consistent.
            tmp = (byte[])(params.get(KEY_CYCLING));
            bf.put(tmp);
            length += 3 + CYCLING_LEN;
        }
        if (params.get(KEY_LOCATION) != null) {
            bf.put(KEY_LOCATION);
            bf.putShort(LOCATION_LEN);
            tmp = (byte[])(params.get(KEY_LOCATION));
            bf.put(tmp);
            length += 3 + LOCATION_LEN;
        }
        if (params.get(KEY_HEARTRATE) != null) {
            bf.put(KEY_HEARTRATE);
            bf.putShort((short) 0x01);
            byte heartrate = (Byte)(params.get(KEY_HEARTRATE));
            bf.put(heartrate);
            length += 4;
        }
        if (params.get(KEY_FLAG) != null) {
            bf.put(KEY_FLAG);
            bf.putShort((short) 0x01);
            byte flags = (Byte)(params.get(KEY_FLAG));
            bf.put(flags);
            length += 4;
        }

        byte[] body = new byte[length];
        ((Buffer) bf).flip();
        bf.get(body);
        return body;
    }

    @Override
    public String toString() {
        return "lon = " + lon + "\n"
                + " lat = " + lat + "\n"
                + " timestamp = " + timestamp + "\n"
                + " timeString = " + format.format(new Date(timestamp)) + "\n"
                + " heartrate = " + heartrate + "\n"
                + " alt = " + alt + "\n"
                + " speed = " + speed + "\n"
                + " cum_crank = " + cumulativecrank + "\n"
                + " cum_wheel = " +cumulativewheel + "\n"
                + " crank = " + crank + "\n"
                + " wheel = " + wheel + "\n"
                + " duration = " + duration + "\n"
                + " distance = " + distance + "\n"
                + " flag = " + flag;
    }

    public GPSData getGpsData() {
        return gpsData;
    }

    public void setGpsData(GPSData gpsData) {
        this.gpsData = gpsData;
    }

    public byte getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(byte heartrate) {
        this.heartrate = heartrate;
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

    public int getLon() {
        return lon;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }

    public int getLat() {
        return lat;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public int getAlt() {
        return alt;
    }

    public void setAlt(int alt) {
        this.alt = alt;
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

    public int getCumulativecrank() {
        return cumulativecrank;
    }

    public void setCumulativecrank(int cumulativecrank) {
        this.cumulativecrank = cumulativecrank;
    }

    public int getCumulativewheel() {
        return cumulativewheel;
    }

    public void setCumulativewheel(int cumulativewheel) {
        this.cumulativewheel = cumulativewheel;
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

    public byte[] getCyclingDatas() {
        return cyclingDatas;
    }

    public void setCyclingDatas(byte[] cyclingDatas) {
        this.cyclingDatas = cyclingDatas;
    }

    public byte[] getLocationDatas() {
        return locationDatas;
    }

    public void setLocationDatas(byte[] locationDatas) {
        this.locationDatas = locationDatas;
    }
}

/*
 * Holds one sample recorded by the bike, decoded from a 34-byte big-endian record of seven ints
 * followed by three shorts. The constructor converts the device's date int to a timestamp through
 * BiciDate and keeps a formatted copy for toString. The caller supplies the point's index, which
 * is not part of the record. Coordinates, speed and counters are kept as the raw integers
 * received, with no scaling.
 */
package im.xingzhe.lib.devices.bici.model;

import im.xingzhe.lib.devices.bici.BiciDate;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

/**
 * 自行车端采集的数据点 采集类型如下
 * <ul>
 *   <li>经度，纬度，海拔</li>
 *   <li>速度</li>
 *   <li>累计轮圈</li>
 *   <li>累计曲柄</li>
 *   <li>单圈曲柄</li>
 *   <li>单圈轮圈</li>
 *   <li>标记位</li>
 *   <li>采集时间</li>
 * </ul>
 * */
public class BiciPoint implements Serializable {

    private int lon;    //经度
    private int lat;    //纬度
    private int alt;    //海拔
    private  long timestamp; //采集时间
    private String timestampString; //采集时间字符串表示
    private int speed;   //速度
    private int cumulativewheel; //累计轮圈
    private int cumulativecrank; //累计曲柄
    private short crank; //单圈曲柄
    private short wheel; //单圈轮圈
    private short flag;  //标记点
    private int index;

    /**
     * i is stored as index unchanged; buffer must hold at least 34 bytes or reading throws
     * BufferUnderflowException.
     */
    public BiciPoint(byte[] buffer, int i) {
        // A new formatter per constructor call is never shared between threads; it formats in the
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        lon = bb.getInt();
        lat = bb.getInt();
        alt = bb.getInt();
        timestamp = BiciDate.biciDateToTimestamp(bb.getInt());
        // DateFormat.format accepts a Number and treats it as milliseconds since the epoch, so the
        // long is formatted directly.
        timestampString = dateFormat.format(timestamp);

        speed = bb.getInt();
        cumulativewheel = bb.getInt();
        cumulativecrank = bb.getInt();

        // These three are read as signed shorts, so values above 32767 come out negative.
        crank = bb.getShort();
        wheel = bb.getShort();
        flag = bb.getShort();
        index  = i;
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

    public short getFlag() {
        return flag;
    }

    public int getIndex() {
        return index;
    }

    public int getLat() {
        return lat;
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

    public void setFlag(short flag) {
        this.flag = flag;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Only timestamp changes; timestampString keeps the value formatted in the constructor, and
     * toString prints both.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWheel(short wheel) {
        this.wheel = wheel;
    }

    @Override
    public String toString() {
        return "\n index = " + index
            + "\n lon = " + lon
            + "\n lat = " + lat
            + "\n alt = " + alt
            + "\n timestamp = " + timestamp + " , " + timestampString
            + "\n speed = " + speed
            + "\n cumulativecrank = " + cumulativecrank
            + "\n cumulativewheel = " + cumulativewheel
            + "\n crank = " + crank
            + "\n wheel = " + wheel
            + "\n flag = " + flag;
    }
}

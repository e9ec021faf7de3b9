/*
 * One recorded ride point decoded from a 34-byte big-endian record. The raw device date is
 * converted to a timestamp through BiciDate and then formatted once into timestampString for
 * display. The record index is not part of the bytes; the caller passes it in and it cannot be
 * changed later.
 */
package im.xingzhe.devices.ble.model;

import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.util.DateUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * 骑行记录点
 */

public class BiciPoint implements Serializable{


    private int index;
    private int lon;
    private int lat;
    private int alt;
    private long timestamp;
    private String timestampString;
    private int speed;
    private int cumulativewheel;     // 总的车轮转动计数
    private int cumulativecrank;     // 总的脚踏转动计数
    private short crank;             // 脚踏转速 RPM
    private short wheel;             // 车轮转速 RPM
    private short flag;              // 标志位，标志设备上电

    /**
     * Layout is lon 0-3, lat 4-7, alt 8-11, date 12-15, speed 16-19, cumulative wheel 20-23,
     * cumulative crank 24-27, then crank 28-29, wheel 30-31 and flag 32-33. Shorter input throws
     * BufferUnderflowException.
     */
    public BiciPoint(byte[] datas, int index) {
        ByteBuffer buffer = ByteBuffer.wrap(datas);
        lon = buffer.getInt();
        lat = buffer.getInt();
        alt = buffer.getInt();
        // The raw date must go through BiciDate before formatting. timestampString is built only
        // here, from the converted value.
        timestamp = BiciDate.biciDateToTimestamp(buffer.getInt());
        timestampString = DateUtil.format(timestamp);
        speed = buffer.getInt();
        cumulativewheel = buffer.getInt();
        cumulativecrank = buffer.getInt();
        // Crank, wheel and flag are signed 16-bit values, so each stays in -32768..32767.
        crank = buffer.getShort();
        wheel = buffer.getShort();
        flag = buffer.getShort();

        // Assigned last, from the argument rather than the buffer. No setter exists, so it is
        // fixed for the object's lifetime.
        this.index = index;
    }

    @Override
    public String toString() {
        return "\n index = " + index +
                "\n lon = " + lon +
                "\n lat = " + lat +
                "\n alt = " + alt +
                "\n timestamp = " + timestamp + " , " + timestampString +
                "\n speed = " + speed +
                "\n cumulativecrank = " + cumulativecrank +
                "\n cumulativewheel = " + cumulativewheel +
                "\n crank = " + crank +
                "\n wheel = " + wheel +
                "\n flag = " + flag;
    }

    public int getIndex() {
        return index;
    }

    public short getFlag() {
        return flag;
    }

    public void setFlag(short flag) {
        this.flag = flag;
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

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Changes only the numeric value; timestampString keeps the text formatted in the constructor,
     * and toString prints both.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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
}

/*
 * Encodes device control settings (lock, light, sound, alarm and a stop-workout byte) as key,
 * length, value segments, and decodes the same layout from received bodies. parseBody reads one
 * segment, stores its value, then recurses on the bytes after it, so each received key updates its
 * field and the getters return the last value seen. Stop-workout is only written; on parse its
 * segment is skipped.
 */
package im.xingzhe.devices.ble.cmd;

import im.xingzhe.devices.ble.BLECommand;
import im.xingzhe.util.ByteBufferUtil;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public class DeviceControlCMD extends BLECommand implements Serializable {

    public static final byte COMMAND_ID = 0x02;

    public static final byte KEY_LOCK = 0x01;
    public static final byte KEY_LIGHT = 0x02;
    public static final byte KEY_SOUND = 0x03;
    public static final byte KEY_ALARM = 0x04;
    public static final byte KEY_STOP_WORKOUT = 0x05;

    /**
     * 骑行共享锁的状态
     */
    private byte lock;
    /**
     * 自行车大灯状态
     */
    private byte[] lightValue;
    /**
     * 自行车音乐服务源
     */
    private byte sound;
    /**
     * 骑行警报激活
     */
    private byte alarm;

    public DeviceControlCMD(){
        commandId = COMMAND_ID;
    }

    public DeviceControlCMD(byte[] bodyDatas){
        super(bodyDatas);
    }

    @Override
    public void parseBody(byte[] body){
        // 两个字节是数据长度，所以至少这里大于两个字节
        if(body.length >= 3){
            ByteBuffer buffer = ByteBuffer.wrap(body);
            byte key = buffer.get();
            short dataLen = buffer.getShort();
            // A negative or oversized length ends parsing for the rest of the body.
            if (dataLen < 0 || dataLen > buffer.remaining()) {
                return;
            }

            // 本段数据解析完毕后剩余的字节数组
            byte[] dataBuffer = new byte[body.length - dataLen -3];

            switch (key){
                case KEY_LOCK:
                    if (buffer.hasRemaining()) {
                        lock = buffer.get();
                    }
                    break;

                case KEY_LIGHT:
                    // The light value has variable length: all dataLen bytes are copied, and a
                    // zero-length segment gives an empty array.
                    lightValue = new byte[dataLen];
                    buffer.get(lightValue);
                    break;

                case KEY_SOUND:
                    if (buffer.hasRemaining()) {
                        sound = buffer.get();
                    }
                    break;
                case KEY_ALARM:
                    if (buffer.hasRemaining()) {
                        alarm = buffer.get();
                    }
                    break;
            }

            ((Buffer) buffer).position(3 + dataLen);
            if (buffer.remaining() >= dataBuffer.length) {
                buffer.get(dataBuffer);
                parseBody(dataBuffer);
            }
        }
    }

    @Override
    public String toString() {
        return "lock = " + lock + "\n"
                + " lightValue = " + ByteBufferUtil.printlnByteArrayToUnsignHexString(lightValue) + "\n"
                + " sound = "  + sound + "\n"
                + " alarm = " + alarm;
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte,Object> params) {
        // Writes command id 0x02, a fixed 0x10 byte, then segments for each non-null entry in the
        // order lock, light, sound, alarm, stop workout. Lock 1 plus a 2-byte light value gives 02
        // 10 01 00 01 01 02 00 02 xx xx, length 2 + 4 + 5 = 11.
        ByteBuffer bf = ByteBuffer.allocate(500);
        bf.put(COMMAND_ID);
        // encode body
        bf.put((byte) 16);
        // calculate body's len
        int length = 2;

        if (params.get(KEY_LOCK) != null) {
            bf.put(KEY_LOCK);
            bf.putShort((short) 0x01);
            // Single-byte values must be boxed Byte in the map; any other type makes this cast
            // throw ClassCastException.
            byte lock = (Byte)(params.get(KEY_LOCK));
            bf.put(lock);
            length += 4;
        }
        if (params.get(KEY_LIGHT) != null) {
            bf.put(KEY_LIGHT);
            byte[] lightValue = (byte[])(params.get(KEY_LIGHT));
            // The length field is the array length cast to short, and the value must fit in the
            // 500-byte buffer together with the other segments.
            bf.putShort((short) lightValue.length);
            bf.put(lightValue);
            length += 3 + lightValue.length;
        }
        if (params.get(KEY_SOUND) != null) {
            bf.put(KEY_SOUND);
            bf.putShort((short) 0x01);
            byte soundID = (Byte)(params.get(KEY_SOUND));
            bf.put(soundID);
            length += 4;
        }
        if (params.get(KEY_ALARM) != null) {
            bf.put(KEY_ALARM);
            bf.putShort((short) 0x01);
            byte alarmFlag = (Byte)(params.get(KEY_ALARM));
            bf.put(alarmFlag);
            length += 4;
        }
        if (params.get(KEY_STOP_WORKOUT) != null) {
            bf.put(KEY_STOP_WORKOUT);
            bf.putShort((short) 0x01);
            byte stopWorkout = (Byte)(params.get(KEY_STOP_WORKOUT));
            bf.put(stopWorkout);
            length += 4;
        }

        byte[] body = new byte[length];
        ((Buffer) bf).flip();
        bf.get(body);
        return body;
    }

    public byte getLock() {
        return lock;
    }

    public byte[] getLightValue() {
        return lightValue;
    }

    public byte getSound() {
        return sound;
    }

    public byte getAlarm() {
        return alarm;
    }
}

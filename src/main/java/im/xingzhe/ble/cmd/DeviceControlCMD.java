/*
 * Decodes and builds device-control command packets made of type-length-value entries for lock,
 * light value, sound, alarm and mode. decode reads one entry from the start of its argument, keeps
 * its value in a field and recurses on the bytes after it. encode writes the two header bytes and
 * then an entry for each map key present, in fixed type order. Lock, sound, alarm and mode carry
 * one byte each, while light value carries a variable-length byte array.
 */
package im.xingzhe.ble.cmd;

import im.xingzhe.ble.BaseCMD;
import im.xingzhe.util.HexUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * description:
 * <p/>
 * header
 * bytes[0]: cmd id   -> value: DeviceControlCMD.CMD_ID
 * bytes[1]:          -> value: 16
 * <p/>
 * followed by entries of type (1 byte), length (2 bytes) and value:
 * 1 lock, 2 light value, 3 sound, 4 alarm, 5 mode
 */
public class DeviceControlCMD extends BaseCMD implements Serializable {

    public static final byte CMD_ID = 2;

    public static final byte TYPE_LOCK = 1;
    public static final byte TYPE_LIGHT_VALUE = 2;
    public static final byte TYPE_SOUND = 3;
    public static final byte TYPE_ALARM = 4;
    public static final byte TYPE_MODE = 5;

    private byte lock;
    /**
     * Holds the whole payload of the last light-value entry, whatever its length; it stays null
     * until such an entry is decoded.
     */
    private byte[] lightValue;
    private byte sound;
    private byte alarm;

    public DeviceControlCMD() {
        super();
        cmdId = CMD_ID;
    }

    public DeviceControlCMD(byte[] datas) {
        super(datas);
    }

    @Override
    public void decode(byte[] datas) {
        // Fewer than 3 bytes cannot hold a type and a length, so this is also where the recursion
        // stops on an empty tail.
        if (datas.length < 3) {
            return;
        }

        ByteBuffer bfDatas = ByteBuffer.wrap(datas);

        int type = bfDatas.get();
        short length = bfDatas.getShort();
        // A negative length, or one larger than the bytes left, aborts decoding of this entry and
        // of every entry after it.
        if (length < 0 || length > bfDatas.remaining()) {
            return;
        }
        // Buffer for the bytes that follow this entry; the length check above keeps its size at
        // zero or more.
        byte[] value = new byte[datas.length - length - 3];

        switch (type) {
            case TYPE_LOCK:
                if (length >= 1) {
                    lock = bfDatas.get();
                }
                break;
            case TYPE_LIGHT_VALUE:
                // The light value takes the full declared length, so a zero length gives an empty
                // array.
                lightValue = new byte[length];
                bfDatas.get(lightValue);
                break;
            case TYPE_SOUND:
                if (length >= 1) {
                    sound = bfDatas.get();
                }
                break;
            case TYPE_ALARM:
                if (length >= 1) {
                    alarm = bfDatas.get();
                }
                break;
            default:
                // Unknown types are skipped by their declared length, so the entries after them
                // are still decoded.
                bfDatas.position(bfDatas.position() + length);
                break;
        }

        // Reads the tail from the current position and decodes it recursively, so the next entry
        // is taken to start right where this case stopped reading.
        bfDatas.get(value);
        decode(value);
    }

    @Override
    public String toString() {
        // Shows the last decoded value of each field, with lightValue printed as hex.
        return "lock = " + lock + "\n"
                + " lightValue = " + HexUtils.toHexString(lightValue) + "\n"
                + " sound = " + sound + "\n"
                + " alarm = " + alarm;
    }

    @Override
    protected byte[] encode(Map<Byte, Object> map) {
        // 500 bytes is the scratch size, so the light value array must stay small enough for the
        // whole packet to fit.
        ByteBuffer buffer = ByteBuffer
                .allocate(500);
        // command header
        buffer.put(CMD_ID);
        // fixed second header byte
        buffer.put((byte) 16);
        int length = 2;
        // data type : 1 lock flag
        if (map.get(TYPE_LOCK) != null) {
            buffer.put(TYPE_LOCK);
            // data length
            buffer.putShort((short) 1);
            byte lock = (Byte) map.get(TYPE_LOCK);
            buffer.put(lock);
            length += (3 + 1);
        }

        // data type : 2 light value
        if (map.get(TYPE_LIGHT_VALUE) != null) {
            buffer.put(TYPE_LIGHT_VALUE);
            // data length
            byte[] value = (byte[]) map.get(TYPE_LIGHT_VALUE);
            // The declared length comes from the array itself, so any size works as long as it
            // fits in a short and in the buffer.
            buffer.putShort((short) value.length);
            buffer.put(value);
            length += 3;
            length += value.length;
        }

        // data type : 3 sound
        if (map.get(TYPE_SOUND) != null) {
            buffer.put(TYPE_SOUND);
            buffer.putShort((short) 1);
            byte sound = (Byte) map.get(TYPE_SOUND);
            buffer.put(sound);
            length += (3 + 1);
        }

        // data type : 4 alarm
        if (map.get(TYPE_ALARM) != null) {
            buffer.put(TYPE_ALARM);
            buffer.putShort((short) 1);
            byte alarm = (Byte) map.get(TYPE_ALARM);
            buffer.put(alarm);
            length += (3 + 1);
        }

        // data type : 5 mode
        if (map.get(TYPE_MODE) != null) {
            // decode has no case for mode, so a received mode entry falls to the default branch
            // and is skipped.
            buffer.put(TYPE_MODE);
            buffer.putShort((short) 1);
            byte mode = (Byte) map.get(TYPE_MODE);
            buffer.put(mode);
            length += (3 + 1);
        }

        // Copies exactly the counted bytes; for example, lock plus a 3-byte light value gives 2 +
        // 4 + 6 = 12 bytes.
        byte[] data = new byte[length];
        buffer.flip();
        buffer.get(data);
        return data;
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

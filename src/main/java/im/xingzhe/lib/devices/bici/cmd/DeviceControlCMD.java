/*
 * Builds and reads device-control command 0x02, whose body chains sub-commands of an id byte, a
 * big-endian two-byte length and a value. parseBody stores the lock, sound and alarm bytes and the
 * light byte array, one sub-command per call, then recurses on the rest. encodeCMDBody writes
 * lock, light, sound, alarm and stop-workout entries from a map, in that fixed order.
 */
package im.xingzhe.lib.devices.bici.cmd;

import im.xingzhe.lib.devices.bici.BLECommand;
import im.xingzhe.lib.devices.utils.ByteUtils;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public class DeviceControlCMD extends BLECommand implements Serializable {

    /**
     * The ids serve as map keys when encoding and are matched when parsing; KEY_STOP_WORKOUT has
     * no parse case, so an incoming entry with that id is skipped by its length.
     */
    public static final byte KEY_LOCK = 0x01;
    public static final byte KEY_LIGHT = 0x02;
    public static final byte KEY_SOUND = 0x03;
    public static final byte KEY_ALARM = 0x04;
    public static final byte KEY_STOP_WORKOUT = 0x05;

    public static final byte COMMAND_ID = 0x02;

    private byte lock;
    private byte[] lightValue;
    private byte sound;
    private byte alarm;

    public DeviceControlCMD() {
        commandId = 0x02;
    }

    public DeviceControlCMD(byte[] cmdBytes) {
        super(cmdBytes);
    }

    public byte getAlarm() {
        return alarm;
    }

    public byte[] getLightValue() {
        return lightValue;
    }

    public byte getLock() {
        return lock;
    }

    public byte getSound() {
        return sound;
    }

    @Override
    public void parseBody(byte[] body) {
        if (body.length < 3) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(body);
        byte subCmdId = buffer.get();
        short subcmdLength = buffer.getShort();
        // A negative or too-long length ends parsing; otherwise otherDatas is sized to exactly the
        // bytes after this sub-command.
        if (subcmdLength < 0 || subcmdLength > buffer.remaining()) {
            return;
        }
        byte[] otherDatas = new byte[body.length - subcmdLength - 3];

        switch (subCmdId) {
            case KEY_LOCK:
                if (!buffer.hasRemaining()) {
                    return;
                }
                lock = buffer.get();
                break;
            // Light keeps the whole declared value, which is an empty array when the length is 0;
            // the other keys read a single byte.
            case KEY_LIGHT:
                lightValue = new byte[subcmdLength];
                buffer.get(lightValue);
                break;
            case KEY_SOUND:
                if (!buffer.hasRemaining()) {
                    return;
                }
                sound = buffer.get();
                break;
            case KEY_ALARM:
                if (!buffer.hasRemaining()) {
                    return;
                }
                alarm = buffer.get();
                break;
        }
        ((Buffer) buffer).position(3 + subcmdLength);
        // The buffer was just moved to 3 + subcmdLength, so the next sub-command is located by the
        // declared length even when a case read fewer bytes.
        if (buffer.remaining() < otherDatas.length) {
            return;
        }
        buffer.get(otherDatas);
        parseBody(otherDatas);
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> map) {
        // Counts the bytes written: 2 for the command id and 0x10, 4 per one-byte entry, and 3
        // plus the array length for light. Example: lock plus a 3-byte light gives 2 + 4 + 6 = 12.
        int cmd_len = 2;
        ByteBuffer buffer = ByteBuffer.allocate(500);

        buffer.put(COMMAND_ID);
        buffer.put((byte)0x10);

        // Lock, sound, alarm and stop-workout values must be boxed Byte, or the cast throws
        // ClassCastException.
        if (map.get(KEY_LOCK) != null) {
            buffer.put(KEY_LOCK);
            buffer.putShort((short)1);
            buffer.put((byte)map.get(KEY_LOCK));
            cmd_len += 4;
        }
        if (map.get(KEY_LIGHT) != null) {
            buffer.put(KEY_LIGHT);
            byte[] light = (byte[])map.get(KEY_LIGHT);
            buffer.putShort((short)light.length);
            buffer.put(light);
            cmd_len += 3;
            cmd_len += light.length;
        }
        if (map.get(KEY_SOUND) != null) {
            buffer.put(KEY_SOUND);
            buffer.putShort((short)1);
            buffer.put((byte)map.get(KEY_SOUND));
            cmd_len += 4;
        }
        if (map.get(KEY_ALARM) != null) {
            buffer.put(KEY_ALARM);
            buffer.putShort((short)1);
            buffer.put((byte)map.get(KEY_ALARM));
            cmd_len += 4;
        }
        if (map.get(KEY_STOP_WORKOUT) != null) {
            buffer.put(KEY_STOP_WORKOUT);
            buffer.putShort((short)1);
            buffer.put((byte)map.get(KEY_STOP_WORKOUT));
            cmd_len += 4;
        }
        byte[] cmd = new byte[cmd_len];
        ((Buffer) buffer).flip();
        buffer.get(cmd);
        return cmd;
    }

    @Override
    public String toString() {
        return "lock = " + lock + "\n" +
                " lightValue = " + ByteUtils.printlnByteArrayToUnsignHexString(lightValue) + "\n" +
                " sound = " + sound + "\n" +
                " alarm = " + alarm;
    }
}

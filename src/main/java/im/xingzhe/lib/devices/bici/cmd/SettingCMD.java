/*
 * Builds and reads the settings message of command 0x07, a list of entries that are each a key
 * byte, a two-byte big-endian length and a value. encodeCMDBody turns a key-to-value map into a
 * byte array made of the command id, a fixed byte 16, and one entry for each handled key present
 * in the map, always in the same key order. parseBody reads one entry per recursive call and
 * stores each known key's value in a field. A user profile entry is further split into gender,
 * height, weight and age by parseUserProfile.
 */
package im.xingzhe.lib.devices.bici.cmd;

import im.xingzhe.lib.devices.bici.BLECommand;
import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.lib.devices.utils.ByteUtils;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public class SettingCMD extends BLECommand implements Serializable {

    public static final byte COMMAND_ID = (byte) 0x07;

    //    牵引名 string
    public static final byte KEY_NAME = (byte) 0x01;

    //头灯 hex
    public static final byte KEY_LIGHT_HEAD = (byte) 0x02;
    //尾灯 hex
    public static final byte KEY_LIGHT_WIDTH = (byte) 0x03;
    //牵引系统时间
    public static final byte KEY_TIME = (byte) 0x04;
    //    警报 hex
    public static final byte KEY_ALARM = (byte) 0x05;
//    自动锁车时间
    public static final byte KEY_AUTO_LOCK = (byte) 0x06;
    //    电话提醒
    public static final byte KEY_PHONE_NOTIFY = (byte) 0x07;
    //用户信息 hex 1 性别 1身高 2体重 1年龄
    public static final byte KEY_USER_PROFILE = (byte) 0x08;
    //短信提醒电话 string
    public static final byte KEY_MSG_PHONENUMBER = (byte) 0x09;
    //首页 hex
    public static final byte KEY_BICI_MODE = (byte) 0x0B;
    //车身颜色 byte
    public static final byte KEY_BICI_COLOR = (byte) 0x0C;
    //车牌号 Int
    public static final byte KEY_BICI_BIKE_NUMBER = (byte) 0x0D;
    //初始密码
    public static final byte KEY_BICI_INTIAL_PASSCORD = (byte) 0x0E;

    //自动开电门 hex
    public static final byte KEY_BICI_AUTO_POWER = (byte) 0x0F;

    /**
     * Byte length of a user profile value: encoding writes it as the entry length and adds it to
     * the body length, and parseBody needs at least this many bytes before it calls
     * parseUserProfile.
     */
    public static final short USER_PROFILE_LEN = 8;

    private String bikeName;//牵引名
    private byte lightHead;//头灯
    private byte lightWidth;//尾灯
    private long time;//牵引系统时间
    private byte alarm;//警报
    private byte autoLock;//自动锁车时间
    private byte phoneNotify;//电话提醒

    /**
     * Raw profile bytes as last received; parseUserProfile reads gender, height, weight and age
     * from fixed offsets in it.
     */
    private byte[] userProfile;//用户信息byte数组
    private byte gender;//性别
    private byte height;//身高
    private short weight;//体重
    private byte age;//年龄
    private String phoneNumber;
    private byte autoPower;//自动开电门


    public SettingCMD(byte[] cmd) {
        super(cmd);
    }

    /**
     * Used when building a command to send: only commandId is set, and every field stays at its
     * default.
     */
    public SettingCMD() {
        commandId = COMMAND_ID;
    }

    private void parseUserProfile() {
        // Reads by absolute index, so the buffer position is ignored and bytes 0 to 2 are skipped;
        // the array needs at least 8 bytes, which parseBody checks. Weight is a big-endian short
        // from bytes 5 and 6, so bytes 0x00 0x46 give 70. Height and age are signed bytes, so
        // stored values above 127 read as negative.
        ByteBuffer buffer = ByteBuffer.wrap(userProfile);
        gender = buffer.get(3);
        height = buffer.get(4);
        weight = buffer.getShort(5);
        age = buffer.get(7);
    }


    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> keyDatas) {
        // Scratch buffer of 500 bytes; put throws BufferOverflowException if the header and
        // entries written exceed it. Only the first 2 + cmdBodyLen bytes are returned.
        ByteBuffer buffer = ByteBuffer.allocate(500);
        buffer.put(COMMAND_ID);
        // Fixed second header byte; it is not counted in cmdBodyLen but is covered by the 2 added
        // when the result array is sized.
        buffer.put((byte) 16);
        // Counts the bytes of every entry written: 3 for key and length plus the value. Example: a
        // map holding only KEY_LIGHT_HEAD = 1 gives cmdBodyLen 4 and the result 07 10 02 00 01 01.
        int cmdBodyLen = 0;
        if (keyDatas.get(KEY_NAME) != null) {
            buffer.put(KEY_NAME);
            // String values go out in the platform default charset, and the length written is the
            // byte count, not the character count, so a multibyte character adds more than 1.
            String value = (String) keyDatas.get(KEY_NAME);
            buffer.putShort((short) value.getBytes().length);
            buffer.put(value.getBytes());
            cmdBodyLen += 3;
            cmdBodyLen += value.getBytes().length;
        }

        if (keyDatas.get(KEY_LIGHT_HEAD) != null) {
            buffer.put(KEY_LIGHT_HEAD);
            // The map value must be a Byte; a value boxed from an int literal is an Integer, and
            // the cast then throws ClassCastException.
            Byte value = (Byte) keyDatas.get(KEY_LIGHT_HEAD);
            buffer.putShort((short) 1);
            buffer.put(value);
            cmdBodyLen += 3;
            cmdBodyLen += 1;

        }

        if (keyDatas.get(KEY_LIGHT_WIDTH) != null) {
            buffer.put(KEY_LIGHT_WIDTH);
            Byte value = (Byte) keyDatas.get(KEY_LIGHT_WIDTH);
            buffer.putShort((short) 1);
            buffer.put(value);
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }

        if (keyDatas.get(KEY_TIME) != null) {
            buffer.put(KEY_TIME);
            // The timestamp is converted by BiciDate.timestampToBiciDate and always takes exactly
            // 4 bytes.
            Long value = (Long) keyDatas.get(KEY_TIME);
            buffer.putShort((short) 4);
            buffer.putInt(BiciDate.timestampToBiciDate(value));
            cmdBodyLen += 3;
            cmdBodyLen += 4;
        }

        if (keyDatas.get(KEY_ALARM) != null) {
            buffer.put(KEY_ALARM);
            Byte value = (Byte) keyDatas.get(KEY_ALARM);
            buffer.putShort((short) 1);
            buffer.put(value);
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }


        if (keyDatas.get(KEY_AUTO_LOCK) != null) {
            buffer.put(KEY_AUTO_LOCK);
            Byte value = (Byte) keyDatas.get(KEY_AUTO_LOCK);
            buffer.putShort((short) 1);
            buffer.put(value);
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }


        if (keyDatas.get(KEY_PHONE_NOTIFY) != null) {
            buffer.put(KEY_PHONE_NOTIFY);
            Byte value = (Byte) keyDatas.get(KEY_PHONE_NOTIFY);
            buffer.putShort((short) 1);
            buffer.put(value);
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }


        if (keyDatas.get(KEY_USER_PROFILE) != null) {
            buffer.put(KEY_USER_PROFILE);
            // The declared length is always 8, and 8 is added to cmdBodyLen whatever the array's
            // size, so the caller must pass exactly 8 bytes for the returned array to hold the
            // entries as written.
            byte[] value = (byte[]) keyDatas.get(KEY_USER_PROFILE);
            buffer.putShort(USER_PROFILE_LEN);
            buffer.put(value);
            cmdBodyLen += 3;
            cmdBodyLen += USER_PROFILE_LEN;
        }


        if (keyDatas.get(KEY_MSG_PHONENUMBER) != null) {
            buffer.put(KEY_MSG_PHONENUMBER);
            String value = (String) keyDatas.get(KEY_MSG_PHONENUMBER);
            buffer.putShort((short) value.getBytes().length);
            buffer.put(value.getBytes());
            cmdBodyLen += 3;
            cmdBodyLen += value.getBytes().length;
        }

        if (keyDatas.get(KEY_BICI_MODE) != null) {
            buffer.put(KEY_BICI_MODE);
            Byte value = (Byte) keyDatas.get(KEY_BICI_MODE);
            buffer.putShort((short) 1);
            buffer.put(value);
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }

        if (keyDatas.get(KEY_BICI_COLOR) != null) {
            buffer.put(KEY_BICI_COLOR);
            Byte value = (Byte) keyDatas.get(KEY_BICI_COLOR);
            buffer.putShort((short) 1);
            buffer.put(value);
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }


        if (keyDatas.get(KEY_BICI_BIKE_NUMBER) != null) {
            buffer.put(KEY_BICI_BIKE_NUMBER);
            // Must be an Integer; it is written as a 4-byte big-endian int.
            int value = (Integer) keyDatas.get(KEY_BICI_BIKE_NUMBER);
            buffer.putShort((short) 4);
            buffer.putInt(value);
            cmdBodyLen += 3;
            cmdBodyLen += 4;
        }

        if (keyDatas.get(KEY_BICI_AUTO_POWER) != null) {
            buffer.put(KEY_BICI_AUTO_POWER);
            Byte value = (Byte) keyDatas.get(KEY_BICI_AUTO_POWER);
            buffer.putShort((short) 1);
            buffer.put(value);
            cmdBodyLen += 3;
            cmdBodyLen += 1;
        }

        // After flip the limit is the write position, and get copies cmd.length bytes from the
        // start, so the command id comes first.
        byte[] cmd = new byte[2 + cmdBodyLen];
        ((Buffer) buffer).flip();
        buffer.get(cmd);
        return cmd;
    }

    public String getBikeName() {
        return bikeName;
    }

    @Override
    public void parseBody(byte[] cmd_body) {

        // Fewer than 3 bytes cannot hold a key and a length, so the recursion ends here, including
        // on an empty remainder.
        if (cmd_body.length < 3)
            return;

        ByteBuffer buffer = ByteBuffer.wrap(cmd_body);
        byte key = buffer.get();
        // The length is a signed big-endian short, so a length of 32768 or more reads as negative.
        // Such a length, or one longer than the bytes left, stops parsing and drops this entry and
        // all that follow.
        short value_len = buffer.getShort();
        if (value_len < 0 || value_len > buffer.remaining())
            return;
        // Sized for everything after this entry, for the recursive call below. Example: an 11-byte
        // body whose first entry has length 2 leaves 11 - 2 - 3 = 6 bytes.
        byte[] value = new byte[cmd_body.length - value_len - 3];
        // Keys without a case here, such as KEY_BICI_MODE, read nothing and are stepped over by
        // the repositioning after the switch.
        switch (key) {
            case KEY_NAME:
                byte[] nameB = new byte[value_len];
                buffer.get(nameB);
                // Decoded with the platform default charset.
                bikeName = new String(nameB);
                break;
            case KEY_LIGHT_HEAD:
                // Single-byte keys are read only when the length is at least 1; a zero-length
                // entry leaves the field at its previous value, and extra bytes are skipped by the
                // repositioning below.
                if (value_len >= 1)
                    lightHead = buffer.get();
                break;
            case KEY_LIGHT_WIDTH:
                if (value_len >= 1)
                    lightWidth = buffer.get();
                break;
            case KEY_TIME:
                // A time value shorter than 4 bytes leaves time unchanged.
                if (value_len >= 4) {
                    int biciTime = buffer.getInt();
                    time = BiciDate.biciDateToTimestamp(biciTime);
                }
                break;
            case KEY_ALARM:
                if (value_len >= 1)
                    alarm = buffer.get();
                break;
            case KEY_AUTO_LOCK:
                if (value_len >= 1)
                    autoLock = buffer.get();
                break;
            case KEY_PHONE_NOTIFY:
                if (value_len >= 1)
                    phoneNotify = buffer.get();
                break;
            case KEY_USER_PROFILE:
                // The raw bytes are kept at any length, but gender, height, weight and age are
                // refreshed only when at least 8 bytes arrived; otherwise they keep their earlier
                // values.
                userProfile = new byte[value_len];
                buffer.get(userProfile);
                if (value_len >= USER_PROFILE_LEN)
                    parseUserProfile();
                break;
            case KEY_MSG_PHONENUMBER:
                byte[] phoneNumberByte = new byte[value_len];
                buffer.get(phoneNumberByte);
                phoneNumber = new String(phoneNumberByte);
                break;
            case KEY_BICI_AUTO_POWER:
                if (value_len >= 1)
                    autoPower = buffer.get();
                break;
        }
        ((Buffer) buffer).position(3 + value_len);
        buffer.get(value);
        // One recursive call per entry, each on a fresh copy of the remaining bytes; fields set by
        // earlier entries stay set.
        parseBody(value);
    }

    @Override
    public String toString() {
        // String fields that were never received print as null.
        return "name = " + bikeName
                + "\n lightHead = " + lightHead
                + "\n lightWidth = " + lightWidth
                + "\n time = " + time
                + "\n alarm = " + alarm
                + "\n autoLock = " + autoLock
                + "\n phoneNotify = " + phoneNotify
                + "\n userProfile = " + ByteUtils.printlnByteArrayToUnsignHexString(userProfile)
                + "\n gender = " + gender
                + "\n height = " + height
                + "\n weight = " + weight
                + "\n age = " + age
                + "\n phoneNumber = " + phoneNumber
                + "\n autoPower = " + autoPower;
    }
}

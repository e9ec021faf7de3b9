/*
 * Encodes and decodes the settings command as a flat list of attributes, each a one-byte type, a
 * two-byte big-endian value length and the value. parse reads one attribute into its field, jumps
 * past the whole value and recurses on the remaining bytes until fewer than three are left.
 * User-profile bytes are split further by parseUserProfile. encode writes a two-byte header, then
 * each attribute present in the map in a fixed order, into a 500-byte buffer and returns only the
 * bytes written. Decoded values live in instance fields, so a later attribute of the same type
 * overwrites an earlier one.
 */
package im.xingzhe.ble.cmd;

import im.xingzhe.ble.BaseCMD;
import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.util.HexUtils;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 骑行台设置
 */
public class SettingCMD extends BaseCMD implements Serializable {

    /**
     * 车首灯亮度设置
     */
    public static final byte ATTR_LIGHT_HEAD = 0x02;

    /**
     * 车尾灯亮度设置
     */
    public static final byte ATTR_LIGHT_WIDTH = 0x03;

    /**
     * 时间设置
     */
    public static final byte ATTR_TIME = 0x04;

    /**
     * 报警设置
     */
    public static final byte ATTR_ALARM = 0x05;

    /**
     * 自动上锁设置
     */
    public static final byte ATTR_AUTO_LOCK = 0x06;

    /**
     * 手机通知开关
     */
    public static final byte ATTR_PHONE_NOTIFY = 0x07;

    /**
     * 用户资料（下标从0起）
     * 3:   性别
     * 4:   身高
     * 5-6: 体重
     * 7:   年龄
     */
    public static final byte ATTR_USER_PROFILE = 0x08;

    /**
     * 电话号码
     */
    public static final byte ATTR_PHONE_NUMBER = 0x09;

    /**
     * encode writes this from a Byte value with a one-byte length; parse has no case for it, so an
     * incoming one is passed over by the position jump.
     */
    public static final byte ATTR_EXTRA_BYTE_11 = 11;

    /**
     * Same handling as type 11: encoded from a Byte with a one-byte length, and passed over by
     * parse.
     */
    public static final byte ATTR_EXTRA_BYTE_12 = 12;

    /**
     * encode writes this from an Integer as four bytes; parse has no case for it and passes it
     * over.
     */
    public static final byte ATTR_EXTRA_INT_13 = 13;

    public static final byte ATTR_UNUSED_14 = 14;

    /**
     * 骑行台自动上电开机
     */
    public static final byte ATTR_AUTO_POWER = 0x0F;


    /**
     * The value length encode always declares for the user profile. It is also the minimum size
     * parseUserProfile needs before it reads bytes 3 to 7.
     */
    public static final short USER_PROFILE_LENGTH = 8;

    /**
     * First header byte written by encode.
     */
    public static final byte TYPE_SETTING = 0x7;
    /**
     * Carries the device name; the value is the string's bytes with no terminator.
     */
    public static final byte SUBTYPE_NAME = 0x1;

    //设备名字
    private String deviceName;
    //车首灯亮度
    private byte lightHead;
    //车尾灯亮度
    private byte lightWidth;
    //时间
    private long time;
    //报警设置
    private byte alarm;
    //自动上锁设置
    private byte autoLock;
    //手机通知开关
    private byte phoneNotify;
    //用户资料
    private byte[] userProfile;
    //用户资料-性别
    private byte gender;
    //用户资料-身高
    private byte height;
    //用户资料-体重
    private short weight;
    //用户资料-年龄
    private byte age;
    //电话号码
    private String phoneNumber;
    /**
     * Raw byte from the auto-power attribute; only parse sets it and only toString reads it.
     */
    private byte autoPower;

    /**
     * Sets cmdType to the settings type; the decoded fields keep their defaults.
     */
    public SettingCMD() {
        cmdType = TYPE_SETTING;
    }

    public SettingCMD(byte[] data) {
        super(data);
    }

    /**
     * Decodes one attribute from the front of data and recurses on the rest. Input shorter than
     * three bytes ends the recursion. A negative length, or one larger than the bytes after the
     * header, stops it without reading further and keeps fields already set. For example, 02 00 01
     * 05 03 00 01 07 sets lightHead to 5; the recursive call on 03 00 01 07 sets lightWidth to 7;
     * the empty array then ends it.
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
            // This check keeps leftBs's size, data.length minus the full attribute size, from
            // going negative.
            if (subCMDValueLength < 0 || subCMDValueLength > buffer.remaining()) {
                return;
            }
            // Full attribute size: the value plus one type byte and two length bytes.
            subCMDLength += (subCMDValueLength + 1 + 2);

            byte[] leftBs = new byte[data.length - subCMDLength];

            // Single-value cases read only the first value byte, or four bytes for time. Extra
            // value bytes and unknown types are passed over by the position reset after the
            // switch.
            switch (subCMDType) {
                case SUBTYPE_NAME: {
                    byte[] nameBytes = new byte[subCMDValueLength];
                    buffer.get(nameBytes);
                    // Decodes with the platform default charset, the same charset encode's
                    // getBytes uses.
                    deviceName = new String(nameBytes);
                }
                break;
                case ATTR_LIGHT_HEAD: {
                    lightHead = buffer.get();
                }
                break;
                case ATTR_LIGHT_WIDTH: {
                    lightWidth = buffer.get();
                }
                break;
                case ATTR_TIME: {
                    // Converts the four-byte device date to a timestamp through BiciDate.
                    time = BiciDate.biciDateToTimestamp(buffer.getInt());
                }
                break;
                case ATTR_ALARM: {
                    alarm = buffer.get();
                }
                break;
                case ATTR_AUTO_LOCK: {
                    autoLock = buffer.get();
                }
                break;
                case ATTR_PHONE_NOTIFY: {
                    phoneNotify = buffer.get();
                }
                break;
                case ATTR_USER_PROFILE: {
                    userProfile = new byte[subCMDValueLength];
                    buffer.get(userProfile);
                    // Fills gender, height, weight and age only when the profile has at least
                    // eight bytes.
                    parseUserProfile();
                }
                break;

                case ATTR_PHONE_NUMBER: {
                    byte[] nameBytes = new byte[subCMDValueLength];
                    buffer.get(nameBytes);
                    phoneNumber = new String(nameBytes);
                }
                break;
                case ATTR_AUTO_POWER: {
                    autoPower = buffer.get();
                }
                break;
            }
            ((Buffer) buffer).position(subCMDLength);
            // The position was just set to the attribute's end, so this copies exactly the
            // following bytes, whatever the case consumed.
            buffer.get(leftBs);
            // Recursion depth grows by one for each attribute.
            parse(leftBs);
        }
    }

    /**
     * Reads by absolute index, so bytes 0 to 2 are ignored. Weight is a big-endian short from
     * bytes 5 and 6; for example, 01 2C gives 300. A shorter profile leaves all four fields
     * unchanged.
     */
    private void parseUserProfile() {
        if (userProfile.length < USER_PROFILE_LENGTH) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(userProfile);
        gender = buffer.get(3);
        height = buffer.get(4);
        weight = buffer.getShort(5);
        age = buffer.get(7);
    }

    /**
     * Multi-line dump of every decoded field; userProfile is shown as hex.
     */
    @Override
    public String toString() {
        return "name = " + deviceName
                + "\n lightHead = " + lightHead
                + "\n lightWidth = " + lightWidth
                + "\n time = " + time
                + "\n alarm = " + alarm
                + "\n autoLock = " + autoLock
                + "\n phoneNotify = " + phoneNotify
                + "\n userProfile = " + HexUtils.bytesToHex(userProfile)
                + "\n gender = " + gender
                + "\n height = " + height
                + "\n weight = " + weight
                + "\n age = " + age
                + "\n phoneNumber = " + phoneNumber
                + "\n autoPower = " + autoPower
                ;
    }

    /**
     * Builds the outgoing packet from attributes keyed by their type byte. Keys must be Byte
     * objects, because each lookup boxes a byte constant, and each value must have the type its
     * cast expects. The length counter mirrors every put. For example, only the light-head
     * attribute set to 3 gives 07 10 02 00 01 03, six bytes.
     */
    @Override
    protected byte[] encode(Map<Byte, Object> cmdAttrs) {
        int length = 0;
        byte[] bs;
        // Fixed capacity; content beyond 500 bytes throws BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(500);
        buffer.put(TYPE_SETTING);
        // Second header byte, 16, the same value as UserConnectCMD.PROTOCOL_VERSION.
        buffer.put((byte) 16);
        length += 2;
        if (cmdAttrs.get(SUBTYPE_NAME) != null) {
            buffer.put(SUBTYPE_NAME);
            String uuid = (String) cmdAttrs.get(SUBTYPE_NAME);
            // The prefix is the encoded byte count, not the character count, so multi-byte
            // characters are counted correctly. The count must fit in a short.
            buffer.putShort((short) uuid.getBytes().length);
            buffer.put(uuid.getBytes());
            length += (1 + 2);
            length += uuid.getBytes().length;
        }

        if (cmdAttrs.get(ATTR_LIGHT_HEAD) != null) {
            buffer.put(ATTR_LIGHT_HEAD);
            byte lightHead = (Byte) cmdAttrs.get(ATTR_LIGHT_HEAD);
            buffer.putShort((short) (1));
            buffer.put(lightHead);
            length += (1 + 2 + 1);

        }

        if (cmdAttrs.get(ATTR_LIGHT_WIDTH) != null) {
            buffer.put(ATTR_LIGHT_WIDTH);
            byte lightWidth = (Byte) cmdAttrs.get(ATTR_LIGHT_WIDTH);
            buffer.putShort((short) (1));
            buffer.put(lightWidth);
            length += (1 + 2 + 1);
        }

        if (cmdAttrs.get(ATTR_TIME) != null) {
            buffer.put(ATTR_TIME);
            // The value must be a Long timestamp; BiciDate turns it into the four-byte device
            // form.
            long time = (Long) cmdAttrs.get(ATTR_TIME);
            buffer.putShort((short) (4));
            buffer.putInt(BiciDate.timestampToBiciDate(time));
            length += (1 + 2 + 4);
        }

        if (cmdAttrs.get(ATTR_ALARM) != null) {
            buffer.put(ATTR_ALARM);
            byte alarm = (Byte) cmdAttrs.get(ATTR_ALARM);
            buffer.putShort((short) (1));
            buffer.put(alarm);
            length += (1 + 2 + 1);
        }

        if (cmdAttrs.get(ATTR_AUTO_LOCK) != null) {
            buffer.put(ATTR_AUTO_LOCK);
            byte autoLock = (Byte) cmdAttrs.get(ATTR_AUTO_LOCK);
            buffer.putShort((short) (1));
            buffer.put(autoLock);
            length += (1 + 2 + 1);
        }

        if (cmdAttrs.get(ATTR_PHONE_NOTIFY) != null) {
            buffer.put(ATTR_PHONE_NOTIFY);
            byte phoneNotify = (Byte) cmdAttrs.get(ATTR_PHONE_NOTIFY);
            buffer.putShort((short) (1));
            buffer.put(phoneNotify);
            length += (1 + 2 + 1);
        }

        if (cmdAttrs.get(ATTR_USER_PROFILE) != null) {
            buffer.put(ATTR_USER_PROFILE);
            //性别 身高 体重 年龄
            byte[] userProfile = (byte[]) cmdAttrs.get(ATTR_USER_PROFILE);
            // The profile array is expected to hold exactly USER_PROFILE_LENGTH bytes, laid out as
            // parseUserProfile reads them, so the declared and written lengths agree.
            buffer.putShort(USER_PROFILE_LENGTH);
            buffer.put(userProfile);
            length += (1 + 2 + USER_PROFILE_LENGTH);
        }

        if (cmdAttrs.get(ATTR_PHONE_NUMBER) != null) {
            buffer.put(ATTR_PHONE_NUMBER);
            String uuid = (String) cmdAttrs.get(ATTR_PHONE_NUMBER);
            buffer.putShort((short) uuid.getBytes().length);
            buffer.put(uuid.getBytes());
            length += (1 + 2);
            length += uuid.getBytes().length;
        }

        if (cmdAttrs.get(ATTR_EXTRA_BYTE_11) != null) {
            buffer.put(ATTR_EXTRA_BYTE_11);
            byte extra = (Byte) cmdAttrs.get(ATTR_EXTRA_BYTE_11);
            buffer.putShort((short) (1));
            buffer.put(extra);
            length += (1 + 2 + 1);

        }

        if (cmdAttrs.get(ATTR_EXTRA_BYTE_12) != null) {
            buffer.put(ATTR_EXTRA_BYTE_12);
            byte extra = (Byte) cmdAttrs.get(ATTR_EXTRA_BYTE_12);
            buffer.putShort((short) (1));
            buffer.put(extra);
            length += (1 + 2 + 1);

        }

        if (cmdAttrs.get(ATTR_EXTRA_INT_13) != null) {
            buffer.put(ATTR_EXTRA_INT_13);
            // The value must be an Integer and is written as four big-endian bytes.
            int extra = (Integer) cmdAttrs.get(ATTR_EXTRA_INT_13);
            buffer.putShort((short) (4));
            buffer.putInt(extra);
            length += (1 + 2 + 4);
        }

        if (cmdAttrs.get(ATTR_AUTO_POWER) != null) {
            buffer.put(ATTR_AUTO_POWER);
            byte autoPower = (Byte) cmdAttrs.get(ATTR_AUTO_POWER);
            buffer.putShort((short) (1));
            buffer.put(autoPower);
            length += (1 + 2 + 1);
        }

        // flip sets the limit to the write position, which equals length when every branch counted
        // its bytes, so the copy returns exactly the packet.
        bs = new byte[length];
        ((Buffer) buffer).flip();
        buffer.get(bs);
        return bs;
    }

    /**
     * Null until parse has decoded a name attribute.
     */
    public String getDeviceName() {
        return deviceName;
    }

}

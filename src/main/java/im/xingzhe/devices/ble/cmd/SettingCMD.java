/*
 * Encodes and decodes the settings command body as a chain of key–length–value entries: a one-byte
 * key, a big-endian two-byte length, then that many value bytes. Decoding reads one entry, stores
 * its value in the matching field and recurses on the bytes that follow, so entries may come in
 * any order and a repeated key overwrites the earlier value. Encoding writes a two-byte header,
 * then one entry for each non-null map value in a fixed key order, and copies out exactly the
 * bytes it counted. toString and getBikeName read the fields that decoding fills.
 */
package im.xingzhe.devices.ble.cmd;

import im.xingzhe.devices.ble.BLECommand;
import im.xingzhe.lib.devices.bici.BiciDate;
import im.xingzhe.util.ByteBufferUtil;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 设置
 *
 */
public class SettingCMD extends BLECommand implements Serializable{

    /**
     * Written as the first header byte of every encoded body, ahead of the fixed 0x10 byte.
     */
    public static final byte COMMAND_ID = 0x07;

    public static final byte KEY_NAME = 0x01;//车名
    public static final byte KEY_LIGHT_HEAD = 0x02;//车头灯
    public static final byte KEY_LIGHT_WIDTH = 0x03;//车尾灯
    public static final byte KEY_TIME = 0x04;//bici时间
    public static final byte KEY_ALARM = 0x05;//报警设置
    public static final byte KEY_AUTO_LOCK = 0x06;//auto lock
    public static final byte KEY_PHONE_NOTIFY = 0x07;//phone notify
    public static final byte KEY_USER_PROFILE = 0x08;//用户profile
    public static final byte KEY_MSG_PHONENUMBER = 0x09;//用户要发送的手机号码列表
    public static final byte KEY_BICI_MODE = 0x0b;//设置为BICI模式或者自定义模式
    public static final byte KEY_BICI_COLOR = 0x0c;//BICI车色
    public static final byte KEY_BICI_BIKE_NUMBER = 0x0d;//BICI车Number
    public static final byte KEY_BICI_INTIAL_PASSCORD = 0x0e;//BICI初始密码
    public static final byte KEY_BICI_AUTO_POWER = 0x0f;//自动电源

    /**
     * Minimum profile length before parseUserProfile runs; it reads up to index 7, so it needs 8
     * bytes.
     */
    public static final short USER_PROFILE_LEN = 8;

    private String bikeName;//车名 KEY_NMAE
    private byte lightHead; //车头灯 KEY_LIGHT_HEAD
    private byte lightWidth;//车尾 KEY_LAGHT_WIDTH
    private long time;//KEY_TIME BICI时间
    private byte alarm;//报警 KEY_ALARM
    private byte autoLock;//auto lock KEY_AUTO_LOCK
    private byte phoneNotify;//phone notify KEY_PHONE_NOTIFY
    /**
     * Raw profile bytes as received; gender, height, weight and age below are filled from it only
     * when it holds at least 8 bytes.
     */
    private byte[] userProfile;//key_user_profile
    private byte gender;
    private byte height;
    private short weight;
    private byte age;
    private String phoneNumber; //KEY_MSG_PHONENUMBER 用户要发送的手机号
    private byte autoPower;

    /**
     * Used when building a command to send; only the command id is set here.
     */
    public SettingCMD() {
        commandId = COMMAND_ID;
    }

    public SettingCMD(byte[] bodyDatas){
        super(bodyDatas);
    }

    @Override
    public void parseBody(byte[] bodyDatas) {
        // Fewer than 3 bytes cannot hold a key and a length; this check also ends the recursion
        // once every entry has been consumed, including when the remainder is empty.
        if(bodyDatas.length >= 3){
            //解析固定的
            ByteBuffer buffer = ByteBuffer.wrap(bodyDatas);
            byte key;
            short len;
            key = buffer.get();
            // The length is read big-endian, the ByteBuffer default; a value with the top bit set
            // reads as negative and is rejected below.
            len = buffer.getShort();
            // A negative length, or one that runs past the array, drops this entry and every entry
            // after it, while fields set by earlier calls keep their values.
            if (len < 0 || len > bodyDatas.length - 3) {
                return;
            }
            // Holds the bytes after this entry; for example, 8 bytes with len 1 leave 8 - 1 - 3 =
            // 4 bytes for the next call.
            byte[] remain = new byte[bodyDatas.length-len-3];
            // The mode, color, bike number and initial passcode keys have no case here, so those
            // entries change no field.
            switch (key){
                case KEY_NAME:
                    byte[] name = new byte[len];
                    buffer.get(name);
                    // Decoded with the platform default charset; a zero length gives an empty
                    // string.
                    bikeName = new String(name);
                    break;
                case KEY_LIGHT_HEAD:
                    // One-byte values are read only when the length allows it; a zero-length entry
                    // leaves the field unchanged.
                    if (len >= 1) {
                        lightHead = buffer.get();
                    }
                    break;
                case KEY_LIGHT_WIDTH:
                    if (len >= 1) {
                        lightWidth = buffer.get();
                    }
                    break;
                case KEY_TIME:
                    if (len >= 4) {
                        // BiciDate converts the 4-byte value into the stored timestamp.
                        time = BiciDate.biciDateToTimestamp(buffer.getInt());
                    }
                    break;
                case KEY_ALARM:
                    if (len >= 1) {
                        alarm = buffer.get();
                    }
                    break;
                case KEY_AUTO_LOCK:
                    if (len >= 1) {
                        autoLock = buffer.get();
                    }
                    break;
                case KEY_PHONE_NOTIFY:
                    if (len >= 1) {
                        phoneNotify = buffer.get();
                    }
                    break;
                case KEY_USER_PROFILE:
                    userProfile = new byte[len];
                    buffer.get(userProfile);
                    // A shorter profile is still kept as raw bytes, but the derived fields keep
                    // their previous values.
                    if (len >= USER_PROFILE_LEN) {
                        parseUserProfile();
                    }
                    break;
                case KEY_MSG_PHONENUMBER:
                    byte[] phoneNum = new byte[len];
                    buffer.get(phoneNum);
                    phoneNumber = new String(phoneNum);
                    break;
                case KEY_BICI_AUTO_POWER:
                    if (len >= 1) {
                        autoPower = buffer.get();
                    }
                    break;
            }
            ((Buffer) buffer).position(3 + len);
            buffer.get(remain);
            // Each call handles one entry, so the recursion depth grows with the number of
            // entries.
            parseBody(remain);
        }
    }

    /**
     * Reads by absolute index and ignores the buffer position: gender at 3, height at 4, a
     * big-endian short weight at 5–6 and age at 7; bytes 0–2 are not read here.
     */
    private void parseUserProfile(){
        ByteBuffer buffer = ByteBuffer.wrap(userProfile);
        gender = buffer.get(3);
        height = buffer.get(4);
        weight = buffer.getShort(5);
        age = buffer.get(7);
    }

    @Override
    public String toString() {
        // Lists every decoded field, showing zero defaults for keys that never arrived.
        return "name = " + bikeName + "\n" +
                " lightHead = " + lightHead + "\n" +
                " lightWidth = " + lightWidth + "\n" +
                " time = " + time + "\n" +
                " alarm = " + alarm + "\n" +
                " autoLock = " + autoLock + "\n" +
                " phoneNotify = " + phoneNotify + "\n" +
                " userProfile = " + ByteBufferUtil.printlnByteArrayToUnsignHexString(userProfile) + "\n" +
                " gender = " + gender + "\n" +
                " height = " + height + "\n" +
                " weight = " + weight + "\n" +
                " age = " + age + "\n" +
                " phoneNumber = " + phoneNumber + "\n" +
                " autoPower = " + autoPower;
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> params) {
        //将参数转换为byte[]
        ByteBuffer buffer = ByteBuffer.allocate(500);
        buffer.put(COMMAND_ID);
        buffer.put((byte)0x10);
        // Running byte count that starts at the two header bytes; each entry adds 3 plus its value
        // length, and this count alone decides how many bytes are returned.
        int len = 2;
        //对于params中对应的value进行转换
        //KEY_NAME
        if(params.get(KEY_NAME) != null){
            buffer.put(KEY_NAME);
            String name = (String)params.get(KEY_NAME);
            // The length is taken from the default-charset bytes, so a multibyte character counts
            // by its bytes, not as one char.
            buffer.putShort((short)name.getBytes().length);
            buffer.put(name.getBytes());
            len+=3+name.getBytes().length;
        }
        //KEY_LIGHT_HEAD
        if(params.get(KEY_LIGHT_HEAD) != null){
            buffer.put(KEY_LIGHT_HEAD);
            Byte lightHead = (Byte)params.get(KEY_LIGHT_HEAD);
            buffer.putShort((short) 1);
            buffer.put(lightHead);
            len+=4;
        }
        //KEY_LIGHT_WIDTH
        if(params.get(KEY_LIGHT_WIDTH) != null){
            buffer.put(KEY_LIGHT_WIDTH);
            Byte lightWidth = (Byte)params.get(KEY_LIGHT_WIDTH);
            buffer.putShort((short)1);
            buffer.put(lightWidth);
            len+=4;
        }
        //KEY_TIME
        if(params.get(KEY_TIME) != null){
            buffer.put(KEY_TIME);
            Long time = (Long)params.get(KEY_TIME);
            buffer.putShort((short) 4);
            // BiciDate converts the timestamp into the 4-byte value that is written.
            int biciTime = BiciDate.timestampToBiciDate(time);
            buffer.putInt(biciTime);
            len+=7;
        }
        //KEY_ALARM
        if(params.get(KEY_ALARM) != null){
            buffer.put(KEY_ALARM);
            Byte alarm = (Byte)params.get(KEY_ALARM);
            buffer.putShort((short)1);
            buffer.put(alarm);
            len+=4;
        }
        //KEY_AUTO_LOCK
        if(params.get(KEY_AUTO_LOCK) != null){
            buffer.put(KEY_AUTO_LOCK);
            Byte autoLock = (Byte)params.get(KEY_AUTO_LOCK);
            buffer.putShort((short)1);
            buffer.put(autoLock);
            len+=4;
        }
        //KEY_PHONE_NOTIFY
        if(params.get(KEY_PHONE_NOTIFY) != null){
            buffer.put(KEY_PHONE_NOTIFY);
            Byte phoneNotify = (Byte)params.get(KEY_PHONE_NOTIFY);
            buffer.putShort((short)1);
            buffer.put(phoneNotify);
            len+=4;
        }
        //KEY_USER_PROFILE
        if(params.get(KEY_USER_PROFILE) != null){
            buffer.put(KEY_USER_PROFILE);
            byte[] userProfile = (byte[])params.get(KEY_USER_PROFILE);
            // The length field and the count added to len are both fixed at 8, independent of the
            // size of the array passed in.
            buffer.putShort((short)8);
            buffer.put(userProfile);
            len+=3+8;
        }
        //KEY_MSG_PHONENUMBER
        if(params.get(KEY_MSG_PHONENUMBER) != null){
            buffer.put(KEY_MSG_PHONENUMBER);
            String phoneNumber = (String) params.get(KEY_MSG_PHONENUMBER);//只能传入一个手机号
            buffer.putShort((short)phoneNumber.getBytes().length);
            buffer.put(phoneNumber.getBytes());
            len+=3+phoneNumber.getBytes().length;
        }
        //KEY_BICI_MODE
        if(params.get(KEY_BICI_MODE) != null){
            buffer.put(KEY_BICI_MODE);
            Byte mode = (Byte)params.get(KEY_BICI_MODE);
            buffer.putShort((short)1);
            buffer.put(mode);
            len+=4;
        }
        //KEY_BICI_COLOR
        if(params.get(KEY_BICI_COLOR) != null){
            buffer.put(KEY_BICI_COLOR);
            Byte color = (Byte)params.get(KEY_BICI_COLOR);
            buffer.putShort((short)1);
            buffer.put(color);
            len+=4;
        }
        //KEY_BICI_BIKE_NUMBER
        if(params.get(KEY_BICI_BIKE_NUMBER) != null){
            buffer.put(KEY_BICI_BIKE_NUMBER);
            // Unboxed as Integer and written as a 4-byte big-endian int; a value of any other type
            // throws ClassCastException.
            int bikeNumber = (Integer) params.get(KEY_BICI_BIKE_NUMBER);
            buffer.putShort((short)4);
            buffer.putInt(bikeNumber);
            len+=7;
        }
        //KEY_BICI_AUTO_POWER
        if(params.get(KEY_BICI_AUTO_POWER) != null){
            buffer.put(KEY_BICI_AUTO_POWER);
            Byte autoPower = (Byte) params.get(KEY_BICI_AUTO_POWER);
            buffer.putShort((short) 1);
            buffer.put(autoPower);
            len+=4;
        }
        // flip sets the limit to the bytes written, and len bytes are copied from the start of
        // that range.
        byte[] cmdBody = new byte[len] ;
        ((Buffer) buffer).flip();
        buffer.get(cmdBody);
        return cmdBody;
    }

    /**
     * Null until a name entry has been decoded.
     */
    public String getBikeName(){
        return bikeName;
    }

}

/*
 * Builds and reads the test message of command 0x08, using entries of a key byte, a two-byte
 * big-endian length and a value. Encoding writes the command id and a fixed byte 16, then handles
 * only KEY_READ_BID, written as a 4-byte int, and KEY_FORMAT, written with an empty value. Parsing
 * stores a KEY_READ_BID value into bid and skips every other entry, one entry per recursive call.
 */
package im.xingzhe.lib.devices.bici.cmd;

import im.xingzhe.lib.devices.bici.BLECommand;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public class TestCMD extends BLECommand{

    public static final byte COMMAND_ID = (byte)0x08;

    //绑定结果
    public static final byte BIND_RESULT_SUCCESS = (byte)0x01;
    public static final byte BIND_RESULT_FAILED = (byte)0x00;
    //连接结果
    public static final byte CONNECT_RESULT_SUCCESS = (byte)0x01;
    public static final byte CONNECT_RESULT_FAILED = (byte)0x00;

    //读取BID
    public static final byte KEY_READ_BID = (byte)0x01;
    //写入BID
    public static final byte KEY_WRITE_BID = (byte)0x02;
    //BID 返回
    public static final byte KEY_BID_BACK = (byte)0x03;
    //GPS 测试
    public static final byte KEY_GPS = (byte)0x04;
    //GSM 发送消息
    public static final byte KEY_GSM_MSG = (byte)0x05;
    //GPRS 测试
    public static final byte KEY_GSM_GPRS = (byte)0x06;
    //陀螺仪测试
    public static final byte KEY_GYRO = (byte)0x07;
    //陀螺仪测试结果返回
    public static final byte KEY_GYRO_BACK = (byte)0x08;
    //蜂鸣器测试
    public static final byte KEY_SOUND = (byte)0x09;
    //亮度
    public static final byte KEY_LIGHT = (byte)0x0A;
    //格式化
    public static final byte KEY_FORMAT = (byte)0x0C;

    private int bid;
    private String gsmPhone;
    private byte gps;
    private String gprsUrl;
    private byte sound;

    public TestCMD(byte[] cmd) {
        super(cmd);
    }

    public TestCMD() {
        commandId = COMMAND_ID;
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> keyDatas) {
        ByteBuffer buffer = ByteBuffer.allocate(500);
        buffer.put(COMMAND_ID);
        buffer.put((byte) 16);
        int cmdBodyLen = 0;
        if (keyDatas.get(KEY_READ_BID) != null) {
            buffer.put(KEY_READ_BID);
            // The map value must be an Integer: the (int) cast on an Object unboxes it and throws
            // ClassCastException otherwise. Example: the value 5 gives the entry 01 00 04 00 00 00
            // 05, counted as 7 bytes.
            int value = (int) keyDatas.get(KEY_READ_BID);
            buffer.putShort((short) 4);
            buffer.putInt(value);
            cmdBodyLen += 4;
            cmdBodyLen += 3;

        }


        if (keyDatas.get(KEY_FORMAT) != null){
            buffer.put(KEY_FORMAT);
            // Only the key's presence in the map matters here; the entry has length 0 and no
            // value, so 3 bytes are counted.
            buffer.putShort((short)0);
            cmdBodyLen += 3;

        }

        // Example: with both keys present the result is 2 + 7 + 3 = 12 bytes.
        byte[] cmd = new byte[2 + cmdBodyLen];
        ((Buffer) buffer).flip();
        buffer.get(cmd);
        return cmd;
    }

    @Override
    public void parseBody(byte[] cmd_body) {
        // Ends the recursion once fewer than 3 bytes remain.
        if (cmd_body.length < 3)
            return;

        ByteBuffer buffer = ByteBuffer.wrap(cmd_body);
        byte key = buffer.get();
        short value_len = buffer.getShort();
        // A negative or overlong length stops parsing here and drops the rest of the body.
        if (value_len < 0 || value_len > buffer.remaining())
            return;
        byte[] value = new byte[cmd_body.length - value_len - 3];
        // Only KEY_READ_BID with at least 4 bytes is stored; other keys read nothing and are
        // skipped by the repositioning below.
        switch (key){

            case KEY_READ_BID:
                if (value_len >= 4)
                    bid = buffer.getInt();
        }
        ((Buffer) buffer).position(3 + value_len);
        buffer.get(value);
        // Parses the remaining entries, one per call.
        parseBody(value);
    }

    @Override
    public String toString() {
        return null;
    }
}

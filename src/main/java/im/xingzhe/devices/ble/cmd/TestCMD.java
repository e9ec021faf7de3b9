/*
 * Encodes and decodes the test command body as key–length–value entries. parseBody walks the
 * entries recursively, but only the read-bid key stores a value, read as a big-endian int, and
 * every other key is skipped. encodeCMDBody writes a two-byte header, then an optional 4-byte bid
 * entry and an optional empty format entry, in that order.
 */
package im.xingzhe.devices.ble.cmd;

import im.xingzhe.devices.ble.BLECommand;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * ble测试指令
 *
 */
public class TestCMD extends BLECommand{

    public static final byte COMMAND_ID = 0x08;
    public static final byte CONNECT_RESULT_FAILED = 0x00; // 连接失败
    public static final byte CONNECT_RESULT_SUCCESS = 0x01; // 连接成功
    public static final byte BIND_RESULT_FAILED = 0x00; // 绑定失败
    public static final byte BIND_RESULT_SUCCESS = 0x01; // 绑定成功

    public static final byte KEY_READ_BID = 0x01; //读取终端bid
    public static final byte KEY_WRITE_BID = 0x02;//写入终端bid
    public static final byte KEY_BID_BACK = 0x03;//读取终端bid回传
    public static final byte KEY_GPS = 0x04;//gps测试
    public static final byte KEY_GSM_MSG = 0x05;//gsm短信速度
    public static final byte KEY_GSM_GPRS = 0x06;//gsm gprs测试
    public static final byte KEY_GYRO = 0x07;//读取陀螺仪信息
    public static final byte KEY_GYRO_BACK = 0x08;//读取陀螺仪信息回传
    public static final byte KEY_SOUND = 0x09;//尖叫声测试
    public static final byte KEY_LIGHT = 0x0a;//车灯测试
    public static final byte KEY_FORMAT = 0x0c;//格式化存储信息

    /**
     * Filled only from a read-bid entry of at least 4 bytes.
     */
    private int bid; //KEY_READ_BID KEY_WRITE_BID kEY_BID_BACK

    private byte gps; //KEY_GPS

    private String gsmPhone;
    private String gprsUrl;

    private byte sound; //KEY_SOUND

    public TestCMD() {
        commandId = COMMAND_ID;
    }

    public TestCMD(byte[] bodyDatas){
        super(bodyDatas);
    }

    @Override
    public void parseBody(byte[] bodyDatas) {
        // Bodies under 3 bytes, including the empty remainder after the last entry, end the
        // recursion.
        if(bodyDatas.length >= 3){
            //解析固定的
            ByteBuffer buffer = ByteBuffer.wrap(bodyDatas);
            byte key;
            short len;
            key = buffer.get();
            len = buffer.getShort();
            // A negative or overlong length drops this entry and every entry after it.
            if (len < 0 || len > bodyDatas.length - 3) {
                return;
            }
            byte[] remain = new byte[bodyDatas.length-len-3];
            switch (key){
                case KEY_READ_BID:
                    if (len >= 4) {
                        bid = buffer.getInt();
                    }
                    break;
            }
            ((Buffer) buffer).position(3 + len);
            buffer.get(remain);
            parseBody(remain);
        }
    }

    @Override
    public String toString() {
        return null;
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> params) {
        //将参数转换为byte[]
        ByteBuffer buffer = ByteBuffer.allocate(500);
        buffer.put(COMMAND_ID);
        buffer.put((byte)0x10);
        int len = 2;
        //对于params中对应的value进行转换
        //KEY_READ_BID
        if(params.get(KEY_READ_BID) != null){
            buffer.put(KEY_READ_BID);
            // The length is 4 and the value a big-endian int, so this entry adds 7 to len.
            buffer.putShort((short)4);
            int bid = (Integer) params.get(KEY_READ_BID);
            buffer.putInt(bid);
            len+=7;
        }
        //KEY_FORMAT
        if(params.get(KEY_FORMAT) != null){
            buffer.put(KEY_FORMAT);
            // The format entry has a zero length and no value, so it adds only its 3 header bytes.
            buffer.putShort((short)0);
            len+=3;
        }
        // For example, with both keys set the body is 2 + 7 + 3 = 12 bytes.
        byte[] cmdBody = new byte[len] ;
        ((Buffer) buffer).flip();
        buffer.get(cmdBody);
        return cmdBody;
    }
}

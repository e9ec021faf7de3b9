/*
 * Builds firmware upgrade frames and reads the device's reply. encodeCMDBody writes the file name,
 * size, packet count, packet index and a content chunk as key, length, value segments. parseBody
 * keeps only the response index the device returns and skips all other segments. The static
 * SendAble flag is mutable and shared by every instance.
 */
package im.xingzhe.devices.ble.cmd;

import im.xingzhe.devices.ble.BLECommand;
import im.xingzhe.util.ByteBufferUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public class FirmwareCMD extends BLECommand {

    public static final byte COMMAND_ID = 0x01;
    //用来设置固件升级名称
    public static final byte KEY_NAME = 0x01;
    //用来设置升级固件大小
    public static final byte KEY_SIZE = 0x02;
    //用来设置升级固件分包总数
    public static final byte KEY_PACKAGE_COUNT = 0x03;
    //用来设置升级固件分包序号
    public static final byte KEY_PACKAGE_INDEX = 0x04;
    //用来设置固件内容
    public static final byte KEY_CONTENT = 0x05;
    //用来设置回复固件内容序号
    public static final byte KEY_RESPONSE_INDEX = 0x06;

    /**
     * 固件文件名称
     */
    private String fileName;
    /**
     * 固件文件大小
     */
    private int fileSize;
    /**
     * 分包数量
     */
    private short packageCount;
    /**
     * 包序号
     */
    private short packageIndex;
    /**
     * 升级数据块
     */
    private byte[] content;
    /**
     * 回复序号
     */
    private short responseIndex;

    /**
     * 是否允许发送升级包
     */
    public static boolean SendAble = false;
    /**
     * 升级包大小
     */
    public static final int PER_PACKAGE_SIZE = 120;
    /**
     * 每个升级包间隔
     */
    public static final int PER_PACKAGE_INTERVAL = 250;

    public FirmwareCMD(){
        commandId = COMMAND_ID;
    }

    public FirmwareCMD(byte[] bodyDatas){
        super(bodyDatas);
    }

    @Override
    public void parseBody(byte[] body){
        // 两个字节是数据长度，所以至少这里大于两个字节
        if(body.length >= 3){
            ByteBuffer buffer = ByteBuffer.wrap(body);
            byte key = buffer.get();
            short dataLen = buffer.getShort();
            // A negative or oversized length ends parsing here.
            if (dataLen < 0 || dataLen > buffer.remaining()) {
                return;
            }

            // 本段数据解析完毕后剩余的字节数组
            byte[] dataBuffer = new byte[body.length - dataLen - 3];

            // Only KEY_RESPONSE_INDEX is read; the position reset below passes over any other key.
            switch (key){
                case KEY_RESPONSE_INDEX:
                    //hardware response fireware segment message
                    if (buffer.remaining() >= 2) {
                        // Stored as a signed short, so reply index 0x8000 reads as -32768.
                        responseIndex = buffer.getShort();
                    }
                    break;
            }
            ((Buffer) buffer).position(3 + dataLen);
            // The remaining count equals dataBuffer's length after the reset; the recursion ends
            // once fewer than 3 bytes are left.
            if (buffer.remaining() >= dataBuffer.length) {
                buffer.get(dataBuffer);
                parseBody(dataBuffer);
            }

        }
    }

    @Override
    public String toString() {
        // Prints the outgoing fields only; responseIndex, the one value parseBody fills, is not
        // included.
        return "fileName = " + fileName + "\n"
                + " fileSize = " + fileSize + "\n"
                + " packageCount = " + packageCount + "\n"
                + " packageIndex = " + packageIndex + "\n"
                + " content = " + ByteBufferUtil.printlnByteArrayToUnsignHexString(content);
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> params) {
        // Segments follow the fixed order name, size, packet count, packet index, content for each
        // non-null entry; a size of 1000 alone gives 01 10 02 00 04 00 00 03 E8, length 2 + 7 = 9.
        ByteBuffer bf = ByteBuffer.allocate(500);
        bf.put(COMMAND_ID);
        // encode body
        bf.put((byte) 16);
        // calculate body's len
        int length = 2;
        if (params.get(KEY_NAME) != null) {
            bf.put(KEY_NAME);
            String name = (String)(params.get(KEY_NAME));
            // The name is encoded with the platform default charset, and its byte length goes in
            // the length field, not its character count. Assigning 5 + n equals 2 + 3 + n because
            // this segment is always first.
            bf.putShort((short) name.getBytes().length);
            bf.put(name.getBytes());
            length = 5 + name.getBytes().length;
        }
        if (params.get(KEY_SIZE) != null) {
            bf.put(KEY_SIZE);
            int size = (Integer)(params.get(KEY_SIZE));
            bf.putShort((short) 0x04);
            bf.putInt(size);
            length += 7;
        }
        if (params.get(KEY_PACKAGE_COUNT) != null) {
            bf.put(KEY_PACKAGE_COUNT);
            // Count and index must be boxed Short values in the map, otherwise the cast throws
            // ClassCastException.
            short count = (Short)(params.get(KEY_PACKAGE_COUNT));
            bf.putShort((short) 0x02);
            bf.putShort(count);
            length += 5;
        }
        if (params.get(KEY_PACKAGE_INDEX) != null) {
            bf.put(KEY_PACKAGE_INDEX);
            short index = (Short)(params.get(KEY_PACKAGE_INDEX));
            bf.putShort((short) 0x02);
            bf.putShort(index);
            length += 5;
        }
        if (params.get(KEY_CONTENT) != null) {
            bf.put(KEY_CONTENT);
            byte[] content = (byte[])(params.get(KEY_CONTENT));
            // A 120-byte chunk, the PER_PACKAGE_SIZE, makes a 123-byte segment, well inside the
            // 500-byte buffer.
            bf.putShort((short) content.length);
            bf.put(content);
            length += 3 + content.length;
        }

        byte[] body = new byte[length];
        ((Buffer) bf).flip();
        bf.get(body);
        return body;
    }

    public short getResponseIndex() {
        return responseIndex;
    }

    public void setResponseIndex(short responseIndex) {
        this.responseIndex = responseIndex;
    }
}

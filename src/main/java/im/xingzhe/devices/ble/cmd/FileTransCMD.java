/*
 * Encodes file requests (get, delete and list) and decodes file transfer replies, both as key,
 * length, value segments. parseBody walks the received segments recursively, keeping the last
 * deleted name, delete result, transfer name, packet index, content bytes and expected packet
 * count for the getters. A class-wide file counter is shared by all instances and reset by clean.
 * The no-argument constructor also registers the new instance with the BusProvider event bus, so
 * building a command that way has that side effect.
 */
package im.xingzhe.devices.ble.cmd;

import android.text.TextUtils;

import im.xingzhe.devices.ble.BLECommand;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.ByteBufferUtil;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 文件传输
 */

public class FileTransCMD extends BLECommand implements Serializable{

    public static final byte COMMAND_ID = 0x0b;

    public static final byte KEY_GET = 0x01;
    public static final byte KEY_DELETE = 0x02;
    public static final byte KEY_NAME = 0x03;
    public static final byte KEY_INDEX = 0x04;
    public static final byte KEY_CONTENT = 0x05;
    public static final byte KEY_PACKAGE_COUNT = 0x06;
    public static final byte KEY_REQUEST_LIST = 0x08;
    public static final byte KEY_RESPONSE_LIST = 0x09;
    public static final byte KEY_DELETE_RESULT = 0x0a;

    public static final String HEAD_TAIL = ".h";
    public static final String BODY_TAIL = ".l";

    public static final String LIST_NAME = "filelist";
    public static final String BICI_INFO_NAME = "con";

    public static final int TYPE_FILE_LIST = 1;
    public static final int TYPE_CYCLING_HEAD = 2;
    public static final int TYPE_CYCLING_BODY = 3;
    public static final int TYPE_BICI_INFO = 4;

    /**
     * Static, so every instance sees the same count, and clean sets it back to zero.
     */
    private static int fileCount ;

    /**
     * 删除的文件名称
     */
    private String deleteName;
    /**
     * 删除的文件返回结构，Int8
     */
    private byte deleteResult;
    /**
     * 文件名称字符串
     */
    private String transName;
    /**
     * 传输序号
     */
    private short index;
    /**
     * 内容
     */
    private byte[] content;
    /**
     * 预期包数量
     */
    private int packageCount;

    private static final int ONE_FILE_TITLE_LENGTH = 13;
    public static final int HEAD_LENGTH = 60;
    public static final int BODY_LENGTH = 34;

    private static final int BICI_INFO_OLD_LENGTH_1 = 56;
    private static final int BICI_INFO_OLD_LENGTH_2 = 64;
    private static final int BICI_INFO_LENGTH = 72;

    public FileTransCMD(){
        commandId = COMMAND_ID;
        // Only commands built with this constructor are registered; the byte-array constructor
        // does not register.
        BusProvider.getInstance().register(this);
    }

    public FileTransCMD(byte[] bodyDatas){
        super(bodyDatas);
    }

    @Override
    public void parseBody(byte[] body) {
        // 两个字节是数据长度，所以至少这里大于两个字节
        if(body.length >= 3){
            ByteBuffer buffer = ByteBuffer.wrap(body);
            byte key = buffer.get();
            short dataLen = buffer.getShort();
            // A negative or oversized length stops parsing, and fields from earlier segments keep
            // their values.
            if (dataLen < 0 || dataLen > buffer.remaining()) {
                return;
            }

            // 本段数据解析完毕后剩余的字节数组
            byte[] dataBuffer = new byte[body.length - dataLen - 3];

            switch (key){
                case KEY_DELETE://删除的文件名称，字符串
                    // Names use exactly dataLen bytes decoded with the platform default charset; a
                    // zero length gives an empty string.
                    byte[] delName = new byte[dataLen];
                    buffer.get(delName);
                    deleteName = new String(delName);
                    break;
                case KEY_DELETE_RESULT://删除文件的结果
                    if (buffer.hasRemaining()) {
                        deleteResult = buffer.get();
                    }
                    break;
                case KEY_NAME://获取的文件名称，字符串
                    byte[] tanName = new byte[dataLen];
                    buffer.get(tanName);
                    transName = new String(tanName);
                    break;
                case KEY_INDEX://文件传输序号，文件传输包序号
                    if (buffer.remaining() >= 2) {
                        // Read as a signed short, so index 0xFFFF arrives as -1.
                        index = buffer.getShort();
                    }
                    break;
                case KEY_CONTENT://内容，文件发送内容
                    // Content takes the whole segment value, whatever its length.
                    content = new byte[dataLen];
                    buffer.get(content);
                    if (TextUtils.isEmpty(transName)) {
                    }
                    break;
                case KEY_PACKAGE_COUNT://预期的包数量，返回预期的包数量
                    if (buffer.remaining() >= 2) {
                        // The signed short widens to int, so a count of 0x8000 becomes -32768
                        // rather than 32768.
                        packageCount = buffer.getShort();
                    }
                    break;
            }
            ((Buffer) buffer).position(3 + dataLen);
            // After the position reset the remaining count equals dataBuffer's length, so any
            // value the switch did not read, including get and list keys, is skipped before
            // recursing.
            if (buffer.remaining() >= dataBuffer.length) {
                buffer.get(dataBuffer);
                parseBody(dataBuffer);
            }

        }
    }

    @Override
    public String toString() {
        return "deleteName = " + deleteName + "\n"
                + " transName = " + transName + "\n"
                + " index = " + index + "\n"
                + " packageCount = "+ packageCount + "\n"
                + " content = " + ByteBufferUtil.printlnByteArrayToUnsignHexString(content) + "\n"
                + " deleteResult = " + deleteResult;
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> args) {
        // Writes command id 0x0b, a fixed 0x10 byte, then get, delete and request-list segments
        // for each non-null entry. KEY_GET assigns length = 5 + n, the same as 2 + 3 + n since it
        // is always the first segment written; a 4-byte get name alone gives 9 bytes.
        ByteBuffer bf = ByteBuffer.allocate(500);
        bf.put(COMMAND_ID);
        // encode Body
        bf.put((byte) 16);
        //calculate body's len
        int length = 2;
        if (args.get(KEY_GET) != null) {
            bf.put(KEY_GET);
            byte[] gets = (byte[])(args.get(KEY_GET));
            bf.putShort((short) gets.length);
            bf.put(gets);
            length = 5 + gets.length;
        }
        if (args.get(KEY_DELETE) != null) {
            bf.put(KEY_DELETE);
            byte[] deletes = (byte[])(args.get(KEY_DELETE));
            bf.putShort((short) deletes.length);
            bf.put(deletes);
            length += 3 + deletes.length;
        }
        if (args.get(KEY_REQUEST_LIST) != null) {
            bf.put(KEY_REQUEST_LIST);
            // The list request carries one value byte, which must be a boxed Byte in the map.
            Byte requestAll = (Byte)(args.get(KEY_REQUEST_LIST));
            bf.putShort((short) 0x01);
            bf.put(requestAll);
            length += 4;
        }

        byte[] body = new byte[length];
        ((Buffer) bf).flip();
        bf.get(body);
        return body;
    }

    /**
     * Resets the class-wide counter that getFileCount reports.
     */
    public static void clean() {
        fileCount = 0;
    }

    public byte getDeleteResult() {
        return deleteResult;
    }

    public void setDeleteResult(byte deleteResult) {
        this.deleteResult = deleteResult;
    }

    public String getDeleteName() {
        return deleteName;
    }

    public String getTransName() {
        return transName;
    }

    public short getIndex() {
        return index;
    }

    public byte[] getContent() {
        return content;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public static int getFileCount() {
        return fileCount;
    }

}

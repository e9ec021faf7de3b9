/*
 * Encodes and decodes file-transfer command 0x0b, whose body chains sub-commands of an id byte, a
 * big-endian two-byte length and a value. Outgoing bodies request a file, ask for a deletion or
 * request the file list. parseBody reads one incoming sub-command per call into the name, delete
 * name, index, package count, content or delete-result field, then recurses on the remaining
 * bytes.
 */
package im.xingzhe.lib.devices.bici.cmd;

import android.text.TextUtils;

import im.xingzhe.lib.devices.bici.BLECommand;
import im.xingzhe.lib.devices.utils.ByteUtils;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public class FileTransCMD extends BLECommand implements Serializable {

    public static final String BICI_INFO_NAME = "con";
    public static final String LIST_NAME = "filelist";

    public static final String HEAD_TAIL = ".h";
    public static final String BODY_TAIL = ".l";
    public static final int HEAD_LENGTH = 60;
    public static final int BODY_LENGTH = 34;
    private static final int BICI_INFO_LENGTH = 72;
    private static final int BICI_INFO_OLD_LENGTH_1 = 56;
    private static final int BICI_INFO_OLD_LENGTH_2 = 64;
    private static final int ONE_FILE_TITLE_LENGTH = 13;

    public static final int TYPE_FILE_LIST = 1;
    public static final int TYPE_CYCLING_HEAD = 2;
    public static final int TYPE_CYCLING_BODY = 3;
    public static final int TYPE_BICI_INFO = 4;

    //key
    public static final byte KEY_GET = 0x01;
    public static final byte KEY_DELETE = 0x02;
    public static final byte KEY_NAME = 0x03;
    public static final byte KEY_INDEX = 0x04;
    public static final byte KEY_CONTENT = 0x05;
    public static final byte KEY_PACKAGE_COUNT = 0x06;
    public static final byte KEY_REQUEST_LIST = 0x08;
    public static final byte KEY_RESPONSE_LIST = 0x09;
    public static final byte KEY_DELETE_RESULT = 0x0a;

    public static final byte COMMAND_ID = 0x0b;

    /**
     * Static, so shared by every instance; within this class, only clean resets it and
     * getFileCount reads it.
     */
    private static int fileCount = 0;

    public static void clean() {
        fileCount = 0;
    }

    public static int getFileCount() {
        return fileCount;
    }

    private String transName;
    private String deleteName;
    private short index;
    private int packageCount;
    private byte[] content;
    private byte deleteResult;

    public FileTransCMD() {
        commandId = 0x0b;
    }

    public FileTransCMD(byte[] cmdBytes) {
        super(cmdBytes);
    }

    public byte[] getContent() {
        return content;
    }

    public String getDeleteName() {
        return deleteName;
    }

    public byte getDeleteResult() {
        return deleteResult;
    }

    public short getIndex() {
        return index;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public String getTransName() {
        return transName;
    }

    @Override
    public void parseBody(byte[] body) {
        if (body.length < 3) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(body);
        byte subCmdId = buffer.get();
        short subcmdLength = buffer.getShort();
        // A negative or overlong length stops parsing before any field changes.
        if (subcmdLength < 0 || subcmdLength > buffer.remaining()) {
            return;
        }
        byte[] othersDatas;

        if (body.length > subcmdLength - 3) {
            othersDatas = new byte[body.length - subcmdLength - 3];
        } else {
            othersDatas = null;
        }

        switch (subCmdId) {
            // Names are decoded from the full declared length using the platform default charset.
            case KEY_DELETE:
                byte[] deleteNames = new byte[subcmdLength];
                buffer.get(deleteNames);
                deleteName = new String(deleteNames);
                break;
            case KEY_NAME:
                byte[] namedatas = new byte[subcmdLength];
                buffer.get(namedatas);
                transName = new String(namedatas);
                break;
            // Index and package count are signed big-endian shorts, so 0xFFFF arrives as -1 even
            // though packageCount is an int.
            case KEY_INDEX:
                if (buffer.remaining() < 2) {
                    return;
                }
                index = buffer.getShort();
                break;
            // Content copies the declared number of bytes; a later content entry in the same body
            // replaces it.
            case KEY_CONTENT:
                content = new byte[subcmdLength];
                buffer.get(content);
                TextUtils.isEmpty(transName);
                break;
            case KEY_PACKAGE_COUNT:
                if (buffer.remaining() < 2) {
                    return;
                }
                packageCount = buffer.getShort();
                break;
            case KEY_DELETE_RESULT:
                if (!buffer.hasRemaining()) {
                    return;
                }
                deleteResult = buffer.get();
                break;
        }
        ((Buffer) buffer).position(3 + subcmdLength);
        // The remaining bytes are parsed recursively; an empty remainder recurses once and returns
        // at the three-byte check.
        if (othersDatas != null && buffer.remaining() >= othersDatas.length) {
            buffer.get(othersDatas);
            parseBody(othersDatas);
        }
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> map) {
        ByteBuffer buffer = ByteBuffer.allocate(500);

        buffer.put(COMMAND_ID);
        buffer.put((byte)0x10);

        // cmd_len tracks what is written: 2 for the command id and 0x10, then 3 plus the data
        // length for each array entry, and 4 for the one-byte list request. Example: a list
        // request alone gives 2 + 4 = 6 bytes.
        int cmd_len = 2;

        // Entries are written in the fixed order get, delete, list request. Get and delete take
        // byte arrays and the list request takes a boxed Byte; all data must fit the 500-byte
        // buffer, or put throws BufferOverflowException.
        if (map.get(KEY_GET) != null) {
            buffer.put(KEY_GET);
            byte[] data = (byte[]) map.get(KEY_GET);
            buffer.putShort((short)data.length);
            buffer.put(data);
            cmd_len += 3;
            cmd_len += data.length;
        }
        if (map.get(KEY_DELETE) != null) {
            buffer.put(KEY_DELETE);
            byte[] data = (byte[]) map.get(KEY_DELETE);
            buffer.putShort((short)data.length);
            buffer.put(data);
            cmd_len += 3;
            cmd_len += data.length;
        }
        if(map.get(KEY_REQUEST_LIST) != null) {
            buffer.put(KEY_REQUEST_LIST);
            byte data = (byte) map.get(KEY_REQUEST_LIST);
            buffer.putShort((short) 1);
            buffer.put(data);
            cmd_len += 4;
        }
        byte[] cmd = new byte[cmd_len];
        ((Buffer) buffer).flip();
        buffer.get(cmd);
        return cmd;
    }

    public void setDeleteResult(byte deleteResult) {
        this.deleteResult = deleteResult;
    }

    @Override
    public String toString() {
        return "deleteName = " + deleteName + "\n" +
                " transName = " + transName + "\n" +
                " index = " + index + "\n" +
                " packageCount = " + packageCount + "\n" +
                " content = " + ByteUtils.printlnByteArrayToUnsignHexString(content) + "\n" +
                " deleteResult = " + deleteResult;
    }
}

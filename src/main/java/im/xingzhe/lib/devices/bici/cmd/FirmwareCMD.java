/*
 * Builds firmware-transfer command 0x01 and reads incoming bodies. encodeCMDBody writes name,
 * size, package count, package index and content sub-commands, in that fixed order; each is an id
 * byte, a big-endian two-byte length and a value. parseBody keeps only the response index, skips
 * other entries by their declared length and recurses on what follows.
 */
package im.xingzhe.lib.devices.bici.cmd;

import im.xingzhe.lib.devices.bici.BLECommand;
import im.xingzhe.lib.devices.utils.ByteUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public class FirmwareCMD extends BLECommand {

    public static final byte KEY_NAME = 0x01;
    public static final byte KEY_SIZE = 0x02;
    public static final byte KEY_PACKAGE_COUNT = 0x03;
    public static final byte KEY_PACKAGE_INDEX = 0x04;
    public static final byte KEY_CONTENT = 0x05;
    public static final byte KEY_RESPONSE_INDEX = 0x06;

    public static final int PER_PACKAGE_INTERVAL = 250;
    public static final int PER_PACKAGE_SIZE = 120;

    public static final byte COMMAND_ID = 0x01;

    private String fileName;
    private int fileSize;
    private short packageCount;
    private short packageIndex;
    private byte[] content;
    private short responseIndex;

    public static boolean SendAble;

    public FirmwareCMD() {
        commandId = 0x01;
    }

    public FirmwareCMD(byte[] cmdBytes) {
        super(cmdBytes);
    }

    public short getResponseIndex() {
        return responseIndex;
    }

    @Override
    public void parseBody(byte[] body) {
        if (body.length < 3) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(body);
        byte subCmdId = buffer.get();
        short subcmdLength = buffer.getShort();
        // A negative length or one past the end stops parsing.
        if (subcmdLength < 0 || subcmdLength > buffer.remaining()) {
            return;
        }
        byte[] otherDatas;

        if (body.length > subcmdLength - 3) {
            otherDatas = new byte[body.length - subcmdLength - 3];
        } else {
            otherDatas = null;
        }

        switch (subCmdId) {
            // The response index is a signed big-endian short; all other ids, including the ones
            // this class encodes, are ignored when parsing.
            case KEY_RESPONSE_INDEX:
                if (buffer.remaining() < 2) {
                    return;
                }
                responseIndex = buffer.getShort();
                break;
        }
        ((Buffer) buffer).position(3 + subcmdLength);

        // The bytes after 3 + subcmdLength are parsed recursively, one sub-command per call.
        if (otherDatas != null && buffer.remaining() >= otherDatas.length) {
            buffer.get(otherDatas);
            parseBody(otherDatas);
        }
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> map) {
        ByteBuffer buffer = ByteBuffer.allocate(500);

        buffer.put(COMMAND_ID);
        buffer.put((byte)0x10);

        // Counts the bytes written: 2 for the command id and 0x10, then 3 plus the value length
        // per entry, so size adds 7 and each short adds 5.
        int cmd_len = 2;

        // The name is encoded with the platform default charset, and its byte length, not its
        // character count, goes into the header. Example: a five-character ASCII name adds 3 + 5 =
        // 8 bytes.
        if (map.get(KEY_NAME) != null) {
            buffer.put(KEY_NAME);
            String name = (String) map.get(KEY_NAME);
            buffer.putShort((short)name.getBytes().length);
            buffer.put(name.getBytes());
            cmd_len += 3;
            cmd_len += name.getBytes().length;
        }
        // Size must be a boxed Integer, and package count and index must be boxed Shorts;
        // otherwise the casts throw ClassCastException, including when an Integer is passed for a
        // short key.
        if (map.get(KEY_SIZE) != null) {
            buffer.put(KEY_SIZE);
            int size = (int) map.get(KEY_SIZE);
            buffer.putShort((short)4);
            buffer.putInt(size);
            cmd_len += 7;
        }
        if (map.get(KEY_PACKAGE_COUNT) != null) {
            buffer.put(KEY_PACKAGE_COUNT);
            short data = (short) map.get(KEY_PACKAGE_COUNT);
            buffer.putShort((short)2);
            buffer.putShort(data);
            cmd_len += 5;
        }
        if (map.get(KEY_PACKAGE_INDEX) != null) {
            buffer.put(KEY_PACKAGE_INDEX);
            short data = (short) map.get(KEY_PACKAGE_INDEX);
            buffer.putShort((short)2);
            buffer.putShort(data);
            cmd_len += 5;
        }
        // The content length comes from the array; together with the other entries it must fit the
        // 500-byte buffer, or put throws BufferOverflowException.
        if (map.get(KEY_CONTENT) != null) {
            buffer.put(KEY_CONTENT);
            byte[] data = (byte[]) map.get(KEY_CONTENT);
            buffer.putShort((short)data.length);
            buffer.put(data);
            cmd_len += 3;
            cmd_len += data.length;
        }

        byte[] cmd = new byte[cmd_len];
        ((Buffer) buffer).flip();
        buffer.get(cmd);
        return cmd;
    }

    public void setResponseIndex(short responseIndex) {
        this.responseIndex = responseIndex;
    }

    @Override
    public String toString() {
        return "fileName = " + fileName + "\n" +
                " fileSize = " + fileSize + "\n" +
                " packageCount = " + packageCount + "\n" +
                " packageIndex = " + packageIndex + "\n" +
                " content = " + ByteUtils.printlnByteArrayToUnsignHexString(content);
    }
}

/*
 * Builds, parses and prints frames laid out as one opcode byte, a content block and one trailing
 * checksum byte. The checksum is the XOR of the opcode and all content bytes. create(byte[]) and
 * toBytes use a fixed 18-byte content block, giving a 20-byte frame. createRaw and createResponse
 * size the content from their input. Content counts as absent when it holds no nonzero byte,
 * following ByteUtils.assertNotNull.
 */
package im.xingzhe.devices.ble.wings;

import im.xingzhe.devices.ble.utils.ByteUtils;
import im.xingzhe.util.ByteBufferUtil;

/**
 * 数据指令
 */
public class Commands {

    /**
     * Fixed content size used by create(byte[]) and toBytes; with the opcode and checksum it makes
     * a 20-byte frame.
     */
    private static final int MAX_CONTENT_LEN = 18;
    /**
     * Content size that createRaw falls back to when the content has no nonzero byte.
     */
    private static final int MIN_CONTENT_LEN = 1;
    private static final int MAX_OPCODE_LEN = 1;
    private static final int MAX_CHECKSUM_LEN = 1;


    public static final byte IDLE = 0x04;               // 待机空闲
    public static final byte GET_FILE = 0x05;           // 获取文件(APP -> 记录仪)
    public static final byte POSTING = 0x06;            // 文件发布中(记录仪 -> App）
    public static final byte POST_FILE = 0x07;          // 发布文件(记录仪 -> App)
    public static final byte RECEIVING = 0x08;          // 文件接收中 (App -> 记录仪)
    public static final byte DEL_SINGLE_FILE = 0x0d;    // 删除一个文件 (App -> 记录仪)
    public static final byte DEL_FILE_ON_SUCCESSFUL = 0x0e;
    public static final byte DEL_MULTIP_FILES = 0x0f;
    public static final byte VERIFICATION_FAILED = 0x11;
    public static final byte FILE_NOT_FOUNT = 0x12;
    public static final byte ABORT_TREANSFER = 0x1f;    // 中断传输(App -> 记录仪)


    public static Command create(byte[] data) {

        Command command = new Command();
        // data must hold at least 19 bytes, because 18 content bytes are copied from index 1. An
        // empty array fails here.
        command.cmd = data[0];
        command.checksum = data[data.length - 1];

        // The nonzero test spans the whole frame, opcode and checksum included, so any nonzero
        // opcode causes the content to be copied.
        if (ByteUtils.assertNotNull(data)) {
            command.content = new byte[MAX_CONTENT_LEN];
            System.arraycopy(data, 1, command.content, 0, MAX_CONTENT_LEN);
        } else {
            command.content = null;
        }

        return command;
    }

    public static Response createResponse(byte[] data) {

        Response command = new Response();
        command.cmd = data[0];
        command.checksum = data[data.length - 1];

        // Content is everything between the opcode and the checksum, so a 20-byte response gives
        // len 18.
        int len = data.length - MAX_OPCODE_LEN - MAX_CHECKSUM_LEN;

        // Content stays null when every content byte is zero.
        if (ByteUtils.assertNotNull(data, 1, len)) {
            command.content = new byte[len];
            System.arraycopy(data, 1, command.content, 0, len);
        } else {
            command.content = null;
        }

        return command;
    }

    public static Command create(byte cmd, byte[] content) {

        if (content == null) {
            // Null content becomes a single zero byte, which leaves the XOR unchanged.
            content = new byte[]{0};
        }

        Command command = new Command();

        command.cmd = cmd;
        command.content = content;
        // Example: cmd 0x05 with content {0x01, 0x02} gives checksum 0x06.
        command.checksum = (byte) (cmd ^ checksum(content, 0, content.length));

        return command;
    }

    public static byte[] createRaw(byte cmd, byte[] content) {

        // All-zero content collapses to a single zero byte, so null and {0, 0, 0} both give the
        // three-byte frame {cmd, 0, cmd}.
        int len = ByteUtils.assertNotNull(content) ? content.length : MIN_CONTENT_LEN;
        byte[] commandRaw = new byte[MAX_OPCODE_LEN + MAX_CHECKSUM_LEN + len];

        commandRaw[0] = cmd;

        if (ByteUtils.assertNotNull(content)) {
            System.arraycopy(content, 0, commandRaw, MAX_OPCODE_LEN, len);
        } else {
            commandRaw[MAX_OPCODE_LEN] = 0;
        }

        // The XOR runs over the opcode and every content byte, stopping before the checksum slot.
        // The checksum slot is still zero here, so it does not change the result. All content is
        // covered.
        commandRaw[commandRaw.length - 1] = checksum(commandRaw, 0, commandRaw.length - MAX_CHECKSUM_LEN);

        return commandRaw;
    }

    public static byte[] toBytes(Command command) {

        // Content shorter than 18 bytes leaves zero padding. Zeros do not alter an XOR, so the
        // stored checksum still matches the frame.
        byte[] commandRaw = new byte[MAX_OPCODE_LEN + MAX_CONTENT_LEN + MAX_CHECKSUM_LEN];
        commandRaw[0] = command.cmd;

        if (ByteUtils.assertNotNull(command.content)) {
            System.arraycopy(command.content, 0, commandRaw, 1, command.content.length);
        }

        // The checksum is copied from the command, not recomputed.
        commandRaw[commandRaw.length - 1] = command.checksum;

        return commandRaw;
    }

    public static byte checksum(byte[] data, int start, int length) {

        // Null, empty or negative arguments give 0.
        if (data == null || data.length == 0 || start < 0 || length < 0) {
            return 0;
        }

        byte result = 0;

        // Bytes past the array end are skipped. {0x05, 0x01, 0x02} with length 3 gives 0x06.
        for (int i = 0; i < length; i++) {
            if ((start + i) < data.length) {
                result = (byte) (data[start + i] ^ result);
            } else {
                break;
            }
        }

        return result;
    }

    public static String toString(Command command) {
        StringBuilder sb = new StringBuilder();
        sb.append("cmd: ").append(ByteUtils.toHex(command.cmd)).append("\n")
                .append("Data: ").append(ByteBufferUtil.printlnByteArrayToUnsignHexString(command.content)).append("\n")
                .append("Checksum: ").append(ByteUtils.toHex(command.checksum)).append("\n");
        return sb.toString();
    }


    public static String toString(byte[] commandRaw) {
        StringBuilder sb = new StringBuilder();
        // Content is taken as everything between the first and last byte.
        int len = commandRaw.length - MAX_OPCODE_LEN - MAX_CHECKSUM_LEN;
        sb.append("cmd: ").append(ByteUtils.toHex(commandRaw[0])).append("\n")
                .append("Data: ").append(ByteBufferUtil.printlnByteArrayToUnsignHexString(commandRaw, 1, len)).append("\n")
                .append("Checksum: ").append(ByteUtils.toHex(commandRaw[commandRaw.length - 1])).append("\n");
        return sb.toString();
    }
}

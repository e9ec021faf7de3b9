/*
 * Defines the BiCi packet frame shared by all commands: an 8-byte big-endian header followed by
 * the content. The header holds magic 0xAB, a flag, the content length, a CRC16 of the content and
 * a sequence number. Subclasses supply encodeCMDBody for sending, which buildCommand wraps in the
 * header, and parseBody for received payloads, which the payload constructor calls. One static
 * counter numbers every outgoing command across all instances.
 */
package im.xingzhe.lib.devices.bici;

import im.xingzhe.lib.devices.utils.CRC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * BiCi 蓝牙指令基类
 */

public abstract class BLECommand {

    /**
     * BICIDevice.findMagic scans for this byte to locate packet starts.
     */
    public static final byte MAGIC_DEFAULT = (byte) 0xAB;
    public static final byte L1_VERSION = 0x01;

    public static final byte L1_ACK_DEFAULT = 0x00;
    public static final byte L1_ACK_RESPONSE = 0x01;

    public static final byte L1_ERR_DEFAULT = 0x00;
    public static final byte L1_ERR_ERROR = 0x01;

    /**
     * Map key under which buildErrorOrSuccessResponse expects the Short sequence to echo.
     */
    public static final byte KEY_SEQUENCE = 0x07;

    public static final int CMD_TYPE_DEFAULT = 0;
    public static final int CMD_TYPE_RESPONSE = 1;
    public static final int CMD_TYPE_ERROR = 2;


    public static final byte LIGHT_TYPE_HEAD = 0x01;
    public static final byte LIGHT_TYPE_WIDTH = 0x02;
    public static final byte LIGHT_ITEM_LEN = 4;



    /**
     * Shared by all command types; only getSequence advances it.
     */
    public static short sequence;

    protected Charset textEncoding = Charset.forName("utf-8");
    protected byte commandId;
    protected byte l1Magic;

    // 1 byte 标志位：低4位为版本，bit4 为应答标识，bit5 为错误标识
    protected byte l1Flag;
    // 1byte 版本
    protected byte l1Version;
    //  1byte 是否为响应包标识
    protected byte l1AckFlag;
    // 1byte 错误标识
    protected byte l1ErrFlag;
    // 2byte 数据包长度
    protected short l1PayloadLen;
    // crc16校验 数据包的CRC校验值，范围只包括数据包的内容部分，不包括数据包的包头
    protected short l1CRC;
    // 2 byte 序列号
    protected short l1SequenceId;

    /**
     * Fixed header size, and also the exact length isAckResponse requires for a bare ack.
     */
    public static final int CMD_HEADER_LEN = 8;


    public BLECommand() {
    }

    /**
     * parseBody runs from this superclass constructor, so subclass fields with initializers are
     * assigned after it returns and overwrite whatever it set in them.
     */
    public BLECommand(byte[] payload) {
        parseBody(payload);
    }

    /**
     * Builds a header-only reply with length 0 and CRC 0 that echoes the sequence stored under
     * KEY_SEQUENCE. A missing value fails on unboxing, and a non-Short value fails on the cast.
     */
    public static byte[] buildErrorOrSuccessResponse(int type, Map<Byte, Object> map) {

        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.BIG_ENDIAN);

        byte magic = MAGIC_DEFAULT;
        buffer.put(magic);


        // 1 byte 标志位：低4位为版本，bit4 为应答标识，bit5 为错误标识
        byte flag = buildFlag(type);
        buffer.put(flag);


        short payloadLen = 0;
        // 2byte 数据包长度
        buffer.putShort(payloadLen);

        // crc16校验 数据包的CRC校验值，范围只包括数据包的内容部分，不包括数据包的包头
        short crc16 = 0;
        buffer.putShort(crc16);

        short idSequence = (Short) map.get(KEY_SEQUENCE);
        // 2 byte 序列号
        buffer.putShort(idSequence);

        return buffer.array();
    }

    /**
     * The low nibble is version 1, bit4 marks a response and bit5 an error: 0x11 for a response,
     * 0x31 for an error, 0x01 otherwise. Masking with 0xDF turns 0x31 into 0x11, which is how
     * findMagic accepts error acks.
     */
    private static byte buildFlag(int type) {

        byte flag;
        switch (type) {
            case CMD_TYPE_RESPONSE:
                flag = 0x11;
                break;
            case CMD_TYPE_ERROR:
                flag = 0x31;
                break;
            default:
                flag = 0x01;
                break;
        }
        return flag;
    }

    /**
     * Pre-increments the shared counter, so the first call returns 1. When the stored value is
     * 0xFFFF (-1 as a short), it restarts at 0 and returns 1, so 0 is never returned.
     */
    public static short getSequence() {
        if ((sequence & 0xFFFF) == 0xFFFF)
            sequence = 0;
        sequence++;
        return sequence;
    }


    /**
     * Splits the payload into 4-byte records keyed by their first byte; a later record with the
     * same key replaces an earlier one. A length that is not a multiple of 4 makes arraycopy
     * throw. Example: 01 x x x 02 y y y gives keys 1 and 2.
     */
    public static Map<Byte, byte[]> parseLight(byte[] payload) {
        Map<Byte, byte[]> map = new HashMap<>();
        for (int i = 0; i < payload.length; i += 4) {
            byte[] sub = new byte[4];
            System.arraycopy(payload, i, sub, 0, 4);
            map.put(payload[i], sub);
        }
        return map;
    }

    /**
     * Example: a 5-byte body yields a 13-byte array with length 0x0005 at bytes 2–3, its CRC at
     * 4–5 and a fresh sequence at 6–7. Each call consumes one sequence number.
     */
    public byte[] buildCommand(int type, Map<Byte, Object> map) {
        byte[] content = encodeCMDBody(map);
        int len = content.length;

        ByteBuffer buffer = ByteBuffer.allocate(CMD_HEADER_LEN + len);
        buffer.order(ByteOrder.BIG_ENDIAN);

        byte magic = MAGIC_DEFAULT;
        buffer.put(magic);

        // 1 byte 标志位：低4位为版本，bit4 为应答标识，bit5 为错误标识
        byte flag = buildFlag(type);
        buffer.put(flag);

        short payloadLen = (short) len;
        // 2byte 数据包长度
        buffer.putShort(payloadLen);


        // crc16校验 数据包的CRC校验值，范围只包括数据包的内容部分，不包括数据包的包头
        short crc16 = CRC.getCrc16(content);
        buffer.putShort(crc16);

        // 2 byte 序列号
        buffer.putShort(getSequence());

        buffer.put(content);
        return buffer.array();
    }

    public abstract void parseBody(byte[] payload);

    /**
     * Returns only the content; buildCommand adds the header and CRC around it.
     */
    protected abstract byte[] encodeCMDBody(Map<Byte, Object> map);

    public byte getCommandId() {
        return commandId;
    }

    public byte getL1AckFlag() {
        return l1AckFlag;
    }

    public short getL1CRC() {
        return l1CRC;
    }

    public byte getL1ErrFlag() {
        return l1ErrFlag;
    }

    public byte getL1Flag() {
        return l1Flag;
    }

    public byte getL1Magic() {
        return l1Magic;
    }

    public short getL1PayloadLen() {
        return l1PayloadLen;
    }

    public short getL1SequenceId() {
        return l1SequenceId;
    }

    public byte getL1Version() {
        return l1Version;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public void setL1AckFlag(byte l1AckFlag) {
        this.l1AckFlag = l1AckFlag;
    }

    public void setL1CRC(short l1CRC) {
        this.l1CRC = l1CRC;
    }

    public void setL1ErrFlag(byte l1ErrFlag) {
        this.l1ErrFlag = l1ErrFlag;
    }

    public void setL1Flag(byte l1Flag) {
        this.l1Flag = l1Flag;
    }

    public void setL1Magic(byte l1Magic) {
        this.l1Magic = l1Magic;
    }

    public void setL1PayloadLen(short l1PayloadLen) {
        this.l1PayloadLen = l1PayloadLen;
    }

    public void setL1SequenceId(short l1SequenceId) {
        this.l1SequenceId = l1SequenceId;
    }

    public void setL1Version(byte l1Version) {
        this.l1Version = l1Version;
    }
}

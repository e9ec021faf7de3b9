/*
 * Builds the L1 frame of a Bluetooth command protocol and holds the header fields of parsed
 * frames. Subclasses supply the payload through encodeCMDBody and parse incoming payloads through
 * parseBody. This class prepends the 8-byte header: magic, flag, payload length, CRC16 of the
 * payload and a sequence number. Sequence numbers come from one static counter shared by every
 * command of every subclass. Header fields from a received frame are held through the l1 setters;
 * buildCommand never reads them.
 */
package im.xingzhe.devices.ble;

import im.xingzhe.util.CRC16;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙命令基类，负责构建L1层数据头
 *
 * L1:
 * |魔数|标志位 |负载长度 |CRC16 |序列号 |
 *  1b   1b     2b       2b     2b
 */
public abstract class BLECommand {

    protected Charset textEncoding = Charset.forName("utf-8");
    /**
     * L1 指令头结构
     * |魔数|标志位 |负载长度 |CRC16 |序列号 |
     *  1b   1b     2b       2b     2b
     */
    public static final int CMD_HEADER_LEN = 8;

    //协议默认魔数
    public static final byte MAGIC_DEFAULT = (byte)0xAB;
    public static final byte L1_VERSION = 0x01;
    public static final byte L1_ACK_RESPONSE = 0x01;
    public static final byte L1_ACK_DEFAULT = 0x00;
    public static final byte L1_ERR_ERROR = 0x01;
    public static final byte L1_ERR_DEFAULT = 0x00;
    //L1 指令标志位
    protected byte l1Magic;
    protected byte l1Flag;
    protected byte l1ErrFlag;
    protected byte l1AckFlag;
    protected byte l1Version;
    protected short l1PayloadLen;
    protected short l1CRC;
    protected short l1SequenceId;

    //L1指令默认序列号从1开始
    public static short sequence = 0;

    /**
     * 命令类型，分为默认、响应与错误
     */
    public static final int CMD_TYPE_DEFAULT = 0;
    public static final int CMD_TYPE_RESPONSE = 1;
    public static final int CMD_TYPE_ERROR = 2;

    //KEY为灯序号
    public static final byte LIGHT_ITEM_LEN = 4;
    public static final byte LIGHT_TYPE_HEAD = 0x01;
    public static final byte LIGHT_TYPE_WIDTH = 0x02;
    protected byte commandId;
    /**
     * Map key under which buildErrorOrSuccessResponse expects the sequence number being answered.
     */
    public static final byte KEY_SEQUENCE = 0x07;

    /**
     * 创建指令
     * @param type
     * @param params
     * @return
     */
    public byte[] buildCommand(int type, Map<Byte, Object> params) {
        // Worked example: a 5-byte body gives a 13-byte frame whose length field holds 0x0005.
        byte[] l2Datas = encodeCMDBody(params);
        int totalLen = CMD_HEADER_LEN + l2Datas.length;
        ByteBuffer buffer = ByteBuffer.allocate(totalLen);
        buffer.order(ByteOrder.BIG_ENDIAN);
        //魔数
        buffer.put(MAGIC_DEFAULT);
        //命令类型
        buffer.put(buildFlag(type));
        // The cast keeps only the low 16 bits of the body length.
        buffer.putShort((short) l2Datas.length);
        // The CRC covers only the body bytes, not the header.
        short crc = CRC16.getCrc16(l2Datas);
        buffer.putShort(crc);
        // Takes a fresh number from the shared counter on every build, so building the same
        // command twice gives frames with different sequence numbers.
        buffer.putShort(getSequence());
        buffer.put(l2Datas);
        return buffer.array();
    }

    /**
     * 对于L1层指令成功或者错误的响应
     * 格式：
     * |魔数|标志位 |负载长度 |CRC16 |序列号 |
     *  1b   1b     2b       2b     2b
     *
     * @param type
     * @return
     */
    public static byte[] buildErrorOrSuccessResponse(int type, Map<Byte, Object> params) {
        // Produces a header-only frame whose length and CRC are zero. params must map KEY_SEQUENCE
        // to a Short holding the sequence being answered. Otherwise the unboxing throws:
        // NullPointerException when the key is absent, ClassCastException for another type.
        int totalLen = CMD_HEADER_LEN;
        ByteBuffer buffer = ByteBuffer.allocate(totalLen);
        buffer.order(ByteOrder.BIG_ENDIAN);
        //魔数
        buffer.put(MAGIC_DEFAULT);
        //命令类型
        buffer.put(buildFlag(type));
        //负载长度
        buffer.putShort((short) 0);
        //CRC16
        buffer.putShort((short)0);
        //序列号
        short sequence = (Short) params.get(KEY_SEQUENCE);
        buffer.putShort(sequence);
        return buffer.array();
    }

    /**
     * Any type other than error or response, including unknown values, falls back to the default
     * flag.
     */
    private static byte buildFlag(int cmdType){
        byte flag;
        switch (cmdType) {
            case CMD_TYPE_ERROR: flag = 0x31; break;
            case CMD_TYPE_RESPONSE: flag = 0x11; break;
            case CMD_TYPE_DEFAULT:
            default : flag = 1;break;
        }
        return flag;
    }

    public BLECommand(){

    }

    /**
     * parseBody runs before subclass field initializers. A subclass field assigned in parseBody
     * must not also have an initializer, or the parsed value is overwritten.
     */
    public BLECommand(byte[] bodyDatas){
      parseBody(bodyDatas);
    }

    protected abstract byte[] encodeCMDBody(Map<Byte, Object> params);

    public abstract void parseBody(byte[] bodyDatas);

    public byte getCommandId() {
        return commandId;
    }

    /**
     * 蓝牙指令序号，1--0xFFFF
     * @return
     */
    public static short getSequence(){
        // Trace: calls return 1 up to 32767, then the short overflows to -32768 and climbs to -1,
        // which equals (short)0xffff. The next call sees -1, resets to 0 and returns 1. Read as
        // unsigned 16 bits, the values cycle from 0x0001 to 0xFFFF, and 0 is never returned.
        if(sequence == (short) 0xffff){
            sequence = 0;
        }
       return  ++sequence;
    }

    /**
     * Splits the data into 4-byte items keyed by each item's first byte, which also stays in the
     * stored item. For example, {1,a,b,c,2,d,e,f} gives 1->[1,a,b,c] and 2->[2,d,e,f]. A repeated
     * key keeps the later item. A length that is not a multiple of 4 makes arraycopy throw on the
     * last partial item.
     */
    public static Map<Byte, byte[]> parseLight(byte[] lightDatas){
        Map<Byte, byte[]> lightMap = new HashMap<Byte, byte[]>();
        for(int i = 0; i < lightDatas.length; i+= LIGHT_ITEM_LEN){
            byte[] lightItem = new byte[LIGHT_ITEM_LEN];
            System.arraycopy(lightDatas, i, lightItem, 0, lightItem.length);
            lightMap.put(lightDatas[i], lightItem);
        }
        return lightMap;
    }

    public byte getL1Magic() {
        return l1Magic;
    }

    public void setL1Magic(byte l1Magic) {
        this.l1Magic = l1Magic;
    }

    public byte getL1Flag() {
        return l1Flag;
    }

    public void setL1Flag(byte l1Flag) {
        this.l1Flag = l1Flag;
    }

    public byte getL1ErrFlag() {
        return l1ErrFlag;
    }

    public void setL1ErrFlag(byte l1ErrFlag) {
        this.l1ErrFlag = l1ErrFlag;
    }

    public byte getL1AckFlag() {
        return l1AckFlag;
    }

    public void setL1AckFlag(byte l1AckFlag) {
        this.l1AckFlag = l1AckFlag;
    }

    public byte getL1Version() {
        return l1Version;
    }

    public void setL1Version(byte l1Version) {
        this.l1Version = l1Version;
    }

    public short getL1PayloadLen() {
        return l1PayloadLen;
    }

    public void setL1PayloadLen(short l1PayloadLen) {
        this.l1PayloadLen = l1PayloadLen;
    }

    public short getL1CRC() {
        return l1CRC;
    }

    public void setL1CRC(short l1CRC) {
        this.l1CRC = l1CRC;
    }

    public short getL1SequenceId() {
        return l1SequenceId;
    }

    public void setL1SequenceId(short l1SequenceId) {
        this.l1SequenceId = l1SequenceId;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }
}

/*
 * Builds and parses the fragments of a BBCP transfer: a start fragment with sequence number 0,
 * data fragments carrying up to 18 payload bytes, and an end fragment carrying a 4-byte checksum
 * of the whole data. Static helpers do big-endian integer conversion and handle the
 * zero-terminated ASCII payload format, where each entry is a two-character key followed by its
 * value. pack writes a 2-byte big-endian sequence number and then the payload, with an extra 0x00
 * byte before the payload of end fragments. unpack reverses this, so the fragment type must
 * already be set when unpack runs.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class BbcpData implements BbcpPackage {

    public static final int MAX_DATA_PAYLOAD = 18;  // BBCP 包 Payload 最大长度
    public static final int SEQNO_BYTES = 2;    // 包序列号占 2 个 bytes
    /**
     * Two sequence bytes plus the five fixed start-payload bytes, which is exactly what pack
     * produces for a start fragment.
     */
    public static final int START_FRAGMENT_LENGTH = 2 + 5;  // 第一包最小长度


    protected byte type;

    /**
     * Sequence number; 0 for start fragments.
     */
    protected short mSeqNo;

    protected byte[] payload;

    /**
     * 创建数据包
     * @param type 数据包类型 {@link BbcpPackage#DATA_FRAGMENT_DATA} or {@link BbcpPackage#DATA_FRAGMENT_END}
     * @param seqNo 包序列号
     * @param payload 包内容
     */
    public BbcpData(byte type, short seqNo, byte[] payload) {
        this.type = type;
        this.mSeqNo = seqNo;
        this.payload = payload;
    }

    protected BbcpData(byte type) {
        this.type = type;
    }

    public static BbcpData createDataFragment(short seqNo, byte[] payload) {
        return new BbcpData(DATA_FRAGMENT_DATA, seqNo, payload);
    }

    public static BbcpData createEndFragment(short seqNo, byte[] input) {
        // The end fragment carries only the checksum of the complete input, not any of its bytes.
        byte[] payload = getChecksum(input);
        return new BbcpData(DATA_FRAGMENT_END, seqNo, payload);
    }

    /**
     * 首包数据结构：
     * 2(SeqNo，0x0000) + 2(fragment count) + 1(last_len) + 1(cmd_id) + 1(cmd_seqno << 2)
     * @param fragmentCount Data 数据包总个数
     * @param lastDataFragmentSize 最后一包 Data 的长度
     * @param cmdId 命令 ID
     * @param cmdSeqno 命令序列号
     */
    public static BbcpData createStartFragment(short fragmentCount, byte lastDataFragmentSize, byte cmdId, byte cmdSeqno) {
        return new BbcpDataStartFragment(fragmentCount, lastDataFragmentSize, cmdId, cmdSeqno);
    }

    /**
     * 解析一个完整的 BBCP 包
     * @param data 完整的 BBCP 包数据, 包含序列号 2 byte
     * @param end 是否是最后一个包
     */
    public static BbcpData createFragment(byte[] data, boolean end) throws BbcpValidationException {
        if (data.length < 2) {
            throw new BbcpValidationException("invalid length");
        }

        // Sequence number 0 always means a start fragment; otherwise the caller's end flag chooses
        // between end and data, because the sequence number alone does not tell them apart.
        short seqNo = toShort(data, 0);
        if (seqNo == 0) {
            if (data.length < START_FRAGMENT_LENGTH) {
                throw  new BbcpValidationException("invalid length");
            }
            return new BbcpDataStartFragment(data);
        } else if (end) {
            BbcpData packet = new BbcpData(DATA_FRAGMENT_END);
            packet.unpack(data);
            return packet;
        } else {
            BbcpData packet = new BbcpData(DATA_FRAGMENT_DATA);
            packet.unpack(data);
            return packet;
        }
    }

    // 所有字节无符号累加, 结果取 4 字节大端
    public static byte[] getChecksum(byte[] transId) {
        // Example: bytes 0x01 and 0xFF add up to 256 and give 00 00 01 00; a sum too large for 32
        // bits keeps only its low 32 bits after the int cast.
        long result = 0;
        for(byte b : transId) {
            result += ((long) b & 0xff);
        }
        return intToBytes((int) result);
    }

    public static byte[] intToBytes(int input) {
        byte[] bAlign = new byte[4];
        // Big-endian: the most significant byte is written first.
        bAlign[3] = (byte) (input & 0xff);
        bAlign[2] = (byte) ((input >> 8) & 0xff);
        bAlign[1] = (byte) ((input >> 16) & 0xff);
        bAlign[0] = (byte) (input >> 24);
        return bAlign;
    }

    /**
     * 将每一项 key + value 以 ASCII 编码写入, 每项以 0x00 结尾
     * @param payload key-value 数据
     * @return 打包后的数据
     */
    public static byte[] packAsciiPayload(TreeMap<String, String> payload) throws BbcpValidationException {
        // Entries are written in the TreeMap's sorted key order; key AB with value 12 becomes the
        // ASCII bytes of AB12 followed by 0x00.
        ByteBuffer byteBuffer = ByteBuffer.allocate(512);
        for (Map.Entry<String, String> entry : payload.entrySet()) {
            int position = byteBuffer.position();
            if (position >= 512) {
                throw new BbcpValidationException("ascii payload is more than 512 bytes");
            }

            String line = entry.getKey() + entry.getValue();

            try {
                byteBuffer.put(line.getBytes("US-ASCII"));
            } catch (UnsupportedEncodingException e) {
                throw new BbcpValidationException(e.getMessage());
            }

            byteBuffer.put((byte) 0x00);
        }

        int length = byteBuffer.position();
        // flip sets the limit to the bytes written, so the result is trimmed to the packed length.
        byteBuffer.flip();
        byte[] result = new byte[byteBuffer.limit()];
        byteBuffer.get(result);
        return result;
    }

    public static void shortToBytes(short input, byte[] output, int offset) {
        // Big-endian: the high byte goes at offset and the low byte at offset + 1.
        output[offset + 1] = (byte) ((input) & 0xFF);
        output[offset + 0] = (byte) ((input) >> 8);
    }

    public static int toInt(byte[] value, int offset) {
        return ((value[offset] & 0Xff) << 24)
                | ((value[offset + 1] & 0Xff) << 16)
                | ((value[offset + 2] & 0Xff) << 8)
                | (value[offset + 3] & 0Xff);
    }

    public static short toShort(byte[] value, int offset) {
        int val = ((value[offset] & 0Xff) << 8)
                | (value[offset + 1] & 0Xff);
        return (short)val;
    }

    public static TreeMap<String, String> unpackAsciiPayload(byte[] data) {
        TreeMap<String, String> payload = new TreeMap<>();
        int start = 0;
        // Each 0x00 ends one item, whose first two characters are the key and the rest the value.
        // For example, AB1 then 0x00 gives key AB with value 1. An item shorter than 3 bytes, such
        // as the empty one between two adjacent zeros, stops parsing. Bytes after the last 0x00
        // are ignored, and a repeated key keeps the later value.
        for (int i = 0; i < data.length; i++) {
            if (data[i] != 0x00) {
                continue;
            }
            int length = i - start;
            if (length < 3) {
                // 剩余数据不足以组成 key + value, 停止解析
                break;
            }
            byte[] item = new byte[length];
            System.arraycopy(data, start, item, 0, item.length);
            String entry = new String(item);
            String key = entry.substring(0, 2);
            String value = entry.substring(2);
            payload.put(key, value);
            start = i + 1;
        }
        return payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public short getSeqNo() {
        return mSeqNo;
    }

    public byte getType() {
        return type;
    }

    /**
     * 根据当前数据包 type 生成最终要发送的数据包
     * @return 要发送的数据包
     */
    @Override
    public byte[] pack() throws BbcpValidationException {
        // End fragments are one byte longer for the 0x00 placed between the sequence number and
        // the checksum, so a 4-byte checksum packs to 7 bytes and an 18-byte data fragment packs
        // to 20.
        byte[] output = new byte[type == DATA_FRAGMENT_END ? payload.length + SEQNO_BYTES + 1 : payload.length + SEQNO_BYTES];
        shortToBytes(mSeqNo, output, 0);
        // 第三个 byte 目前固定为 0x00
        int begin = SEQNO_BYTES;
        if (type == DATA_FRAGMENT_END) {
            output[2] = 0x00;
            begin = SEQNO_BYTES + 1;
        }
        System.arraycopy(payload, 0, output, begin, payload.length);
        return output;
    }

    @Override
    public void unpack(byte[] data) throws BbcpValidationException {
        // At least one byte must follow the sequence number.
        if (data.length <= 2) {
            throw new BbcpValidationException("invalid length");
        }

        mSeqNo = toShort(data, 0);

        int payloadOffset = SEQNO_BYTES;
        int payloadLength = data.length - payloadOffset;

        // For end fragments the byte after the sequence number is skipped by taking the payload
        // from the tail, so a 7-byte end fragment yields the 4 bytes starting at offset 3.
        if (type == DATA_FRAGMENT_END) {
            payloadLength -= 1;
        }

        payload = new byte[payloadLength];
        System.arraycopy(data, data.length - payloadLength, payload, 0, payload.length);
    }
}

/*
 * Start fragment of a BBCP transfer with sequence number 0. Its 5-byte payload holds the
 * big-endian data fragment count, the size of the last data fragment, the command id, and the
 * command sequence number shifted left by 2. One constructor builds it for sending. The other
 * keeps everything after the sequence number of a received fragment, so the accessors need at
 * least 7 bytes in total, and any bytes past the fifth payload byte come back from getExtraData.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

public class BbcpDataStartFragment extends BbcpData {

    /**
     * 首包数据结构：
     * 2(SeqNo，0x0000) + 2(fragment count) + 1(last_len) + 1(cmd_id) + 1(cmd_seqno << 2)
     * @param fragmentCount Data 数据包总个数
     * @param lastDataFragmentSize 最后一包 Data 的长度
     * @param cmdId 命令 ID
     * @param cmdSeqno 命令序列号
     */
    BbcpDataStartFragment(short fragmentCount, byte lastDataFragmentSize, byte cmdId, byte cmdSeqno) {
        super(DATA_FRAGMENT_START);

        // 第一包的 SeqNo 始终为 0
        mSeqNo = 0;
        payload = new byte[3 + 1 + 1]; // [fragmentCount(2) + lastSize(1)] + cmdId(1) + cmdSeqNo(1)
        shortToBytes(fragmentCount, payload, 0);
        payload[2] = lastDataFragmentSize;
        payload[3] = cmdId;
        payload[4] = (byte) (cmdSeqno << 2);
    }

    public BbcpDataStartFragment(byte[] data) {
        super(DATA_FRAGMENT_START);
        mSeqNo = toShort(data, 0);

        int payloadOffset = SEQNO_BYTES;
        int payloadLength = data.length - payloadOffset;

        payload = new byte[payloadLength];
        System.arraycopy(data, payloadOffset, payload, 0, payload.length);
    }

    public byte getCmdId() {
        return payload[3];
    }

    public byte getCmdSeqNo() {
        // Reads bits 2 to 4, so only values 0 to 7 survive: 5 packs as 0x14 and reads back as 5.
        return (byte) ((payload[4] & 0x1C) >> 2);
    }

    public byte[] getExtraData() {
        if (payload.length > 5) {
            byte[] extra = new byte[payload.length - 5];
            System.arraycopy(payload, 5, extra, 0, extra.length);
            return extra;
        }
        return null;
    }

    public short getFragmentCount() {
        return toShort(payload, 0);
    }

    public byte getLastFragmentSize() {
        return payload[2];
    }

}

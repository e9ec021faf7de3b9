/*
 * Represents one BBCP command packet made of an id byte, a byte combining type and sequence
 * number, and an optional payload. Static factories build specific requests and acknowledgements;
 * pack turns a command into bytes and unpack fills one from received bytes. The getters, including
 * getStatusCode, read back what unpack or the constructors stored.
 */
package im.xingzhe.devices.ble.bryton.bbcp;

import im.xingzhe.lib.devices.bryton.bbcp.BbcpData;
import im.xingzhe.lib.devices.bryton.bbcp.BbcpPackage;
import im.xingzhe.lib.devices.bryton.bbcp.BbcpValidationException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class BbcpCommand implements BbcpPackage {

    /**
     * Request factories use type 0; the acknowledgement factories below use type 2.
     */
    public static BbcpCommand createWriteProfileCommand(byte seqNo) {
        return new BbcpCommand((byte) 0, (byte) 3, seqNo);
    }

    public static BbcpCommand createReadLogDataCommand(byte seqNo, Date since) throws BbcpValidationException {
        // Converts milliseconds to whole seconds, so 1,500 ms becomes 1, and narrows the result to
        // int.
        int timestamp = (int)(since.getTime() / 1000);
        byte[] value = BbcpData.intToBytes(timestamp);
        return new BbcpCommand((byte) 0, (byte) 4, seqNo, value);
    }

    public static BbcpCommand createWriteAlarmSettingsCommand(byte seqNo) {
        return new BbcpCommand((byte) 0, (byte) 5, seqNo);
    }

    public static BbcpCommand createAckCommand(byte cmdId, byte seqNo, byte actionCode) {
        byte[] value = new byte[1];
        value[0] = actionCode;
        return new BbcpCommand((byte) 2, cmdId, seqNo, value);
    }

    public static BbcpCommand createAckCommand(byte cmdId, byte seqNo, short numberOfPacketsForAck) {
        // One byte holding 5, then the packet count written from offset 1 by
        // BbcpData.shortToBytes.
        byte[] value = new byte[1 + 2];
        value[0] = 5;
        BbcpData.shortToBytes(numberOfPacketsForAck, value, 1);
        return new BbcpCommand((byte) 2, cmdId, seqNo, value);
    }

    public static BbcpCommand createReadLogFileCommand(byte seqNo, int fileId, byte fileType) {
        byte[] value = new byte[1 + 4];
        byte[] bytes = BbcpData.intToBytes(fileId);
        // Copies four bytes from the start of intToBytes' result, then appends the file type as
        // the fifth byte.
        System.arraycopy(bytes, 0, value, 0, 4);
        value[4] = fileType;
        return new BbcpCommand((byte) 0, (byte) 12, seqNo, value);
    }

    private byte type;
    private byte id;
    private byte seqNo;
    private byte[] payload;

    /**
     * Id and type start at -1 so a command that has not been unpacked is distinguishable from a
     * real one.
     */
    public BbcpCommand() {
        type = -1;
        id = -1;
    }

    public BbcpCommand(byte type, byte cmdId, byte seqNo) {
        this.type = type;
        this.id = cmdId;
        this.seqNo = seqNo;
        this.payload = null;
    }

    public BbcpCommand(byte type, byte cmdId, byte seqNo, byte[] payload) {
        this.type = type;
        this.id = cmdId;
        this.seqNo = seqNo;
        this.payload = payload;
    }

    @Override
    public byte[] pack() throws BbcpValidationException {
        // ID(1byte) + TYPE.SEQ(1byte) + PAYLOAD
        int length = 2;
        if (this.payload != null)
            length += this.payload.length;
        byte[] data = new byte[length];
        data[0] = this.id;
        // Type sits in the top three bits and seqNo in bits 4–2; for type 2 and seqNo 3 this gives
        // 64 | 12 = 76, and unpack recovers both only while each fits in three bits (0–7).
        data[1] = (byte)(this.type << 5 | this.seqNo << 2);
        if (this.payload != null)
            System.arraycopy(this.payload, 0, data, 2, this.payload.length);
        return data;
    }

    @Override
    public void unpack(byte[] data) throws BbcpValidationException {
        // At least three bytes are required, so every unpacked command has a payload of one byte
        // or more.
        if (data.length < 3) {
            throw new BbcpValidationException("invalid length of data");
        }
        this.id = data[0];
        // Masking 76 with 0xE0 gives 64, shifted right by five gives type 2; masking with 0x1C
        // gives 12, shifted by two gives seqNo 3.
        this.type = (byte)((data[1] & 0xE0) >> 5);// (1110 0000)>>5
        this.seqNo = (byte)((data[1] & 0x1C) >> 2);// (0001 1100)>>2
        if (data.length > 2) {
            payload = new byte[data.length-2];
            System.arraycopy(data, 2, payload, 0, payload.length);
        }
    }

    public byte getId() {
        return this.id;
    }

    public byte getSeqNo() {
        return this.seqNo;
    }

    public byte getType() {
        return this.type;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Response payload
     * @return Status Code
     */
    public byte getStatusCode() throws BbcpValidationException {
        // Only response (type 1) and action (type 2) packets carry a status code, taken from the
        // first payload byte.
        if (payload.length < 1 || (type != 1 && type != 2)) {
            throw new BbcpValidationException("method only for response and action");
        }
        return payload[0];
    }

    /**
     * 创建 CMD_USER_ADDRESS 命令
     * @param seqNo 序列号
     * @param address 地址
     * @return command
     * @throws BbcpValidationException
     */
    public static BbcpCommand createUserAddressCommand(byte seqNo, String address) throws BbcpValidationException {
        byte[] payload = null;
        try {
            // The address is encoded as US-ASCII, and an encoding failure is rethrown as
            // BbcpValidationException.
            payload = address.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new BbcpValidationException(e.getMessage());
        }
        return new BbcpCommand((byte) 0, (byte) 8, seqNo, payload);
    }

}

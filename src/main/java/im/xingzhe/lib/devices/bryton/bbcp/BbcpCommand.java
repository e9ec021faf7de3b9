/*
 * Models one BBCP command frame: an id byte, a header byte holding a 3-bit type and a 3-bit
 * sequence number, and an optional payload. Static factories build request frames (type 0) and
 * acknowledgement frames (type 2) with fixed ids. pack serialises the fields to bytes, and unpack
 * parses received bytes back into the same fields.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class BbcpCommand implements BbcpPackage {
    /**
     * -1 marks the id and type as unset when the no-argument constructor is used before unpack.
     */
    private byte id = -1;
    private byte[] payload;
    private byte seqNo;
    private byte type = -1;

    public BbcpCommand() {
    }

    public BbcpCommand(byte type, byte id, byte seqNo) {
        this.type = type;
        this.id = id;
        this.seqNo = seqNo;
        payload = null;
    }

    public BbcpCommand(byte type, byte id, byte seqNo, byte[] payload) {
        this.type = type;
        this.id = id;
        this.seqNo = seqNo;
        this.payload = payload;
    }

    public static BbcpCommand createAckCommand(byte id, byte seqNo, byte status) {
        // A plain acknowledgement carries a single status byte.
        return new BbcpCommand((byte) 2, id, seqNo,
                new byte[]{status});
    }

    public static BbcpCommand createAckCommand(byte id, byte seqNo, short errorCode) {
        byte[] payload = new byte[3];
        // The error form uses status 5 followed by the two-byte code written by
        // BbcpData.shortToBytes.
        payload[0] = 5;
        BbcpData.shortToBytes(errorCode, payload, 1);
        return new BbcpCommand((byte) 2, id, seqNo, payload);
    }

    public static BbcpCommand createReadLogDataCommand(byte seqNo, Date sinceDate) throws BbcpValidationException {
        // Converts milliseconds to whole seconds, truncating and cast to int; for example 90,500
        // ms becomes 90.
        byte[] payload = BbcpData.intToBytes((int) (sinceDate.getTime() / 1000));
        return new BbcpCommand((byte) 0, (byte) 4, seqNo, payload);
    }

    public static BbcpCommand createReadLogFileCommand(byte seqNo, int fileType, byte mode) {
        byte[] buff = new byte[5];
        // Bytes 0 to 3 hold the file type, in the byte order produced by BbcpData.intToBytes, and
        // byte 4 holds the mode.
        System.arraycopy(BbcpData.intToBytes(fileType), 0, buff, 0, 4);
        buff[4] = mode;
        return new BbcpCommand((byte) 0, (byte) 12, seqNo,
                buff);
    }

    public static BbcpCommand createUserAddressCommand(byte seqNo, String userAddress) throws BbcpValidationException {
        byte[] payload;
        try {
            // Every Java platform must support US-ASCII, so this catch only turns the checked
            // exception into a BbcpValidationException.
            payload = userAddress.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new BbcpValidationException(e.getMessage());
        }
        return new BbcpCommand((byte) 0, (byte) 8,
                seqNo, payload);
    }

    public static BbcpCommand createWriteAlarmSettingsCommand(byte seqNo) {
        return new BbcpCommand((byte) 0,
                (byte) 5, seqNo);
    }

    public static BbcpCommand createWriteProfileCommand(byte seqNo) {
        return new BbcpCommand((byte) 0,
                (byte) 3, seqNo);
    }

    public byte getId() {
        return id;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte getSeqNo() {
        return seqNo;
    }

    public byte getStatusCode() throws BbcpValidationException {
        byte[] payload = this.payload;
        // Only response (type 1) and action (type 2) frames have a status byte at payload[0];
        // other types are rejected.
        if (payload.length < 1 || (type != 1 && type != 2)) {
            throw new BbcpValidationException("method only for response and action");
        }
        return payload[0];
    }

    public byte getType() {
        return type;
    }

    @Override
    public byte[] pack() throws BbcpValidationException {
        byte[] payload = this.payload;
        // Two header bytes come first, followed by the payload when there is one.
        int length = payload != null ? payload.length + 2 : 2;
        byte[] data = new byte[length];
        data[0] = id;
        // header byte: type in the upper 3 bits, sequence number from bit 2
        data[1] = (byte) (type << 5 | seqNo << 2);
        if (payload != null) {
            System.arraycopy(payload, 0, data, 2, payload.length);
        }
        return data;
    }

    @Override
    public void unpack(byte[] data) throws BbcpValidationException {
        // At least one payload byte is required after the id and header, so the length check below
        // always passes.
        if (data.length < 3) {
            throw new BbcpValidationException("invalid length of data");
        }
        id = data[0];
        // 224 (0xE0) keeps bits 5 to 7 for the type and 28 (0x1C) keeps bits 2 to 4 for the
        // sequence number. Example: 0x4C gives type 2 and seqNo 3.
        type = (byte) ((data[1] & 224) >> 5);
        seqNo = (byte) ((data[1] & 28) >> 2);
        if (data.length > 2) {
            payload = new byte[(data.length - 2)];
            System.arraycopy(data, 2, payload, 0, payload.length);
        }
    }
}

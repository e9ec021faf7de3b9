/*
 * One YModem packet held as fields: the signal byte, the sequence number, its one's complement,
 * the data and a CRC16 of the data. YModems fills the package-private fields and converts packets
 * to and from bytes.
 */
package im.xingzhe.devices.ble.ymodem;

public class YModem {

    byte signal;
    byte seqNo;
    byte rseqNo;
    byte[] data;
    short crc;

    YModem() {

    }

    public byte getSignal() {
        return signal;
    }

    public byte getSeqNo() {
        return seqNo;
    }

    public byte getRseqNo() {
        return rseqNo;
    }

    public byte[] getData() {
        return data;
    }

    public short getCrc() {
        return crc;
    }

    @Override
    public String toString() {
        return YModems.toString(this);
    }
}

/*
 * Holds one YModem packet as its parts: control byte, sequence number, its complement, data block
 * and CRC-16. YModems fills the package-private fields and turns them back into bytes.
 */
package im.xingzhe.lib.devices.sprint.ymodem;

public class YModem {

    byte signal;

    byte seqNo;

    byte rseqNo;

    byte[] data;

    short crc;


    YModem(){}


    public short getCrc() {
        return crc;
    }

    public byte[] getData() {
        return data;
    }

    public byte getRseqNo() {
        return rseqNo;
    }

    public byte getSeqNo() {
        return seqNo;
    }

    public byte getSignal() {
        return signal;
    }

    @Override
    public String toString() {
        return YModems.toString(this);
    }
}

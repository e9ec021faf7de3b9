/*
 * Reads an acknowledgement frame's 8-byte header, big-endian, into the inherited fields and
 * encodes an empty body of its own.
 */
package im.xingzhe.devices.ble.cmd;

import im.xingzhe.devices.ble.BLECommand;

import java.nio.ByteBuffer;
import java.util.Map;

public class AckPacket extends BLECommand {

    public AckPacket(byte[] bodyDatas) {
        super(bodyDatas);
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> args) {
        return new byte[0];
    }

    @Override
    public void parseBody(byte[] body) {
        ByteBuffer buffer = ByteBuffer.wrap(body);
        l1Magic = buffer.get();
        int flags = buffer.get();
        // Bit 0x10 sets the ack flag and bit 0x20 the error flag, so flags 0x30 sets both to 1;
        // fewer than 8 body bytes throws BufferUnderflowException.
        l1AckFlag = (flags & 0x10) > 0 ? (byte) 1 : 0;
        l1ErrFlag = (flags & 0x20) > 0 ? (byte) 1 : 0;
        l1PayloadLen = buffer.getShort();
        l1CRC = buffer.getShort();
        l1SequenceId = buffer.getShort();
    }
}

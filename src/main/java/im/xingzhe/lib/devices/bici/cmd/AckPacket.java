/*
 * Decodes an acknowledgement frame into the l1 header fields inherited from BLECommand, and
 * encodes an empty body.
 */
package im.xingzhe.lib.devices.bici.cmd;

import im.xingzhe.lib.devices.bici.BLECommand;

import java.nio.ByteBuffer;
import java.util.Map;

public class AckPacket extends BLECommand {

    public AckPacket(byte[] cmdBytes) {
        super(cmdBytes);
    }

    @Override
    public void parseBody(byte[] body) {
        ByteBuffer buffer = ByteBuffer.wrap(body);
        // Bodies shorter than eight bytes leave every field unchanged, and the shorts are read
        // big-endian.
        if (buffer.remaining() < 8) {
            return;
        }
        l1Magic = buffer.get();
        byte f = buffer.get();
        // For example, a flags byte of 0x30 sets both the ack flag and the error flag to 1.
        l1AckFlag = (byte) ((f & 0x10) > 0 ? 1 : 0);
        l1ErrFlag = (byte) ((f & 0x20) > 0 ? 1 : 0);
        l1PayloadLen = buffer.getShort();
        l1CRC = buffer.getShort();
        l1SequenceId = buffer.getShort();
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> map) {
        return new byte[0];
    }
}

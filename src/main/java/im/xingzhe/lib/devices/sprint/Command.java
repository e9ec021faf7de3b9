/*
 * Holds one protocol frame: an opcode byte, its content bytes, an XOR checksum and, when set, the
 * raw frame. The fields are package-private and are filled by the Commands factories, and
 * serialising and printing are handed back to Commands.
 */
package im.xingzhe.lib.devices.sprint;

/**
 *  常规的交互指令，此指令一般由 App 发出{@link Commands#create(int, byte[])}，
 *  由车表端响应{@link Commands#createResponse(byte[])}
 *  <p>
 *  communication Instruction , generally from App
 */
public class Command {
    byte cmd;
    byte[] content;
    byte checksum;
    byte[] raw;

    Command() {
    }

    public byte getChecksum() {
        return checksum;
    }

    public byte getCmd() {
        return cmd;
    }

    public byte[] getContent() {
        return content;
    }

    public byte[] getRaw() {
        return raw;
    }

    public void setRaw(byte[] raw) {
        this.raw = raw;
    }

    public byte[] toBytes() {
        return Commands.toBytes(this);
    }

    @Override
    public String toString() {
        return Commands.toString(this);
    }
}

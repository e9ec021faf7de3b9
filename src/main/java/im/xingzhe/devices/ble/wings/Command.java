/*
 * Holds one frame, built or parsed: an opcode, its content bytes and a checksum byte. Commands
 * fills the package-private fields and formats the frame for toString.
 */
package im.xingzhe.devices.ble.wings;

public class Command {

    byte cmd;
    byte[] content;
    byte checksum;

    Command() {}

    public byte[] getContent() {
        return content;
    }

    public byte getChecksum() {
        return checksum;
    }

    public byte getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        return Commands.toString(this);
    }
}

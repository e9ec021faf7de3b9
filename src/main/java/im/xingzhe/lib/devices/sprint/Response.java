/*
 * Reads a reply's status as the low 8 bits of its code, 0–255.
 */
package im.xingzhe.lib.devices.sprint;

public class Response extends Command {
    public int getStatus() {
        return this.cmd & 0xFF;
    }
}

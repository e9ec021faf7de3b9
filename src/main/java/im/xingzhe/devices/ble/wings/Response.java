/*
 * Gives a response's status as the low eight bits of cmd, from 0 to 255.
 */
package im.xingzhe.devices.ble.wings;

public class Response extends Command {

    public int getStatus() {
        return 0xff & cmd;
    }

}

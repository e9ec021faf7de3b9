/*
 * Outbound contract for pushing raw bytes or an upgrade file path to a Bici transport, each
 * reporting success as a boolean.
 */
package im.xingzhe.devices.ble.bici;

public interface BiciCallback {
    boolean send(byte[] data);
    boolean upgrade(String file);
}

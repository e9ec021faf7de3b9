/*
 * Supplies the device and its sporting state, and hooks to send raw bytes and start an upgrade
 * from a file.
 */
package im.xingzhe.lib.devices.bici;

import im.xingzhe.lib.devices.api.SmartDevice;

public interface BiciCallback {

    /**
     * 获取Device回调接口
     */
    SmartDevice getDevice();

    /**
     * 是否正在运动.
     */
    boolean isSporting();

    /**
     * 发送数据.
     */
    boolean send(byte[] data);

    /**
     * 升级.
     */
    boolean upgrade(String file);

}

package im.xingzhe.util;

import im.xingzhe.lib.devices.utils.CRC;

/**
 * The CRC-16 of device packets, as the devices library's CRC computes it.
 */
public class CRC16 {

    public static short getCrc16(byte[] data) {
        return CRC.getCrc16(data);
    }

    public static short getCrc16(byte[] data, int offset, int len) {
        return CRC.getCrc16(data, offset, len);
    }
}

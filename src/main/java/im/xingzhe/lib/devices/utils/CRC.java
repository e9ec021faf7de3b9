/*
 * Computes a 16-bit CRC starting from zero, feeding each byte through a 16-entry table as two
 * 4-bit nibbles, low nibble first.
 */
package im.xingzhe.lib.devices.utils;

public final class CRC {

    private static final int[] crc16_table = {
            0x0000, 0xCC01, 0xD801, 0x1400, 0xF001, 0x3C00, 0x2800,
            0xE401, 0xA001, 0x6C00, 0x7800, 0xB401, 0x5000, 0x9C01,
            0x8801, 0x4400
    };

    public static final int get16(int crc, byte b) {
        crc = crc16_table[crc & 0xF] ^ (crc >> 4 & 0xFFF) ^ crc16_table[b & 0xF];
        crc = crc16_table[crc & 0xF] ^ (crc >> 4 & 0xFFF) ^ crc16_table[b >> 4 & 0xF];
        return crc;
    }

    public static short getCrc16(byte[] data, int offset, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            // A range whose end passes the array stops early instead of throwing; the int result
            // is then cast to short.
            if ((offset + i) >= data.length) {
                break;
            }
            crc = get16(crc, data[offset + i]);
        }
        return (short) crc;
    }

    public static short getCrc16(byte[] data) {
        return getCrc16(data, 0, data.length);
    }
}

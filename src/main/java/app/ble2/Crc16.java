/*
 * Computes a 16-bit CRC over a byte array one nibble at a time, using a 16-entry table.
 */
package app.ble2;

/**
 * 串口通信包计算CRC16校验
 *
 */
public abstract class Crc16 {

    public static final int[] crcTable = new int[]{
            0x0000,
            0xcc01,
            0xd801,
            0x1400,
            0xf001,
            0x3c00,
            0x2800,
            0xe401,
            0xa001,
            0x6c00,
            0x7800,
            0xb401,
            0x5000,
            0x9c01,
            0x8801,
            0x4400,
    };

    public static short crc16(byte[] bytes, int len) {
        int crc16 = 0;
        int value;

        // Reads at most len bytes and never past the array end, so a len of 0 gives 0.
        for (int i = 0; i < len && i < bytes.length; i++) {
            value = bytes[i];
            // Folds the low nibble first, then the high one; the masks drop the sign bits a
            // negative byte gains when widened.
            crc16 = (((crc16 >> 4) & 0x0FFF) ^ crcTable[(crc16 & 0x000F)] ^ crcTable[value & 0x000F]) & 0xFFFF;
            crc16 = (((crc16 >> 4) & 0x0FFF) ^ crcTable[(crc16 & 0x000F)] ^ crcTable[(value >> 4) & 0x000F]) & 0xFFFF;
        }
        return (short) crc16;
    }
}

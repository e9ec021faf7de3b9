/*
 * Static helpers that encode and decode shorts and ints in little-endian order (low byte first).
 * They work either at an index in a byte array or by appending to an ArrayList<Byte>. There are no
 * bounds checks, so an index too close to the end of the array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.obnetia.watch.sdk.wosdata;

import java.util.ArrayList;

/*
 * 目前最大的支持字节为int（小端序）
 */
public class BytesUtils {

    public static byte readByte(byte data[], int startIndex) {
        return data[startIndex];
    }

    public static short readShort(byte[] data,int startIndex) {
        short temp = 0;
        short temp2 = 0;
        temp = data[startIndex];
        // Masking with 0xff undoes sign extension. Without it, byte 0x80 would become -128 and OR
        // its ones into the high byte. For example, bytes {0x34, 0x12} give 0x1234.
        temp &= 0xff;
        temp2 = data[startIndex + 1];
        temp2 &= 0xff;
        temp2 = (short) (temp2 << 8);
        return (short) (temp | temp2);
    }

    public static void writeShort(byte tgtBytes[],int startIndex, short value) {
        tgtBytes[startIndex] = (byte) (value & 0xff);
        // The unsigned shift and the mask keep only the high eight bits. A negative value is
        // therefore written as its two's-complement bytes, and readShort restores it.
        tgtBytes[startIndex + 1] = (byte) ((value >>> 8) & 0xff);
    }

    public static void writeShort(ArrayList<Byte> bytes,short value) {
        bytes.add((byte) (value & 0xff));
        bytes.add((byte) ((value >>> 8) & 0xff));
    }

    /**
     * Assembles four bytes low first, so {0x78, 0x56, 0x34, 0x12} gives 0x12345678. Bit 7 of the
     * last byte sets the sign of the result.
     */
    public static int readInt(byte[] bytes, int idx) {
        int temp = 0;
        int temp2 = 0;
        int temp3 = 0;
        int temp4 = 0;
        temp = bytes[idx++];
        temp &= 0xff;
        temp2 = bytes[idx++];
        temp2 &= 0xff;
        temp2 = (temp2 << 8);
        temp3 = (int) bytes[idx++];
        temp3 &= 0xff;
        temp3 = (temp3 << 16);
        temp4 = (int) bytes[idx++];
        temp4 &= 0xff;
        temp4 = (temp4 << 24);
        return temp | temp2 | temp3 | temp4;
    }

    public static void writeInt(byte[] bytes, int idx, int value) {
        bytes[idx++] = (byte) (value & 0xff);
        bytes[idx++] = (byte) ((value >>> 8) & 0xff);
        bytes[idx++] = (byte) ((value >>> 16) & 0xff);
        bytes[idx++] = (byte) ((value >>> 24) & 0xff);
    }

    public static void writeInt(ArrayList<Byte> bytes, int value) {
        bytes.add((byte) (value & 0xff));
        bytes.add((byte) ((value >>> 8) & 0xff));
        bytes.add((byte) ((value >>> 16) & 0xff));
        bytes.add((byte) ((value >>> 24) & 0xff));
    }

    public static void writeByte(byte tgtByte[], int index, byte src) {
        tgtByte[index] = src;
    }

    public static void writeByte(ArrayList<Byte> bytes, byte src) {
        bytes.add(src);
    }
}

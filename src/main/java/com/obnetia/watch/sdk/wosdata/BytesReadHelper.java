/*
 * Reads bytes, little-endian shorts and ints, and UTF-8 strings from a byte array by moving one
 * cursor forward, and hands the decoding to BytesUtils. A read that runs past the end does not
 * throw: it returns 0 or a shortened result. The cursor still moves, so later fields keep the
 * offsets their layout gives them.
 */
package com.obnetia.watch.sdk.wosdata;

import java.io.UnsupportedEncodingException;

/*
 * 通过字符数组和字符数组当前读取的游标位置
 * 读各种数据
 */
public class BytesReadHelper {

    private byte data[];
    //标记当前读取字节数组的游标位置
    private int beginIndex = 0;

    /**
     * beginIndex may be any value. A negative or past-end start makes every read act as if no
     * bytes remain.
     */
    public BytesReadHelper(byte data[], int beginIndex) {
        this.beginIndex = beginIndex;
        this.data = data;
    }

    public BytesReadHelper(byte data[]) {
        this(data, 0);
    }

    //游标移动
    public void skipCursor(int num) {
        this.beginIndex += num;
    }

    //当前游标之后剩余可读的字节数
    private int available() {
        if (data == null || beginIndex < 0 || beginIndex >= data.length) {
            return 0;
        }
        return data.length - beginIndex;
    }

    public byte readByte() {
        if (available() < 1) {
            skipCursor(1);
            return 0;
        }
        return BytesUtils.readByte(data, beginIndex++);
    }

    public short readShort() {
        // With one byte left this returns 0 and still skips 2. The cursor then sits past the end,
        // and every later read also gives 0.
        short value = available() >= 2 ? BytesUtils.readShort(data, beginIndex) : 0;
        skipCursor(2);
        return value;
    }

    public int readInt() {
        int value = available() >= 4 ? BytesUtils.readInt(data, beginIndex) : 0;
        skipCursor(4);
        return value;
    }

    public String readString(int len) {
        // The length is clamped to 0..available(). Asking for 10 with 4 left copies 4 and advances
        // 4, and a negative len gives an empty string.
        len = Math.max(0, Math.min(len, available()));
        byte strbytes[] = new byte[len];
        if (len > 0) {
            System.arraycopy(data, beginIndex, strbytes, 0, len);
        }
        skipCursor(len);
        try {
            return new String(strbytes, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] readbytes(int len) {
        len = Math.max(0, Math.min(len, available()));
        byte bytes[] = new byte[len];
        if (len > 0) {
            System.arraycopy(data, beginIndex, bytes, 0, len);
        }
        skipCursor(len);
        return bytes;
    }


}

/*
 * Collects bytes in a growable list through the little-endian writers of BytesUtils, and returns
 * them as one array from toBytes. Each write appends after the previous one, so the order of calls
 * is the order of fields in the output.
 */
package com.obnetia.watch.sdk.wosdata;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/*
 * 通过字符数组，把各种数据写入
 */
public class BytesWriteHelper {
    private ArrayList<Byte> data;

    public BytesWriteHelper() {
        data = new ArrayList<Byte>();
    }

    public void write(byte b) {
        BytesUtils.writeByte(this.data, b);
    }

    public void write(short s) {
        BytesUtils.writeShort(this.data, s);
    }

    public void write(int i) {
        BytesUtils.writeInt(this.data, i);
    }

    public void write(byte[] bs) {
        for (byte b : bs) {
            this.data.add(b);
        }
    }

    //长度占用byte
    public void write(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                write((byte) 0);
            } else {
                byte[] bytes = s.getBytes("utf-8");
                // The prefix is the low eight bits of the UTF-8 byte count, not of the char count.
                // "ab" writes 02 61 62, and a null or empty string writes only 00.
                write((byte) bytes.length);
                write(bytes);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //长度占用short
    public void writeShort(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                write((short) 0);
            } else {
                byte[] bytes = s.getBytes("utf-8");
                // Same layout with a two-byte little-endian count, so "ab" writes 02 00 61 62.
                write((short) bytes.length);
                write(bytes);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[this.data.size()];
        for (int i = 0; i < this.data.size(); i++) {
            bytes[i] = data.get(i).byteValue();
        }
        return bytes;
    }
}

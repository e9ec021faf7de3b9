/*
 * Splits a YMODEM header, decoded as ISO-8859-1, into a file name and a length, throwing
 * IllegalArgumentException on null, empty, all-zero or space-free input.
 */
package app.ble2;

import android.util.Pair;

import java.io.UnsupportedEncodingException;

/**
 * YMODEM 协议中 Header 读取工具类.
 *
 */
public abstract class XossYmodemUtils {

    /**
     * 解析 YMODEM Header（ASCII 编码）
     *
     * @param header 通讯包数据
     * @return {@link Pair} 文件名 + 文件长度
     */
    public static Pair<String, Long> parseHeader(byte[] header) {
        int len = header == null ? 0 : header.length;

        //固件头部包数据
        String headerStr = null;
        if (header != null && header.length != 0) {
            // Any non-zero byte triggers decoding of the whole array, trailing zeros included, and
            // ends the loop.
            for (int i = 0; i < len && i < header.length; i++) {
                if (header[i] == 0) {
                    continue;
                }

                try {
                    headerStr = new String(header, "iso-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        if (headerStr == null) {
            throw new IllegalArgumentException("Invalid YMODEM file header");
        }
        // trim removes every char at or below a space, so zero-byte padding at both ends is
        // stripped as well.
        headerStr = headerStr.trim();
        int index = headerStr.lastIndexOf(' ');
        if (index <= 0) {
            throw new IllegalArgumentException("Invalid YMODEM file header");
        } else {
            // E.g. "fw.bin 1024" gives ("fw.bin", 1024); a non-numeric tail makes parseLong throw
            // NumberFormatException.
            return new Pair<>(headerStr.substring(0, index), Long.parseLong(headerStr.substring(index + 1)));
        }
    }

}

package app.ble2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device store that older versions kept in an MMKV file (filesDir/mmkv/...), so that
 * ancs2.DeviceStorage can move its values into the preferences store once.
 *
 * MMKV's file: a 4-byte little-endian size of the used bytes, then the encoded map: a varint
 * (the first write's length, skipped), then entries of a varint-length-prefixed UTF-8 key and a
 * varint-length-prefixed value. A string value is itself a varint-length-prefixed UTF-8 string.
 * Entries are appended, so a later entry of a key replaces an earlier one, and an empty value
 * removes the key.
 */
public final class LegacyDeviceStoreMigrator {

    private LegacyDeviceStoreMigrator() {
    }

    /** The string values of the store by key; an empty map when the file is absent or empty. */
    public static Map<String, String> loadLegacyStore(File file) throws IOException {
        Map<String, String> result = new LinkedHashMap<>();
        if (file == null || !file.isFile()) return result;
        byte[] bytes = readAll(file);
        if (bytes.length < 4) return result;
        long used = (bytes[0] & 0xFFL) | (bytes[1] & 0xFFL) << 8 | (bytes[2] & 0xFFL) << 16 | (bytes[3] & 0xFFL) << 24;
        int end = (int) Math.min(bytes.length, 4 + used);
        int[] pos = {4};
        if (pos[0] >= end) return result;
        readVarint(bytes, pos, end);
        while (pos[0] < end) {
            String key = new String(readBlock(bytes, pos, end), StandardCharsets.UTF_8);
            byte[] value = readBlock(bytes, pos, end);
            if (key.isEmpty()) continue;
            if (value.length == 0) {
                result.remove(key);
            } else {
                int[] inner = {0};
                result.put(key, new String(readBlock(value, inner, value.length), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static byte[] readBlock(byte[] bytes, int[] pos, int end) throws IOException {
        int length = readVarint(bytes, pos, end);
        if (length < 0 || pos[0] + length > end) throw new IOException("Truncated MMKV entry");
        byte[] block = new byte[length];
        System.arraycopy(bytes, pos[0], block, 0, length);
        pos[0] += length;
        return block;
    }

    private static int readVarint(byte[] bytes, int[] pos, int end) throws IOException {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            if (pos[0] >= end) throw new IOException("Truncated MMKV varint");
            int b = bytes[pos[0]++];
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IOException("Malformed MMKV varint");
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}

/*
 * Checks a FIT file's integrity. It runs the FIT library's CRC.get16 over every byte except the
 * last two, then compares the result with those two bytes read as a little-endian value.
 */
package im.xingzhe.devices.ble.utils;

import com.garmin.fit.CRC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FitUtils {

    /**
     * 检测FIT文件完整性
     *
     * @param file FIT文件
     * @return 文件是否完整
     */
    public static boolean checkFitFile(File file) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            int crc = 0;
            long len = file.length();
            // Bytes are read one at a time. For a file shorter than two bytes, len - 2 is negative
            // and the loop is skipped.
            for (long i = 0; i < len - 2; i++) {
                crc = CRC.get16(crc, (byte) (inputStream.read()));
            }
            int crcByte0 = inputStream.read();
            int crcByte1 = inputStream.read();

            // A missing trailer byte, as in a file of one byte or none, raises an IOException
            // instead of returning false.
            if (crcByte0 == -1 || crcByte1 == -1)
                throw new IOException("Failed to read crc");

            ByteBuffer byteBuffer = ByteBuffer.allocate(2);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put((byte) crcByte0);
            byteBuffer.put((byte) crcByte1);
            byteBuffer.position(0);
            short crcFromFile = byteBuffer.getShort();

            // Both sides are compared as 16-bit values, so trailer bytes 0x34, 0x12 match a
            // computed CRC of 0x1234.
            return crcFromFile == (short) crc;
        } finally {
            if (null != inputStream) {
                try {
                    // A close error is ignored, so it never replaces the result or an exception
                    // from the check.
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

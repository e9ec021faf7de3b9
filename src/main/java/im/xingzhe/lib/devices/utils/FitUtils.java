/*
 * Checks the trailing 2-byte CRC of a FIT file against a CRC-16 computed with the Garmin FIT CRC
 * over all preceding bytes, and can overwrite the stored CRC with the computed one.
 */
package im.xingzhe.lib.devices.utils;

import com.garmin.fit.CRC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FitUtils {

    public static boolean checkFitFile(File file, boolean fix) throws IOException {
        InputStream inputStream = new FileInputStream(file);

        int haeder_crc = 0;
        long size = file.length();
        int file_crc_h;
        int file_crc_l;
        try {
            // Files shorter than two bytes skip this loop, then both reads return -1, which raises
            // the IOException below.
            for (long i = 0; i < size - 2; i++) {
                haeder_crc = CRC.get16(haeder_crc, (byte) inputStream.read());
            }

            file_crc_h = inputStream.read();
            file_crc_l = inputStream.read();
        } finally {
            inputStream.close();
        }
        int file_crc = 0;
        if (file_crc_h == -1 || file_crc_l == -1) {
            //文件打开错了
            throw new IOException("Failed to read crc");
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        // The first trailing byte is the low byte: bytes 0x34, 0x12 give 0x1234.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put((byte) file_crc_h);
        byteBuffer.put((byte) file_crc_l);
        ((Buffer) byteBuffer).position(0);
        file_crc = byteBuffer.getShort();

        if (fix && file_crc != haeder_crc) {
            fixFitFile(file.getAbsolutePath(), (short) haeder_crc);
        }

        // With fix set the result is always true, because a mismatch has just been rewritten.
        return fix || file_crc == (short) haeder_crc ;

    }

    public static void fixFitFile(String path, short crc) throws IOException {
        File file = new File(path);
        RandomAccessFile raf = new RandomAccessFile(file, "rws");
        try {
            raf.skipBytes((int) (file.length() - 2));
            // Writes the low byte then the high byte, matching the little-endian read; "rws" syncs
            // each write to storage.
            raf.write(crc & 0xff);
            raf.write((crc & 0xff00) >> 8);
        } finally {
            raf.close();
        }

    }

}

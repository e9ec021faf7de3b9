/*
 * Receives a YModem transfer into a directory. The caller puts incoming chunks until a full
 * 133-byte packet is buffered (hasRemaining turns false), then calls readPacket. readPacket checks
 * the CRC, takes the first packet as the file header (name and size), and appends each later
 * packet to that file, trimmed to the announced size. The buffer is cleared after every
 * readPacket, whether it succeeds or throws.
 */
package im.xingzhe.devices.ble.ymodem;

import android.text.TextUtils;

import im.xingzhe.lib.devices.core.exception.InvalidDataException;
import im.xingzhe.devices.ble.utils.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class YModenOutputStream {
    private ByteBuffer mBuffer;
    private File mRootDir;

    /**
     * Stays empty until the header packet arrives; readPacket and onReceived use that emptiness to
     * tell the header from data packets.
     */
    private String fileName;
    private long fileLength;
    private long bytesReceived;

    public YModenOutputStream(File dir) {
        mRootDir = dir;

    }

    public YModenOutputStream(String dir) {
        this(new File(dir));
    }

    /**
     * A chunk larger than the space left in the 133-byte buffer makes ByteBuffer.put throw
     * BufferOverflowException.
     */
    public void put(byte[] data) {
        if (mBuffer == null)
            mBuffer = ByteBuffer.allocate(YModems.PACKAGE_SIZE);
        mBuffer.put(data);
    }

    public YModem readPacket() throws InvalidDataException {
        YModem packet = pack();

        // A bad CRC drops the buffered bytes before throwing, so the next put starts a fresh
        // packet.
        if (!YModems.checkCRC(packet)) {
            nextPacket();
            throw new InvalidDataException("CRC ERROR: " + packet.getCrc());
        }

        long currentLength = 0;
        // 非首包，超出文件大小时去掉末尾的填充字节
        if (!TextUtils.isEmpty(fileName)) {
            // Trims the padding of the last packet: with fileLength 1000 and 896 bytes already
            // received, a 128-byte packet is cut to 104. For the header packet fileName is still
            // empty here, so it adds nothing to bytesReceived.
            if (bytesReceived + packet.data.length > fileLength) {
                packet.data = Arrays.copyOf(packet.data, (int) (fileLength - bytesReceived));
            }
            currentLength = packet.data.length;
        }

        try {
            onReceived(packet);
        } finally {
            nextPacket();
        }
        // Skipped when onReceived throws, so a failed write is not counted as received.
        bytesReceived = Math.min(bytesReceived + currentLength, fileLength);
        return packet;
    }

    private void onReceived(YModem packet) throws InvalidDataException {

        // 是首包，获取文件名，文件大小和保存路径
        if (TextUtils.isEmpty(fileName)) {
            String fileInfo = ByteUtils.bytesToString(packet.data, "iso-8859-1");
            // String.trim removes the NUL padding as well as spaces, leaving "name size".
            String[] splited = fileInfo.trim().split(" ");
            String name = splited[0];
            long length = Long.parseLong(splited[1]);
            File file = new File(mRootDir, name);
            // A name that resolves outside the root directory, such as one containing "..", is
            // refused before any file is touched.
            if (!isInsideRootDir(file)) {
                throw new InvalidDataException("Invalid file name: " + name);
            }
            fileName = name;
            fileLength = length;
            // A file left over under that name is removed, so the appends below start from an
            // empty file.
            if (file.exists())
                file.delete();
            return;
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(new File(mRootDir, fileName), true);
            try {
                fileOutputStream.write(packet.data);
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new InvalidDataException("Write failed: " + e.getMessage());
        }
    }

    private boolean isInsideRootDir(File file) {
        try {
            String root = mRootDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public long getTotalBytes() {
        return fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAbsolutePath() {
        return !TextUtils.isEmpty(fileName) ? new File(mRootDir, fileName).getAbsolutePath() : null;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public boolean hasRemaining() {
        return mBuffer.hasRemaining();
    }

    public void nextPacket() {
        if (mBuffer != null)
            mBuffer.clear();
    }

    public void deleteFile() {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(mRootDir, fileName);
            file.delete();
        }
    }

    /**
     * Flips the buffer and reads 133 bytes from it, so the buffer must be full; with fewer bytes
     * ByteBuffer.get throws BufferUnderflowException.
     */
    private YModem pack() {
        byte[] data = new byte[YModems.PACKAGE_SIZE];
        mBuffer.flip();
        mBuffer.get(data);

        return YModems.createYModem(data);
    }
}

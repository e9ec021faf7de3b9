/*
 * Turns a YModem byte stream into a file inside a root directory. A producer pushes bytes through
 * write, which collects them in mBuffer. readPacket waits on mLock for the buffer to fill, checks
 * the CRC and handles the packet, while write signals through notifyAll. The first accepted packet
 * gives the file name and length. Each later packet is appended to that name plus .tmp, cut to the
 * declared length, and transferTo moves the finished file to its destination.
 */
package im.xingzhe.lib.devices.sprint.ymodem;

import android.text.TextUtils;

import im.xingzhe.lib.devices.core.exception.InvalidDataException;
import im.xingzhe.lib.devices.core.exception.TimeoutException;
import im.xingzhe.lib.devices.utils.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * 接收Ymodem数据，并保存成文件；支持Ymodem协议1K模式。
 */
public class YModenOutputStream extends OutputStream {

    private ByteBuffer mBuffer;
    /**
     * Whole packet length: 128 or 1024 data bytes plus 5 more. It sets the buffer size and what
     * pack copies out.
     */
    private int mPackageSize = 128 + 5;
    private String fileName;
    private long fileLength;
    private long bytesReceived;
    private File mRootDir;

    private static final String STUFFIX_TMP = ".tmp";


    private final Object mLock = new Object();

    public YModenOutputStream(File dir) {
        mRootDir = dir;
    }

    public YModenOutputStream(String path) {
        this(new File(path));
    }

    @Override
    public void write(int oneByte) throws IOException {
        synchronized (mLock) {

            // Sizing happens only at a packet's first byte: 0x02 means 1024 data bytes and
            // anything else 128. The buffer is reallocated only when that size changes.
            if (mBuffer == null || mBuffer.position() == 0) {
                byte first = (byte) oneByte;
                int packageSize = 128 + 5;
                switch (first) {
                    case 0x01: // 128
                        packageSize = 128 + 5;
                        break;
                    case 0x02: // 1024;
                        packageSize = 1024 + 5;
                        break;
                }

                if (mPackageSize != packageSize || mBuffer == null ) {
                    mPackageSize = packageSize;
                    mBuffer = ByteBuffer.allocate(packageSize);
                }
            }

            // A byte arriving while the buffer is full has no room, so the overflow is logged and
            // the byte dropped.
            try {
                mBuffer.put((byte) oneByte);
            } catch (BufferOverflowException e) {
                e.printStackTrace();
            }

            if (hasPacket()) {
                mLock.notifyAll();
            }
        }
    }

    private void onReceived(YModem packet) throws InvalidDataException {
        if (TextUtils.isEmpty(fileName)) {
            // 首个包
            String config = ByteUtils.bytesToString(packet.data, "iso-8859-1").trim();
            // The header text is split on spaces: the first word is the file name and the second
            // its length in bytes.
            final String[] segs = config.split(" ");
            File file = new File(mRootDir, segs[0] + STUFFIX_TMP);
            // Canonical paths stop a name such as ../x from reaching outside mRootDir.
            if (!isInsideRootDir(file)) {
                throw new IllegalArgumentException("Invalid file name: " + segs[0]);
            }
            fileName = segs[0];
            fileLength = Long.parseLong(segs[1]);
            // A leftover temporary file is removed so the appends below start from an empty file.
            if (file.exists()) {
                file.delete();
            }
        } else {
            try {
                File file = new File(mRootDir, fileName + STUFFIX_TMP);
                FileOutputStream fos = new FileOutputStream(file, true);
                try {
                    fos.write(packet.data);
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new InvalidDataException(e);
            }
        }
    }

    private boolean isInsideRootDir(File file) {
        try {
            File root = new File(mRootDir, "").getCanonicalFile();
            // Walks up from the file's parent, and the file is inside only when the canonical root
            // is one of its ancestors. An I/O error counts as outside.
            for (File p = file.getCanonicalFile().getParentFile(); p != null; p = p.getParentFile()) {
                if (p.equals(root)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private YModem pack() {
        final byte[] data = new byte[mPackageSize];
        mBuffer.flip();
        mBuffer.get(data);
        return YModems.createYModem(data);
    }

    public void reset() {
        synchronized (mLock) {
            if (mBuffer != null) {
                mBuffer.clear();
            }
            // Also wakes a waiting readPacket, which then finds no full packet and throws
            // TimeoutException at once.
            mLock.notifyAll();
        }
    }

    public YModem readPacket() throws InvalidDataException, TimeoutException {

        synchronized (mLock) {
            if (!hasPacket()) {
                try {
                    mLock.wait(5000);
                } catch (InterruptedException e) {
                    throw new InvalidDataException(e);
                }
            }
            if (!hasPacket()) {
                throw new TimeoutException("");
            }
        }

        final YModem packet = pack();
        final boolean isValid = YModems.checkCRC(packet);
        if (!isValid) {
            // The buffer is cleared before throwing so write starts the next packet from its first
            // byte.
            reset();
            throw new InvalidDataException("CRC ERROR: " + (int) packet.getCrc());
        }

        long truncate = 0;
        if (!TextUtils.isEmpty(fileName)) {
            // Example: fileLength 1500, bytesReceived 1024 and a 1024-byte packet give 2048, which
            // is over 1500. The data is cut to 476 bytes and bytesReceived ends at 1500.
            if (bytesReceived + packet.data.length > fileLength) {
                packet.data = YModems.truncate(packet.data, (int) (fileLength - bytesReceived));
            }
            truncate = packet.data.length;
        }

        onReceived(packet);
        bytesReceived = Math.min(bytesReceived + truncate, fileLength);

        reset();
        return packet;
    }


    public boolean hasPacket() {
        synchronized (mLock) {
            return mBuffer != null && !mBuffer.hasRemaining();
        }
    }

    /**
     * False when the temporary file is missing, otherwise the result of renaming it to the given
     * path.
     */
    public boolean transferTo(String to) {
        File file = new File(mRootDir, fileName + STUFFIX_TMP);
        if (!file.exists()) {
            return false;
        }

        return file.renameTo(new File(to));
    }


    public String getFileName() {
        return fileName;
    }
    public long getTotalBytes() {
        return fileLength;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

}

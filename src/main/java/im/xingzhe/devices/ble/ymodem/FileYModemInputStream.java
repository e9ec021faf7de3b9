/*
 * Feeds a local file to the YModem sender: the name and length come from the File, and the bytes
 * come from a FileInputStream that is opened lazily on the first read. reset and close both drop
 * the open stream, so after a reset the next read reopens the file from its start while the packet
 * sequence restarts at 0.
 */
package im.xingzhe.devices.ble.ymodem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileYModemInputStream extends YModemInputStream {

    private File mFile;
    private InputStream mInputStream;

    public FileYModemInputStream(File file) throws IOException {
        mFile = file;
    }

    public FileYModemInputStream(String path) throws IOException {
        this(new File(path));
    }

    @Override
    public String getFileName() {
        return mFile != null ? mFile.getName() : null;
    }

    @Override
    public long getTotalSize() {
        return mFile != null ? mFile.length() : 0;
    }

    @Override
    public int read() throws IOException {
        // Because the stream is opened here rather than in the constructor, a missing file only
        // fails at the first read.
        if (mFile != null && mInputStream == null) {
            mInputStream = new FileInputStream(mFile);
        }

        return mInputStream != null ? mInputStream.read() : -1;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        if (mInputStream != null) {
            mInputStream.close();
        }
        mInputStream = null;
    }

    @Override
    public void close() throws IOException {
        try {
            if (mInputStream != null) {
                mInputStream.close();
            }
        } finally {
            mInputStream = null;
            super.close();
        }
    }
}

/*
 * Feeds a local file to the YModem sender: the file's name and length fill the first packet, and
 * its bytes come one at a time from a FileInputStream that is opened on the first read.
 */
package im.xingzhe.lib.devices.sprint.ymodem;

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

    public FileYModemInputStream(String fileName) throws IOException {
        this(new File(fileName));
    }

    @Override public String getFileName() {
        return mFile != null ? mFile.getName() : null;
    }

    @Override public long getTotalSize() {
        return mFile != null ? mFile.length() : 0;
    }

    @Override
    public int read() throws IOException {
        // The stream is opened lazily, so building this object touches no file; after reset a
        // fresh stream is opened and reading starts again at the file's first byte.
        if (mFile != null && mInputStream == null) {
            mInputStream = new FileInputStream(mFile);
        }
        if (mInputStream != null) {
            return mInputStream.read();
        }
        // Without a file every read reports end of stream, so readPacket returns null at once.
        return -1;
    }

    @Override
    public void close() throws IOException {
        if (mInputStream != null) {
            mInputStream.close();
        }
    }

    @Override public synchronized void reset() throws IOException {
        super.reset();
        mInputStream = null;
    }
}

/*
 * Sends a file's contents, followed by optional extra bytes, through the parent stream's
 * fragmentation. The file is read lazily on the first readPackage call, and again on each later
 * call until loading succeeds. Read errors are printed and leave the data null, which readPackage
 * turns into a validation exception.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class BbcpFileInputStream extends BbcpDataInputStream implements BbcpInputStream {

    private String mFilePath;
    private byte[] mAppendData;

    public BbcpFileInputStream(String path, BbcpCommand cmd, byte[] appendData) {
        super(null, cmd);
        mFilePath = path;
        mAppendData = appendData;
    }

    private void prepareData() {
        InputStream in = null;
        try {
            in = new FileInputStream(mFilePath);
            // available() is taken as the file size and filled by reads until it is full.
            int available = in.available();
            // The extra bytes go right after the file contents, so both are fragmented and
            // checksummed together as one array.
            byte[] datas =  new byte[available + (mAppendData != null ? mAppendData.length : 0)];
            // Assigned only after the whole file has been read, so a read failure leaves mData
            // null rather than a zero-filled buffer.
            int off = 0;
            int n;
            while (off < available && (n = in.read(datas, off, available - off)) > 0) {
                off += n;
            }
            // A short read is handled like any other IO failure and leaves mData null.
            if (off < available) {
                throw new IOException("Incomplete read of " + mFilePath);
            }
            if (mAppendData != null) {
                System.arraycopy(mAppendData, 0, datas, available, mAppendData.length);
            }
            mData = datas;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public byte[] readPackage() throws BbcpValidationException {
        if (mData == null) {
            prepareData();
            if (mData == null) {
                throw new BbcpValidationException("Unable to load file: " + mFilePath);
            }
        }
        return super.readPackage();
    }
}

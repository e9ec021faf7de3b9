package im.xingzhe.lib.devices.bryton.bbcp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the file on the first readPackage and appends appendData after the file contents.
 */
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
            // available() is taken as the file size and filled by a single read call.
            int available = in.available();
            byte[] datas =  new byte[available + (mAppendData != null ? mAppendData.length : 0)];
            // Assigned before reading, so a read failure leaves a full-size buffer in place rather
            // than null.
            mData = datas;
            in.read(datas, 0, available);
            if (mAppendData != null) {
                System.arraycopy(mAppendData, 0, datas, available, mAppendData.length);
            }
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
        // A null mData means the file has not been loaded yet.
        if (mData == null) {
            prepareData();
        }
        return super.readPackage();
    }
}

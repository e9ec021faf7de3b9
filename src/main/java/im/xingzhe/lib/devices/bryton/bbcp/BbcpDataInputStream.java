/*
 * Turns one command's byte array into packed BBCP fragments, one per readPackage call. It yields
 * the start fragment first, then data fragments of up to 18 bytes numbered 1 to n, then an end
 * fragment numbered n + 1 holding the checksum of the whole array; after that, reads return null.
 * Every newly built fragment is cached: mark drops the cache, and rewind makes later reads replay
 * the cached fragments in order before new ones are built. No method may be called after close.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class BbcpDataInputStream implements BbcpInputStream {

    /**
     * 原始数据
     */
    protected byte[] mData;
    /**
     * 已经传送的数据的位置
     */
    private int mBytesRead;

    private short mDataSizeInPackets;
    private byte mLastFragmentSize;

    private ArrayList<ByteBuffer> mCachedPackages;
    private int mRewindIndex;

    private BbcpCommand mCommand;

    public BbcpDataInputStream(byte[] data, BbcpCommand command) {
        mData = data;
        // -1 means the start fragment has not been produced yet; after the end fragment this is
        // one past the data length.
        mBytesRead = -1;
        mCommand = command;
        mRewindIndex = -1;
        mCachedPackages = new ArrayList<>();
    }

    @Override
    public void close() {
        mData = null;
        mCachedPackages.clear();
        mCachedPackages = null;
    }

    @Override
    public short getDataFragmentCount() {
        return mDataSizeInPackets;
    }

    @Override
    public byte getLastDataFragmentSize() {
        return mLastFragmentSize;
    }

    @Override
    public void mark() {
        mCachedPackages.clear();
        mRewindIndex = -1;
    }

    @Override
    public byte[] readPackage() throws BbcpValidationException {

        byte[] pkg = null;
        if (mRewindIndex != -1 && mRewindIndex < mCachedPackages.size()) {
            // Returns the cached array itself, the same one handed out the first time.
            pkg = mCachedPackages.get(mRewindIndex).array();
            mRewindIndex ++;
        } else {
            mRewindIndex = -1;
            if (mBytesRead == -1) {
                // Example: 40 bytes give 2 full fragments plus 4 bytes, so count 3 and last size
                // 4; 36 bytes give count 2 and last size 18.
                mDataSizeInPackets = (short) (mData.length / BbcpData.MAX_DATA_PAYLOAD);
                mLastFragmentSize = (byte) (mData.length % BbcpData.MAX_DATA_PAYLOAD);
                if (mLastFragmentSize != 0) {
                    mDataSizeInPackets += 1;
                } else {
                    mLastFragmentSize = 18;
                }

                mBytesRead = 0;
                pkg = BbcpData.createStartFragment(mDataSizeInPackets, mLastFragmentSize, mCommand.getId(), mCommand.getSeqNo()).pack();
            } else if (mBytesRead == mData.length) {
                // 读完了, 发送最后一个包
                BbcpData packet = BbcpData.createEndFragment((short) (mDataSizeInPackets + 1), mData);
                pkg = packet.pack();
                mBytesRead++;
            } else if (mBytesRead < mData.length) {
                int fragmentLength =
                        (mData.length - mBytesRead) < BbcpData.MAX_DATA_PAYLOAD ?
                                (mData.length - mBytesRead) : BbcpData.MAX_DATA_PAYLOAD;
                byte[] fragment = new byte[fragmentLength];
                System.arraycopy(mData, mBytesRead, fragment, 0, fragment.length);
                mBytesRead += fragment.length;
                // The sequence number is the bytes read so far divided by 18, rounded up: after
                // reading 18, 36 and 40 of 40 bytes it is 1, 2 and 3.
                short seqNo = (short) (mBytesRead / BbcpData.MAX_DATA_PAYLOAD);
                int rest = mBytesRead % BbcpData.MAX_DATA_PAYLOAD;
                if (rest != 0) {
                    seqNo += 1;
                }

                BbcpData packet = BbcpData.createDataFragment(seqNo, fragment);
                pkg = packet.pack();
            }

            if (pkg != null) {
                mCachedPackages.add(ByteBuffer.wrap(pkg));
            }
        }

        if (pkg == null && mBytesRead < mData.length) {
            throw new BbcpValidationException("read package filed");
        }
        return pkg;
    }

    @Override
    public void rewind() {
        mRewindIndex = 0;
    }
}

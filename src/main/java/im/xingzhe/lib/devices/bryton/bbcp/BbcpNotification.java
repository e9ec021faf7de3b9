/*
 * Packs one key-value notification for sending: a message id, two ASCII key bytes, at most 16
 * UTF-8 value bytes, and then a 0x00 terminator.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

import java.io.UnsupportedEncodingException;

public class BbcpNotification implements BbcpPackage {

    private byte mMessageId;
    private String mKey;
    private String mValue;

    /**
     * 创建要发送的 Notification
     * @param messageId 消息 ID
     * @param key 2 字节 ASCII key
     * @param value 超过 16 bytes 的部分会被截断
     */
    public BbcpNotification(byte messageId, String key, String value) {
        mMessageId = messageId;
        mKey = key;
        mValue = value;
    }

    /**
     * 将要发送给设备的内容转换为 bytes
     */
    @Override
    public byte[] pack() throws BbcpValidationException {
        try {
            byte[] key = mKey.getBytes("US-ASCII");
            byte[] value = null;
            int valueLen = 0;
            // The value must not be null; an empty value skips encoding and adds no value bytes.
            if (!mValue.isEmpty()) {
                value = mValue.getBytes("UTF-8");
                valueLen = value.length > 16 ? 16 : value.length;
            }

            // Example: the value abc packs to 7 bytes, and an empty value gives 4 bytes with
            // nothing between the key and the terminator.
            byte[] output = new byte[valueLen + 1 + 2 + 1];
            output[0] = mMessageId;
            // The key must encode to at least two bytes; only the first two are copied.
            System.arraycopy(key, 0, output, 1, 2);
            if (value != null) {
                System.arraycopy(value, 0, output, 3, valueLen);
            }
            output[output.length - 1] = 0x00;

            return output;
        } catch (UnsupportedEncodingException e) {
            throw new BbcpValidationException(e.getMessage());
        }
    }

    @Override
    public void unpack(byte[] data) throws BbcpValidationException {

    }
}

/*
 * Builds and reads the body of command 3 exchanged between bike and phone, a run of key, length,
 * value entries. encodeCMDBody writes the command ID and a fixed second byte, then one entry per
 * key found in the map; parseBody walks a received body one entry per call, filling the fields
 * that the getters and toString read. Lengths are two-byte big-endian shorts, the ByteBuffer
 * default.
 */
package im.xingzhe.devices.ble.cmd;

import im.xingzhe.devices.ble.BLECommand;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 智能自行车 与 手机连接 (CMD ID = 3) 用户请求连接
 */
public class UserConnectCMD extends BLECommand implements Serializable {

    public static final byte COMMAND_ID = 0x03;

    public static final int BIKE_ID_LEN = 16;

    public static final byte BIND_SUCCESS = 0x01;
    public static final byte BIND_FAILED = 0x00;

    public static final byte CONNECT_SUCCESS = 0x01;
    public static final byte CONNECT_FAILED = 0x00;


    /********************************* push *******************************************************/

    /** 用户 userId (int) */
    public static final byte KEY_USER_ID = 0x01;

    /** 用于绑定的 authCode (String) */
    public static final byte KEY_AUTH_CODE = 0x02;

    /** APP 绑定自行车结果(1个字节) */
    public static final byte KEY_BIND_RESULT = 0x03;


    /********************************* pull *******************************************************/

    /** 配对自行车的 bikeId */
    public static final byte KEY_BIKE_ID = 0x04;

    /** 配对结果 (1个字节) */
    public static final byte KEY_CONNECT_RESULT = 0x05;

    /** 解绑 */
    public static final byte KEY_UNBIND = 0x06;


    private int userId;

    private String authCode;

    /**
     * Stays 0, equal to BIND_FAILED, until a KEY_BIND_RESULT entry with at least one value byte is
     * parsed.
     */
    private byte bindResult;

    /**
     * Raw bytes as received; only getBikeId and toString decode them, using the platform default
     * charset.
     */
    private byte[] bikeId;

    /**
     * Stays 0, equal to CONNECT_FAILED, until a KEY_CONNECT_RESULT entry with at least one value
     * byte is parsed.
     */
    private byte connectResult;


    public UserConnectCMD() {
        super();
        this.commandId = COMMAND_ID;
    }

    public UserConnectCMD(byte[] bodyDatas) {
        super(bodyDatas);
    }

    @Override
    public void parseBody(byte[] bodyData) {
        // Fewer than 3 bytes cannot hold a key and a length, so an empty body or a short trailing
        // fragment ends the recursion.
        if (bodyData.length >= 3) {
            ByteBuffer b = ByteBuffer.wrap(bodyData);
            byte key = b.get();
            short len = b.getShort();
            // A length past the bytes left marks a truncated entry; parsing stops, keeping fields
            // set by earlier entries.
            if (len < 0 || len > b.remaining()) {
                return;
            }
            // Bytes after this entry: a 12-byte body starting with key 1, length 4 leaves 12 - 4 -
            // 3 = 5 bytes for the next call.
            byte[] surplusData = new byte[bodyData.length - len - 3];
            // Keys not listed, KEY_UNBIND included, set no field but are still skipped by their
            // length below.
            switch (key) {
                case KEY_USER_ID:
                    // A shorter value leaves userId unchanged; bytes beyond four are skipped by
                    // the repositioning below.
                    if (len >= 4) {
                        userId = b.getInt();
                    }
                    break;
                case KEY_AUTH_CODE:
                    byte[] temp = new byte[len];
                    b.get(temp, 0, len);
                    // Decoded with the platform default charset, the same one encodeCMDBody uses
                    // to encode.
                    authCode = new String(temp);
                    break;
                case KEY_BIND_RESULT:
                    if (len >= 1) {
                        bindResult = b.get();
                    }
                    break;
                case KEY_BIKE_ID:
                    bikeId = new byte[len];
                    b .get(bikeId, 0, len);
                    break;
                case KEY_CONNECT_RESULT:
                    if (len >= 1) {
                        connectResult = b.get();
                    }
                    break;
            }
            // Moves past the whole value whatever the case read, so the remainder starts at the
            // next key.
            b.position(3 + len);
            b.get(surplusData);
            parseBody(surplusData);
        }
    }

    @Override
    public String toString() {
        return "UserConnectCMD: userId = " + userId +
                "\n authCode = " + authCode +
                "\n bindResult = " + bindResult +
                "\n bikeId = " + (bikeId == null ? null : new String(bikeId)) +
                "\n connectResult = " + connectResult;
    }

    /**
     * @param params key: KEY_USER_ID    value: userId(int)
     *               or key: KEY_AUTH_CODE   value: authCode(String)
     */
    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> params) {
        // Bounds the body at 500 bytes; a longer auth code or bike ID makes put throw
        // BufferOverflowException.
        ByteBuffer b = ByteBuffer.allocate(500);
        b.put(COMMAND_ID);
        b.put((byte) 16);

        // Starts at 2 to count the two header bytes already written.
        int cmdLen = 2;

        // Entries go out in this fixed order, not map order; each adds 3 header bytes plus its
        // value, so a user ID alone gives 2 + 7 = 9 bytes.
        if (params.get(KEY_USER_ID) != null) {
            b.put(KEY_USER_ID);
            b.putShort((short) 4);
            // The value must be an Integer, or the cast throws ClassCastException.
            int userId = (int) params.get(KEY_USER_ID);
            b.putInt(userId);
            cmdLen += 7;
        }
        if (params.get(KEY_BIND_RESULT) != null) {
            b.put(KEY_BIND_RESULT);
            b.putShort((short) 1);
            Byte re = (Byte) params.get(KEY_BIND_RESULT);
            b.put(re);
            cmdLen += 4;
        }
        if (params.get(KEY_AUTH_CODE) != null) {
            b.put(KEY_AUTH_CODE);
            String authCode = (String) params.get(KEY_AUTH_CODE);
            b.putShort((short) authCode.getBytes().length);
            b.put(authCode.getBytes());
            // Counts encoded bytes, not characters, so multi-byte characters are sized correctly.
            cmdLen = cmdLen + 3 + authCode.getBytes().length;
        }
        if (params.get(KEY_BIKE_ID) != null) {
            b.put(KEY_BIKE_ID);
            byte[] bikeId = (byte[]) params.get(KEY_BIKE_ID);
            b.putShort((short) bikeId.length);
            b.put(bikeId);
            cmdLen = cmdLen + 3 + bikeId.length;
        }
        if (params.get(KEY_CONNECT_RESULT) != null) {
            b.put(KEY_CONNECT_RESULT);
            b.putShort((short) 1);
            // The value must be a Byte; an Integer fails this unboxing cast.
            byte result = (byte) params.get(KEY_CONNECT_RESULT);
            b.put(result);
            cmdLen += 4;
        }
        if (params.get(KEY_UNBIND) != null) {
            b.put(KEY_UNBIND);
            b.putShort((short) 1);
            byte result = (byte) params.get(KEY_UNBIND);
            b.put(result);
            cmdLen += 4;
        }

        // flip limits reading to what was written, and cmdLen copies exactly that many bytes.
        byte[] cmdBody = new byte[cmdLen];
        b.flip();
        b.get(cmdBody);
        return cmdBody;
    }

    public int getUserId() {
        return userId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public byte getBindResult() {
        return bindResult;
    }

    public String getBikeId() {
        // Builds a new String on each call; null until a KEY_BIKE_ID entry is parsed.
        return bikeId == null ? null : new String(bikeId);
    }

    public byte getConnectResult() {
        return connectResult;
    }
}

/*
 * Encodes and decodes the user connection command, which carries a user id, an authorization code,
 * bind and connect results and a bike id. Each attribute is a type byte, a two-byte big-endian
 * length and a value. parse takes one attribute off the front, stores it in a field and recurses
 * on the rest. encode writes the type and PROTOCOL_VERSION header, then every attribute present in
 * the map. The bike id is kept as raw bytes and turned into a String only when read.
 */
package im.xingzhe.ble.cmd;

import im.xingzhe.ble.BaseCMD;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 用户连接相关命令
 */
public class UserConnectCMD extends BaseCMD implements Serializable{

    /**
     * First header byte written by encode.
     */
    public static final byte TYPE_USER_CONNECT = 0x3;

    //用户id
    public static final byte SUBTYPE_DEFAULT = 0x1;

    //授权码
    public static final byte ATTR_AUTH_CODE = 0x2;

    //bind result 00和01
    public static final byte ATTR_BIND_RESULT = 0x3;

    public static final byte ATTR_BIKE_ID = 0x4;

    public static final byte ATTR_CONNECT_RESULT = 0x5;

    /**
     * parse treats this type as a no-op, yet encode still writes it as a one-byte attribute when
     * the map holds a Byte for it.
     */
    public static final byte ATTR_RESERVED_6 = 0x6;

    /** 骑行台连接成功 */
    public static final byte CONNECT_SUCCEEDED = 0x01;

    /** 骑行台连接失败 */
    public static final byte CONNECT_FAILED = 0x00;

    /** 骑行台绑定成功 */
    public static final byte BIND_SUCCEEDED = 0x01;

    /** 骑行台绑定失败 */
    public static final byte BIND_FAILED = 0x00;
    /** 协议版本号 */

    public static final int PROTOCOL_VERSION = 0x10;

    /**
     * Four-byte big-endian int from the default attribute.
     */
    private int userId;
    private String authCode;
    private byte connectResult;
    private byte bindResult;
    /**
     * Raw bike id bytes; getBikeId and toString decode them with the default charset.
     */
    private byte[] bikeId;

    public UserConnectCMD() {
        cmdType = TYPE_USER_CONNECT;
    }

    public UserConnectCMD(byte[] data) {
        super(data);
    }

    /**
     * Decodes the attribute at the front of data, then recurses on the bytes after it. It stops on
     * fewer than three bytes, or on a length that is negative or larger than what follows. For
     * example, 01 00 04 00 00 00 2A sets userId to 42 and leaves an empty remainder.
     */
    @Override
    public void parse(byte[] data) {
        if (data.length >= 3) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            int subCMDLength = 0;
            byte subCMDType;
            short subCMDValueLength;
            subCMDType = buffer.get();
            subCMDValueLength = buffer.getShort();
            if (subCMDValueLength < 0 || subCMDValueLength > buffer.remaining()) {
                return;
            }
            subCMDLength += (subCMDValueLength + 1 + 2);
            // The size of the bytes after this attribute; the check above keeps it from going
            // negative.
            byte[] leftBs = new byte[data.length - subCMDLength];
            switch (subCMDType) {
                // Consumes nothing; the position reset after the switch skips the value.
                case ATTR_RESERVED_6:
                    break;
                case ATTR_AUTH_CODE: {
                    byte[] authCodeBytes = new byte[subCMDValueLength];
                    buffer.get(authCodeBytes);
                    authCode = new String(authCodeBytes);
                }
                break;
                case ATTR_CONNECT_RESULT: {
                    //b byte   1-成功  0-失败
                    connectResult = buffer.get();
                }
                break;
                case ATTR_BIND_RESULT:{
                    bindResult = buffer.get();
                }
                break;
                case ATTR_BIKE_ID:{
                    bikeId = new byte[subCMDValueLength];
                    buffer.get(bikeId);
                }
                break;
                case SUBTYPE_DEFAULT: {
                    userId = buffer.getInt();
                }
                break;
            }
            ((Buffer) buffer).position(subCMDLength);
            // The position was just moved to the attribute's end, so the copy starts at the next
            // attribute whatever this case read.
            buffer.get(leftBs);
            parse(leftBs);
        }
    }

    @Override
    public String toString() {
        return "UserConnectCMD: "
                + "userId = " + userId
                + "\n authCode = " + authCode
                + "\n bindResult = " + bindResult
                + "\n bikeId = " + (bikeId == null ? null : new String(bikeId))
                + "\n connectResult = " + connectResult;
    }

    /**
     * The order is fixed regardless of map order: user id, bind result, auth code, bike id,
     * connect result, reserved. Keys must be Byte. For example, only the user id 42 gives 03 10 01
     * 00 04 00 00 00 2A, nine bytes.
     */
    @Override
    protected byte[] encode(Map<Byte, Object> cmdAttrs) {
        int length = 0;
        byte[] bs;
        ByteBuffer buffer = ByteBuffer.allocate(500);
        buffer.put(TYPE_USER_CONNECT);
        buffer.put((byte) PROTOCOL_VERSION);
        length += 2;

        if (cmdAttrs.get(SUBTYPE_DEFAULT) != null) {
            buffer.put(SUBTYPE_DEFAULT);
            buffer.putShort((short) 4);
            int userId = (Integer) cmdAttrs.get(SUBTYPE_DEFAULT);
            buffer.putInt(userId);
            length += (1 + 2 + 4);
        }

        if (cmdAttrs.get(ATTR_BIND_RESULT) != null){
            buffer.put(ATTR_BIND_RESULT);
            buffer.putShort((short)1);
            // The Object is unboxed by a cast to byte, so the value must be a Byte.
            buffer.put((byte)cmdAttrs.get(ATTR_BIND_RESULT));
            length += (1 + 2 + 1);
        }

        if (cmdAttrs.get(ATTR_AUTH_CODE) != null) {
            buffer.put(ATTR_AUTH_CODE);
            String authCode = (String) cmdAttrs.get(ATTR_AUTH_CODE);
            // The length counts bytes in the default charset, which parse decodes the same way.
            buffer.putShort((short) authCode.getBytes().length);
            buffer.put(authCode.getBytes());
            length += (1 + 2);
            length += authCode.getBytes().length;
        }

        if (cmdAttrs.get(ATTR_BIKE_ID) != null){
            buffer.put(ATTR_BIKE_ID);
            // The declared length is the byte count of the array that is written.
            byte[] bikeID = (byte[]) cmdAttrs.get(ATTR_BIKE_ID);
            buffer.putShort((short) bikeID.length);
            buffer.put(bikeID);
            length += (1 + 2);
            length += bikeID.length;
        }

        if (cmdAttrs.get(ATTR_CONNECT_RESULT) != null) {
            buffer.put(ATTR_CONNECT_RESULT);
            buffer.putShort((short) (1));
            buffer.put((Byte) cmdAttrs.get(ATTR_CONNECT_RESULT));
            length += (1 + 2 + 1);
        }

        if (cmdAttrs.get(ATTR_RESERVED_6) != null) {
            buffer.put(ATTR_RESERVED_6);
            buffer.putShort((short) (1));
            buffer.put((Byte) cmdAttrs.get(ATTR_RESERVED_6));
            length += (1 + 2 + 1);
        }

        // flip limits reading to the written bytes; length must match them for the copy to return
        // the exact packet.
        bs = new byte[length];
        ((Buffer) buffer).flip();
        buffer.get(bs);
        return bs;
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

    /**
     * Builds a new String on each call; returns null when no bike id was parsed.
     */
    public String getBikeId() {
        return bikeId == null ? null : new String(bikeId);
    }

    public byte getConnectResult() {
        return connectResult;
    }
}

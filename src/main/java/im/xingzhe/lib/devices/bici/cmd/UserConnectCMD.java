/*
 * Builds and reads the body of the user bind/connect command as a sequence of key–length–value
 * fields. encodeCMDBody writes a two-byte prefix, then one field for each key found in the
 * supplied map, always in the same key order. parseBody works through incoming fields recursively
 * and stores the ones it recognizes, which the getters then return. Both sides use ByteBuffer's
 * default big-endian order, a one-byte key and a two-byte length.
 */
package im.xingzhe.lib.devices.bici.cmd;

import im.xingzhe.lib.devices.bici.BLECommand;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 用户绑定&&连接命令
 * */
public class UserConnectCMD extends BLECommand implements Serializable {

    public static final byte KEY_USER_ID        = 0x01;
    public static final byte KEY_AUTH_CODE      = 0x02;
    public static final byte KEY_BIND_RESULT    = 0x03;
    public static final byte KEY_BIKE_ID        = 0x04;
    public static final byte KEY_CONNECT_RESULT = 0x05;
    public static final byte KEY_UNBIND         = 0x06;
    public static final byte COMMAND_ID = 0x03;

    public static final byte BIND_SUCCESS = 0x01;
    public static final byte BIND_FAILED  = 0x00;

    public static final int BIKE_ID_LEN = 16;

    public static final byte CONNECT_SUCCESS = 0x01;
    public static final byte CONNECT_FAILED  = 0x00;


    private int userId;
    private String authCode;
    private byte bindResult;
    private byte[] bikeId;
    private byte connectResult;

    /**
     * Sets the inherited commandId to COMMAND_ID for a command built locally.
     */
    public UserConnectCMD() {
        commandId = COMMAND_ID;
    }

    public UserConnectCMD(byte[] body) {
        super(body);
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> content) {
        // bodyLen counts exactly the bytes written, so the result can be cut from the buffer; each
        // branch must add 1 for the key, 2 for the length and the value size. Example: a map
        // holding only a user id gives 2 + 7 = 9 bytes.
        int bodyLen = 0 ;
        byte[] body = null;
        ByteBuffer buffer = ByteBuffer.allocate(500);

        // The body starts with COMMAND_ID and BIKE_ID_LEN (16) as a single byte, whatever the map
        // holds.
        buffer.put(COMMAND_ID);
        buffer.put((byte)BIKE_ID_LEN);
        bodyLen += 2;
        // The value must be an Integer; it is written as 4 bytes under a declared length of 4.
        if(content.get(KEY_USER_ID) != null) {
            buffer.put(KEY_USER_ID);
            buffer.putShort((short) 4);
            buffer.putInt((Integer) content.get(KEY_USER_ID));
            bodyLen += 7;
        }

        if(content.get(KEY_BIND_RESULT) != null) {
            buffer.put(KEY_BIND_RESULT);
            buffer.putShort((short) 1);
            buffer.put((Byte) content.get(KEY_BIND_RESULT));
            bodyLen += 4;
        }

        // Length and bytes come from String.getBytes() with the platform default charset, so the
        // declared length is the encoded byte count, not the character count.
        if(content.get(KEY_AUTH_CODE) != null) {
            buffer.put(KEY_AUTH_CODE);
            String authCode = (String) content.get(KEY_AUTH_CODE);
            buffer.putShort((short)authCode.getBytes().length);
            buffer.put(authCode.getBytes());
            bodyLen += 3;
            bodyLen += authCode.getBytes().length;
        }

        // The bike id is written with its own array length, which need not be BIKE_ID_LEN.
        if(content.get(KEY_BIKE_ID) != null) {
            buffer.put(KEY_BIKE_ID);
            byte[] b = (byte[]) content.get(KEY_BIKE_ID);
            buffer.putShort((short)b.length);
            buffer.put(b);
            bodyLen += 3;
            bodyLen += b.length;
        }

        if(content.get(KEY_CONNECT_RESULT) != null) {
            buffer.put(KEY_CONNECT_RESULT);
            buffer.putShort((short)1);
            buffer.put((Byte)content.get(KEY_CONNECT_RESULT));
            bodyLen += 4;
        }

        // KEY_UNBIND is only encoded; parseBody has no case for it and skips it by length.
        if(content.get(KEY_UNBIND) != null) {
            buffer.put(KEY_UNBIND);
            buffer.putShort((short)1);
            buffer.put((Byte)content.get(KEY_UNBIND));
            bodyLen += 4;
        }

        // flip sets the limit to the written position, so get copies exactly bodyLen bytes from
        // the start.
        body = new byte[bodyLen];
        ((Buffer) buffer).flip();
        buffer.get(body);
        return body;
    }

    @Override
    public void parseBody(byte[] body) {

        // Fewer than three bytes cannot hold a key and a length; this also ends the recursion once
        // every field has been consumed.
        if(body.length < 3) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(body);
        byte key = buffer.get();
        short len = buffer.getShort();
        // A length whose top bit is set reads as a negative short; that, or a length running past
        // the body, stops parsing and keeps the fields already stored.
        if(len < 0 || len > body.length - 3) {
            return;
        }
        // left holds the bytes after this field. Example: a user id field 01 00 04 plus four
        // bytes, in an 11-byte body, leaves 11 - 4 - 3 = 4 bytes.
        byte[] left = new byte[body.length - len - 3];
        switch (key) {
            case KEY_USER_ID:
                // A field shorter than its value is not read, so the previous value stays.
                if(len >= 4) {
                    userId = buffer.getInt();
                }
                break;
            case KEY_AUTH_CODE:
                byte[] authBody = new byte[len];
                buffer.get(authBody);
                authCode = new String(authBody);
                break;
            case KEY_BIND_RESULT:
                if(len >= 1) {
                    bindResult = buffer.get();
                }
                break;
            case KEY_BIKE_ID:
                bikeId = new byte[len];
                buffer.get(bikeId);
                break;
            case KEY_CONNECT_RESULT:
                if(len >= 1) {
                    connectResult = buffer.get();
                }
                break;
        }
        ((Buffer) buffer).position(3 + len);
        buffer.get(left);
        // Each call consumes one field and recurses on the rest, so recursion depth equals the
        // number of fields.
        parseBody(left);
    }

    public String getAuthCode() {
        return authCode;
    }

    /**
     * Decodes with the default charset; returns null until a KEY_BIKE_ID field has been parsed.
     */
    public String getBikeId() {
        return bikeId == null ? null : new String(bikeId);
    }

    public byte getBindResult() {
        return bindResult;
    }

    public byte getConnectResult() {
        return connectResult;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public String toString() {

        return "UserConnectCMD: userId = " + userId
                + "\n authCode = " + authCode
                + "\n bindResult = " + bindResult
                + "\n bikeId = " + getBikeId()
                + "\n connectResult = " + connectResult;
    }
}

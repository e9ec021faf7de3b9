/*
 * Encodes and decodes the pass-through command body as key–length–value entries that carry a
 * one-byte target and an opaque content array. parseBody reads one entry per recursive call into
 * target or contentValue. encodeCMDBody writes a two-byte header, then the target entry and the
 * content entry when their map values are non-null. The getters and setters give direct access to
 * the same two fields.
 */
package im.xingzhe.devices.ble.cmd;

import im.xingzhe.devices.ble.BLECommand;
import im.xingzhe.util.ByteBufferUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 透传指令
 *
 */
public class TransmisionCMD extends BLECommand{

    public static final byte COMMAND_ID = 0x0c;

    public static final byte KEY_TARGET = 0x01;//目标目标
    public static final byte KEY_CONTENT = 0x02;

    public static final byte TARGET_HEAD = 0x01;

    private byte target; //KY_TARGET
    private byte[] contentValue; //KEY_CONTENT

    public TransmisionCMD() {
        commandId = COMMAND_ID;
    }

    public TransmisionCMD(byte[] bodyDatas){
        super(bodyDatas);
    }

    @Override
    public void parseBody(byte[] bodyDatas) {
        // Under 3 bytes, including the empty remainder after the last entry, ends the recursion.
        if(bodyDatas.length >= 3){
            //解析固定的
            ByteBuffer buffer = ByteBuffer.wrap(bodyDatas);
            byte key;
            short len;
            key = buffer.get();
            len = buffer.getShort();
            // A negative or overlong length drops this entry and every later one, leaving earlier
            // fields as set.
            if (len < 0 || len > bodyDatas.length - 3) {
                return;
            }
            byte[] remain = new byte[bodyDatas.length-len-3];
            switch (key){
                case KEY_TARGET:
                    if (len >= 1) {
                        target = buffer.get();
                    }
                    break;
                case KEY_CONTENT:
                    // Content is copied out at its declared length, and a later content entry
                    // replaces an earlier one.
                    contentValue = new byte[len];
                    buffer.get(contentValue);
                    break;
            }
            ((Buffer) buffer).position(3 + len);
            buffer.get(remain);
            parseBody(remain);
        }
    }

    @Override
    public String toString() {
        return "target = " + target + "\n" +
                " contentValue = " +  ByteBufferUtil.printlnByteArrayToUnsignHexString(contentValue);
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> params) {
        //将参数转换为byte[]
        ByteBuffer buffer = ByteBuffer.allocate(500);
        buffer.put(COMMAND_ID);
        buffer.put((byte)0x10);
        int len = 2;
        //对于params中对应的value进行转换
        //KEY_TARGET
        if(params.get(KEY_TARGET) != null){
            buffer.put(KEY_TARGET);
            Byte target = (Byte) params.get(KEY_TARGET);
            buffer.putShort((short)1);
            buffer.put(target);
            len+=4;
        }
        //KEY_CONTENT
        if(params.get(KEY_CONTENT) != null){
            buffer.put(KEY_CONTENT);
            byte[] content = (byte[])params.get(KEY_CONTENT);
            // The length follows the array; for example, a target plus 5 content bytes give 2 + 4
            // + 3 + 5 = 14 bytes.
            buffer.putShort((short)content.length);
            buffer.put(content);
            len+=3+content.length;
        }
        byte[] cmdBody = new byte[len] ;
        ((Buffer) buffer).flip();
        buffer.get(cmdBody);
        return cmdBody;
    }

    /**
     * Returns the field itself, so callers share the same array.
     */
    public byte[] getContentValue() {
        return contentValue;
    }

    public void setContentValue(byte[] contentValue) {
        this.contentValue = contentValue;
    }

    public byte getTarget() {
        return target;
    }

    public void setTarget(byte target) {
        this.target = target;
    }
}

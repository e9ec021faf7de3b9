/*
 * Carries a pass-through message of command 0x0C: a target byte and a content array of any length,
 * each sent as a key byte, a two-byte big-endian length and a value. encodeCMDBody writes the
 * command id and a fixed byte 16, then the target entry and the content entry when they are
 * present in the map. parseBody reads one entry per recursive call into target and contentValue,
 * which the getters and setters expose.
 */
package im.xingzhe.lib.devices.bici.cmd;

import im.xingzhe.lib.devices.bici.BLECommand;
import im.xingzhe.lib.devices.utils.ByteUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public class TransmisionCMD extends BLECommand {

    public static final byte COMMAND_ID  = (byte)0x0C;
    //传送目标
    public static final byte KEY_TARGET  = (byte)0x01;
    //传送内容
    public static final byte KEY_CONTENT = (byte)0x02;

    //头盔
    public static final byte TARGET_HEAD = (byte)0x01;

    private byte   target;
    /**
     * Held by reference: the setter stores and the getter returns the same array without copying.
     */
    private byte[] contentValue;


    public TransmisionCMD(){
        commandId = COMMAND_ID;
    }

    public TransmisionCMD(byte[] cmd) {
        super(cmd);
    }

    public byte[] getContentValue() {
        return contentValue;
    }

    public byte getTarget() {
        return target;
    }

    @Override
    public void parseBody(byte[] cmd_body) {
        if (cmd_body.length < 3)
            return;

        ByteBuffer buffer = ByteBuffer.wrap(cmd_body);
        byte key = buffer.get();
        short value_len = buffer.getShort();
        if (value_len < 0 || value_len > buffer.remaining())
            return;
        // Holds the bytes after this entry for the recursive call. Example: the body 01 00 01 05
        // 02 00 01 0A sets target to 5 and leaves 8 - 1 - 3 = 4 bytes; the next call stores
        // content {0x0A}, and the one after stops on the empty remainder.
        byte[] value = new byte[cmd_body.length - value_len - 3];
        switch (key){
            case KEY_TARGET:
                if (value_len >= 1)
                    target = buffer.get();
                break;
            case KEY_CONTENT:
                contentValue = new byte[value_len];
                buffer.get(contentValue);
                break;
        }

        ((Buffer) buffer).position(3 + value_len);
        // Reading resumes at the end of this entry whatever the case consumed, so unknown keys are
        // skipped.
        buffer.get(value);
        parseBody(value);
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> keyDatas) {
        ByteBuffer buffer = ByteBuffer.allocate(500);
        buffer.put(COMMAND_ID);
        buffer.put((byte) 16);
        int cmdBodyLen = 0;
        if (keyDatas.get(KEY_TARGET) != null){
            buffer.put(KEY_TARGET);
            buffer.putShort((short) 1);
            // The map value must be a Byte; the cast on an Object throws ClassCastException for an
            // Integer.
            buffer.put((byte) keyDatas.get(KEY_TARGET));
            cmdBodyLen += 1;
            cmdBodyLen += 3;
        }

        if (keyDatas.get(KEY_CONTENT) != null){
            buffer.put(KEY_CONTENT);
            byte[] content = (byte[])keyDatas.get(KEY_CONTENT);
            // The array's own length goes in the entry. With the 500-byte buffer, content longer
            // than 491 bytes after a target entry, or longer than 495 bytes without one, makes put
            // throw BufferOverflowException.
            buffer.putShort((short)content.length);
            buffer.put(content);
            cmdBodyLen += content.length;
            cmdBodyLen += 3;
        }

        // Two header bytes plus the counted entries; flip makes the copy start at the command id.
        byte[] cmd = new byte[cmdBodyLen + 2];
        ((Buffer) buffer).flip();
        buffer.get(cmd);
        return cmd;
    }

    public void setContentValue(byte[] contentValue) {
        this.contentValue = contentValue;
    }

    public void setTarget(byte target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return "target = " + target + "\n contentValue = " + ByteUtils.printlnByteArrayToUnsignHexString(contentValue);
    }


}

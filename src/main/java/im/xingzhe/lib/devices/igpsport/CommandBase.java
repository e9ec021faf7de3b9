/*
 * Base type for commands that produce a byte payload and a CommandType. The protected constants
 * are numeric FIT values that subclasses use when they build their messages.
 */
package im.xingzhe.lib.devices.igpsport;

public abstract class CommandBase {

    private static final String TAG = "com.igpsport.fitwrapper.command.CommandBase";

    protected static final int FIT_FILE_ACTIVITY_SUMMARY = 20;
    protected static final int FIT_EVENT_CTRL_FILE = 32;
    protected static final int FIT_EVENT_TYPE_CMD_GET_PROFILE = 5;
    protected static final int FIT_EVENT_TYPE_CMD_SET_PROFILE = 6;

    /**
     * Copies len bytes starting at start. It throws ArrayIndexOutOfBoundsException when start +
     * len exceeds the length of data.
     */
    private byte[] getBytesSince(byte [] data, int start,  int len) {
        byte [] new_data = new byte[len];
        for (int i = start; i < start + len; i++)
            new_data[i-start]=data[i];
        return new_data;
    }

    public abstract byte[] getCommandData();
    public abstract CommandType getCommandType();

}

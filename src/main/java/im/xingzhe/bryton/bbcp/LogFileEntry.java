package im.xingzhe.bryton.bbcp;

/**
 * One log file of the device's file list (BBDevice.readDeviceStatus): times in seconds, length and
 * offset in bytes.
 */
public class LogFileEntry {
    public int startTime;
    public int endTime;
    public int length;
    public boolean valid;
    public int offset;
    public byte flags;
}

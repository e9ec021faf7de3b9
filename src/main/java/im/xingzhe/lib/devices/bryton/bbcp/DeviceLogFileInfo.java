/*
 * Plain holder for one device activity log file; its package-private constructor limits creation
 * to this package.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

public class DeviceLogFileInfo {
    public long activityTime;
    public long activityDistance;
    public int fileId;
    public byte sportType;
    public boolean isWorkout = false;
    public int workoutId = 0;

    DeviceLogFileInfo() {

    }
}

package im.xingzhe.lib.devices.igpsport;

/**
 * The requests that a command file carries to the device.
 */
public enum CommandType {
    getHistoryList,
    getMultiActivities,
    delteMultiActivities
}

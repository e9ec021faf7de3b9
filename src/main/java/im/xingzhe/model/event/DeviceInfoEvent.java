package im.xingzhe.model.event;

import im.xingzhe.model.database.Device;

/**
 * Posted on the bus when a device's details have been read (BiciDetailInfoManager).
 */
public class DeviceInfoEvent {

    private final Device device;

    public DeviceInfoEvent(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}

/*
 * Callbacks for a device home screen, which also receives sync manager attach and detach events
 * through SprintSyncView. It receives device information fields, memory usage, battery level,
 * whether an upgrade is needed, device status, and progress for each command.
 */
package im.xingzhe.lib.devices.sprint.view;

import android.content.Context;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.sprint.Command;

public interface SprintHomeView extends SprintSyncView {


    Context getContext();

    void onDfuFound(String address);

    void setManufacturer(String value);

    void setSerial(String value);

    void setModel(String value);

    void setHardware(String value);

    void setFirmware(String value);

    void setSoftware(String text);

    void setMemoryInfo(int usage, int size);

    void setBattery(int battery);

    void setNeedUpgrade(boolean havingNewFirmware);

    void onDeviceStatus(SmartDevice device, int command, int status);

    void onProgressUpdate(Command command, float value);
}

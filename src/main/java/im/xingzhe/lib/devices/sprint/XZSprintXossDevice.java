/*
 * A XossDevice variant that reads battery and firmware version when service discovery starts. Its
 * get-file, delete and send-file overrides call ensureIdleStatus before the superclass work, but
 * the override here performs no check. When a sent command fails with a timeout or abort, it sends
 * command 31 to the device before the inherited exception handling runs.
 */
package im.xingzhe.lib.devices.sprint;

import android.content.Context;
import android.util.Log;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.exception.AbortedException;
import im.xingzhe.lib.devices.core.exception.TimeoutException;

import java.io.File;

public class XZSprintXossDevice extends XossDevice {

    public XZSprintXossDevice(Context context, SmartDevice smartDevice) {
        super(context, smartDevice);
    }

    public XZSprintXossDevice(Context context, SmartDevice smartDevice, String localExportDir) {
        super(context, smartDevice, localExportDir);
    }
    @Override
    public void onServicesDiscovering() {
        super.onServicesDiscovering();
        // Both reads are issued after the superclass discovery handling, on each discovery.
        readBattery();
        readFirmwareVersion();
    }
    @Override
    public void _getFile(String fileName) {
        ensureIdleStatus();
        super._getFile(fileName);
    }

    @Override
    protected void _delete(String fileName) {
        ensureIdleStatus();
        super._delete(fileName);
    }

    @Override
    public void _sendFile(File file) {
        ensureIdleStatus();
        super._sendFile(file);
    }

    @Override
    protected void handleExceptionForSender(Command command, Throwable e) {
        if (e instanceof TimeoutException
                || e instanceof AbortedException) {
            // Uses the synchronous sendCmd and ignores its result, so the superclass handler runs
            // whether or not this send succeeds.
            sendCmd(Commands.create(31, null));
        }
        super.handleExceptionForSender(command, e);
    }

    @Override
    protected void ensureIdleStatus() {
        // 底层 Device 不进行状态检查，只记录日志
        Log.d("XZSprintXossDevice", "跳过底层设备状态检查，依赖上层 ViewModel 的状态管理");
    }
}

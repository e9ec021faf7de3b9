/*
 * Adds device-specific steps to Sprint for this device. During service discovery it reads the
 * battery level and firmware version and syncs the clock. When a send times out or is aborted, it
 * sends command 31 before the default handling. Before each file send, file fetch or delete, it
 * checks the device status and sends command 4 unless the status is 4.
 */
package im.xingzhe.lib.devices.sprint;

import android.content.Context;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.exception.AbortedException;
import im.xingzhe.lib.devices.core.exception.TimeoutException;
import im.xingzhe.lib.devices.utils.ByteUtils;

import java.io.File;

public class XZSprint extends Sprint {

    public XZSprint(Context context, SmartDevice device) {
        super(context, device);
    }

    public XZSprint(Context context, SmartDevice device, String address) {
        super(context, device, address);
    }

    @Override
    public void onServicesDiscovering() {
        super.onServicesDiscovering();
        // These run after the parent's discovery handling, in this order.
        readBattery();
        readFirmwareVersion();
        sendTime();
    }

    @Override
    protected void handleExceptionForSender(Command command, Throwable e) {

        // 命令超时或被打断时，额外发送 31 号命令
        if (e instanceof TimeoutException || e instanceof AbortedException) {
            sendCmd(Commands.create(31, null));
        }

        // 执行默认的处理逻辑
        super.handleExceptionForSender(command, e);
    }

    /**
     * 发送时间同步
     */
    public void sendTime() {
        // Seconds since the epoch are truncated to int and written as four little-endian bytes,
        // which become the payload of command 84.
        int cur = (int) (System.currentTimeMillis() / 1000);
        byte[] data = new byte[4];
        ByteUtils.intToBytesLE(cur, data, 0);
        sendCmd(Commands.create(84, data));
    }

    @Override
    protected void _sendFile(File file) {
        ensureIdleStatus();
        super._sendFile(file);
    }

    @Override
    protected void _getFile(Command command) {
        ensureIdleStatus();
        super._getFile(command);
    }

    @Override
    protected void _delete(String filename) {
        ensureIdleStatus();
        super._delete(filename);
    }

    private void ensureIdleStatus() {
        boolean isIdle;
        try {
            // execute waits for a reply, unlike sendCmd. A timeout is logged and counted as not
            // idle, so command 4 is still sent.
            isIdle = (execute(Commands.create(-1, null)).getStatus() == 4);
        } catch (TimeoutException e) {
            e(e);
            isIdle = false;
        }
        // 状态不为 4 或查询超时时，发送 4 号命令
        if (!isIdle) {
            sendCmd(Commands.create(4, null));
        }
    }
}

/*
 * Specializes XossDevice for a device whose received files are sorted into per-type folders under
 * a work root named after the device. The low-level idle check is replaced by a log line. The
 * send, get and delete entry points still call it before delegating, so none of them waits or
 * fails on device state here. Names coming from the device are resolved against the chosen folder
 * and rejected if they would leave it. A timeout or abort while sending triggers command 31 before
 * the base handling.
 */
package im.xingzhe.lib.devices.ble.device;

import android.content.Context;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.ble.XOSSFGFileHelper;
import im.xingzhe.lib.devices.core.exception.AbortedException;
import im.xingzhe.lib.devices.core.exception.TimeoutException;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.XossDevice;

import java.io.File;
import java.io.IOException;

public class XOSSFGDevice extends XossDevice {

    public XOSSFGDevice(Context context, SmartDevice dbModel) {
        super(context, dbModel);
    }

    public XOSSFGDevice(Context context, SmartDevice dbModel, String productSn) {
        super(context, dbModel, productSn);
    }

    @Override
    protected void ensureIdleStatus() {
        // 跳过底层状态检查，状态由上层统一管理
        android.util.Log.d("XOSSFGDevice", "跳过底层设备状态检查，依赖上层 ViewModel 的状态管理");
    }

    @Override
    public void onServicesDiscovering() {


        super.onServicesDiscovering();

    }

    @Override
    public boolean shouldAutoConnection() {
        return true;
    }

    @Override
    protected File transferReceivedFileByName(String fileName) {
        // The device name is passed as the product serial that selects the work root; a TXT file,
        // for example, lands in the WORKOUT folder under that root.
        String productSn = getName();
        String root = XOSSFGFileHelper.INSTANCE.getWorkRootDir(productSn);
        String filePath = root;
        // 根据文件类型确定文件接收的本地路径
        XOSSFGFileHelper.FILETYPE type = XOSSFGFileHelper.FILETYPE.Companion.from(fileName);
        // Unknown types, and JSON names that map to no FILE, keep the work root folder. That
        // folder goes to resolveInFolder unchanged.
        if (type != null) {
            switch (type) {
                case FIT:
                case TXT:
                    filePath = XOSSFGFileHelper.INSTANCE.getFileFolderPath(root, XOSSFGFileHelper.FILE.WORKOUT);
                    break;
                case MAP:
                    filePath = XOSSFGFileHelper.INSTANCE.getFileFolderPath(root, XOSSFGFileHelper.FILE.MAPS);
                    break;
                case GNSS:
                    filePath = XOSSFGFileHelper.INSTANCE.getFileFolderPath(root, XOSSFGFileHelper.FILE.GNSS);
                    break;
                case JSON:
                    XOSSFGFileHelper.FILE json_type = XOSSFGFileHelper.FILE.Companion.from(fileName);
                    if (json_type != null) {
                        filePath = XOSSFGFileHelper.INSTANCE.getFileFolderPath(root, json_type);
                    }
                    break;
                case ROUTE:
                    filePath = XOSSFGFileHelper.INSTANCE.getFileFolderPath(root, XOSSFGFileHelper.FILE.ROUTE_BOOKS);
                    break;
                case LOG:
                    filePath = XOSSFGFileHelper.INSTANCE.getFileFolderPath(root, XOSSFGFileHelper.FILE.LOG);
                    break;
            }
        }
        return resolveInFolder(filePath, fileName);
    }

    /**
     * Canonical paths resolve .. and links, so a name like ../x.fit under a maps folder lands
     * outside it and is rejected. The trailing separator stops a sibling with a longer name, such
     * as maps2 beside maps, from passing the prefix test. An IOException while resolving also
     * becomes IllegalArgumentException, so callers see only that one type.
     */
    private static File resolveInFolder(String folder, String fileName) {
        File file = new File(folder, fileName);
        try {
            String basePath = new File(folder, ".").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Invalid file name: " + fileName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file name: " + fileName, e);
        }
        return file;
    }

    /**
     * Command 31 goes out before the base handler runs, and only for TimeoutException or
     * AbortedException; other failures go straight to super.
     */
    @Override
    protected void handleExceptionForSender(Command cmd, Throwable t) {
        // 超时或中断时发送命令 31
        if (t instanceof TimeoutException || t instanceof AbortedException) {
            sendCmd(Commands.create(31, null));
        }
        super.handleExceptionForSender(cmd, t);
    }

    /**
     * ensureIdleStatus here only logs, so this transfer and the get and delete below start
     * whatever the current device state is.
     */
    @Override
    public void _sendFile(File file) {
        ensureIdleStatus();
        super._sendFile(file);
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

}

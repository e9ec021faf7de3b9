/*
 * Callback for deleting a named file: getFileName supplies the name, and the other two methods
 * report the result.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.xoss;

import org.jetbrains.annotations.NotNull;

public interface FileDeleteCallBack {
    void onFileDeleteFailed();

    void onFileDeleteSuccess();

    @NotNull
    /**
     * 要删除的文件名
     */
    String getFileName();

}

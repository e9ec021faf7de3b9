/*
 * Callback for fetching a named file: getFileName gives the name, onProgress reports progress as a
 * float, and success delivers the received File.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.xoss;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface FileGetCallBack {
    void onFileGetFailed();
    void onFileGetSuccess(@NotNull File file);

    void onProgress(float progress);

    @NotNull
    /**
     * 要获取的文件名
     */
    String getFileName();

}

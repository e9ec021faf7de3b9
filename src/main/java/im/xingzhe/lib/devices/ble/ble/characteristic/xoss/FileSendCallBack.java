/*
 * Callback for sending a file: getFile supplies it and may throw IOException, onProgress reports a
 * float, and two methods report the result.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.xoss;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface FileSendCallBack {
    void onFileSendFailed();

    void onFileSendSuccess();

    void onProgress(float progress);

    @NotNull
    File getFile() throws IOException;

}

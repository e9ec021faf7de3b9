/*
 * Lets a logger be attached to an object. The logger argument is declared not null.
 */
package im.xingzhe.lib.devices.core.ble;

import org.jetbrains.annotations.NotNull;

public interface IDeviceLoggerContainer {

    void setLogger(@NotNull IDeviceLogger logger);
}

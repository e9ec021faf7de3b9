/*
 * Read-only view of a listed device: name and address are never null, the model may be null, and
 * the type is a plain int code.
 */
package im.xingzhe.devicelist.adapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DeviceInfo2 {

    /**
     *  设备名称
     */
    @NotNull
    String getDeviceName();

    /**
     *  设备地址
     */
    @NotNull
    String getDeviceAddress();

    /**
     * 设备类型
     */
    int getDeviceType();

    /**
     *  设备型号
     */
    @Nullable String getDeviceModel();

    boolean isXLinkDevice();

    final class DeviceInfoDefaults {

        /**
         * Fallback for getDeviceModel that ignores its argument and always returns null, for
         * implementations that have no model value to report.
         */
        public static @Nullable String getDeviceModel(@NotNull DeviceInfo2 deviceInfo) {
            return null;
        }
    }
}

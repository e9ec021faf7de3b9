package co.lorvodex.xlink.core.model.interfaces;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 表示扫描到的外设设备的接口。
 * 提供访问设备基本信息（地址、名称）、广播数据等方法。
 */
public interface IPeripheralDevice {

    /**
     * 设备 MAC 地址
     */
    @NotNull
    String getDeviceAddress();

    /**
     * 设备广播名称
     */
    @NotNull
    String getDeviceName();

    /**
     * 原始 Android 蓝牙设备对象
     */
    @NotNull
    BluetoothDevice getRawBluetoothDevice();

    /**
     * 配对状态
     */
    int getBondState();

    /**
     * 原始扫描结果数据
     */
    @Nullable
    byte[] getRawScanResult();

    /**
     * RSSI（接收信号强度）
     */
    int getRssi();

    /**
     * 广播标志
     */
    @Nullable
    Integer getAdvertiseFlags();

    /**
     * 广播发射功率等级
     */
    @Nullable
    Integer getTxPowerLevel();

    /**
     * 标准 appearance 值
     */
    @Nullable
    Integer getAppearanceValue();

    /**
     * 广播 SID
     */
    int getAdvertisingSid();

    /**
     * 广播的服务 UUID 列表
     */
    @Nullable
    List<ParcelUuid> getServiceUuids();

    /**
     * 服务数据（以 ParcelUuid 为键）
     */
    @Nullable
    Map<ParcelUuid, byte[]> getServiceData();

    /**
     * 制造商特定数据
     */
    @Nullable
    SparseArray<byte[]> getManufacturerSpecificData();

    /**
     * 解析后的 XLink 广播数据
     */
    @Nullable
    XLinkAdvertisingData getXLinkAdvertisingData();
}

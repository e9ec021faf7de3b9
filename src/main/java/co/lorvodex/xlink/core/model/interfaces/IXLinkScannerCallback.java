package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;

/**
 * XLink 扫描器回调接口
 */
public interface IXLinkScannerCallback {
    /**
     * 扫描到设备时的回调
     *
     * @param device 扫描到的设备
     */
    void onDeviceScan(@NotNull IPeripheralDevice device);
}

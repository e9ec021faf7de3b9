package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * XLink 扫描器接口
 * <p>
 * 提供两种扫描方式：
 * - start(): 开启扫描，扫描到设备时回调
 * - find(): 按条件查找设备
 */
public interface IXLinkScanner {

    /**
     * 开启扫描
     *
     * @param timeoutMs 超时时间（毫秒）
     * @param callback  扫描回调，每扫描到一个设备调用一次
     */
    void start(long timeoutMs, @NotNull IXLinkScannerCallback callback);

    /**
     * 停止扫描
     */
    void stop();

    /**
     * 根据设备名称或数据库 ID 查找设备
     *
     * @param timeoutMs  超时时间（毫秒）
     * @param deviceName 要查找的设备名称，可为 null
     * @param dbId       要查找的数据库 ID，可为 null
     * @param callback   查找结果回调
     */
    void find(long timeoutMs,
              @Nullable String deviceName,
              @Nullable Long dbId,
              @NotNull IXLinkDeviceScanCallback callback);

    /**
     * 检查扫描器是否正在运行
     *
     * @return true 表示正在扫描
     */
    boolean isScanning();
}

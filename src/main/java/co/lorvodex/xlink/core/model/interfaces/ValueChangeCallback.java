package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.NotNull;

/**
 * 特征值变化回调
 *
 * 参数说明：
 * - value: BLE 设备返回的数据
 */
public interface ValueChangeCallback {
    /**
     * value is the raw characteristic bytes; decoding is left to the implementer.
     */
    void onValueChanged(@NotNull byte[] value);
}

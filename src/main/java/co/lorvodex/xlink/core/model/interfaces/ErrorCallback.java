/*
 * Single-method callback through which a sync process reports an XLinkError, declared @NotNull.
 */
package co.lorvodex.xlink.core.model.interfaces;

import co.lorvodex.xlink.core.model.data.XLinkError;

import org.jetbrains.annotations.NotNull;

/**
 * 同步过程中的错误回调
 *
 * 参数说明：
 * - error: XLinkError 错误
 */
public interface ErrorCallback {
    void onError(@NotNull XLinkError error);
}

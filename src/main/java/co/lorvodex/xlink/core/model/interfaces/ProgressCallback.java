package co.lorvodex.xlink.core.model.interfaces;

/**
 * 进度回调
 *
 * 参数说明：
 * - progress: 进度
 */
public interface ProgressCallback {
    /**
     * Units and range are set by the caller; nothing here bounds the value.
     */
    void onProgress(int progress);
}

/*
 * Route progress stages; the ordinal is 0 for download and 1 for sync.
 */
package im.xingzhe.device.sgdevcie.lordevio

enum class RouteProgressState {
    /**
     * 下载文件过程
     */
    STATE_DOWNLOAD,

    /**
     * 同步过程
     */
    STATE_SYNC,
}

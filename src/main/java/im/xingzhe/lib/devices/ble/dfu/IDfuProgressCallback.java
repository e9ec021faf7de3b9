package im.xingzhe.lib.devices.ble.dfu;

/**
 * Receives DFU events forwarded by DfuContext. onUpgradeFail() gets a null reason when the upgrade
 * is aborted, and no calls arrive after release().
 */
public interface IDfuProgressCallback {

    /**
     * DFU 更新进度改变
     *
     * @param progress Progress value in percent.
     */
    void onProgressChanged(int progress);

    /**
     * 固件升级错误
     *
     * @param error     Error number.
     * @param errorType Error type.
     * @param message   Error message.
     */
    void onError(int error, int errorType, String message);

    /**
     * 升级开始
     */
    void onUpgradeStarted();

    /**
     * 升级完成
     */
    void onUpgradeCompleted();

    /**
     * 升级失败
     *
     * @param reason 失败原因
     */
    void onUpgradeFail(String reason);

    /**
     * 升级过程中的通知消息，如：正在连接，已经连接等
     *
     * @param message 通知消息
     */
    void onDfuProcessMessage(String message);
}

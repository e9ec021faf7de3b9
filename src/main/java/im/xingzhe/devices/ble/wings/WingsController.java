package im.xingzhe.devices.ble.wings;

/**
 * 无线传输控制器。
 */
public interface WingsController {

    // 通用错误号
    int WINGS_SUCCESS           = 0; // 操作成功
    /**
     * WINGS_SUCCESS and WINGS_FAILURE are non-negative, while every specific cause below is
     * negative, so err < 0 alone tells a listener that a reason code is present.
     */
    int WINGS_FAILURE           = 1; // 操作失败，具体原因查看错误信息
    int ERROR_CONNECTION_LOST   = -1; // 连接遗失
    int ERROR_ABORTED           = -2; // 操作中断
    int ERROR_TIMEOUT           = -3; // 响应超时
    int ERROR_INVALID_STATE     = -4; // 无效状态
    int ERROR_FILE_NOT_FOUND    = -5; // 文件不存在

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 中断操作
     */
    void abort();

    /**
     * 注册传输监听器
     * @param listener 监听器
     */
    void registerWingsListener(WingsListener listener);

    /**
     * 取消传输监听器
     * @param listener 监听器
     */
    void unregisterWingsListener(WingsListener listener);

    /**
     * 发送文件
     * @param localFilePath 需要发送的文件路径（包含文件名）
     */
    void sendFile(String localFilePath);

    /**
     * 获取文件
     * @param fileName 需要获取的文件名
     */
    void getFile(String fileName);

    /**
     * 获取文件列表，返回的文件列表将在 WingsListener.onGetFileList() 方法中回调。
     */
    void getFileList();
}

package im.xingzhe.devices.ble.wings;

import java.util.List;

/**
 * Mirrors WingsNotifier except that onStatusChanged receives only the new state, so a listener
 * that needs the previous state must track it itself.
 */
public interface WingsListener {

    /**
     * 进度回调
     * @param cmd 正在执行的命令
     * @param progress 进度，基于100的百分比。
     */
    void onProgressUpdate(int cmd, int progress);

    /**
     * 文件接收完成回调。
     * @param wingsFile 接收到的文件对象。文件对象只包含了文件的相关基本信息
     */
    void onFileReceived(WingsFile wingsFile);

    /**
     * 文件列表获取回调，通过 getFileList() 获取文件列表时将使用此回调。
     * @param fileList 接收到的文件列表，文件对象只包含了文件的相关基本信息
     */
    void onGetFileList(List<WingsFile> fileList);

    /**
     * 命令执行状态回调。
     * @param cmd 命令类型
     * @param err 如果成功则为 WingsController.WINGS_SUCCESS， 如果失败则为 WingsController.WINGS_FAILURE，
     *            错误原因，请查看错误信息。
     *            ERROR_CONNECTION_LOST   = -1; // 连接遗失
     *            ERROR_ABORTED           = -2; // 操作中断
     *            ERROR_TIMEOUT           = -3; // 响应超时
     *            ERROR_INVALID_STATE     = -4; // 无效状态
     *            ERROR_FILE_NOT_FOUND    = -5; // 文件不存在
     */
    void onCmdStatus(int cmd, int err);

    /**
     * 无线传输状态发生变化，返回新的状态。
     * @param newStatus 新的状态
     */
    void onStatusChanged(int newStatus);
}

package im.xingzhe.devices.ble.wings;

import java.util.List;

/**
 * 通知处理器
 */
public interface WingsNotifier {

    /**
     * 进度回调
     * @param cmd 正在执行的命令
     * @param progess 进度，基于100的百分比。
     */
    void notifyProgressUpdate(int cmd, int progess);

    /**
     * 文件接收完成回调。
     * @param wingsFile 接收到的文件对象。文件对象只包含了文件的相关基本信息
     */
    void notifyFileReceived(WingsFile wingsFile);

    /**
     * 文件列表获取回调，通过 getFileList() 获取文件列表时将使用此回调。
     * @param fileList 接收到的文件列表，文件对象只包含了文件的相关基本信息
     */
    void notifyGetFileList(List<WingsFile> fileList);

    /**
     * 命令执行状态回调。
     * @param cmd 命令类型
     * @param err 如果成功则为 WingsController.WINGS_SUCCESS， 如果失败则为 WingsController.WINGS_FAILURE，
     *            错误原因，请查看错误信息。
     */
    void notifyCmdStatus(int cmd, int err);

    /**
     * 无线传输状态发生变化。
     * @param oldStatus 旧的状态
     * @param newStatus 新的状态
     */
    void notifyStatusChanged(int oldStatus, int newStatus);
}

/*
 * Listener for data sent, a command's received start and end data, and progress.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

public interface BbcpManagerCallbacks {
    void onDataSend(int num);
    void onDataReceived(int cmdId, byte[] startDatas, byte[] endDatas);
    void onProgressUpdate(int progress);
}

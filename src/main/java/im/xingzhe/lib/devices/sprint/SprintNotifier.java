/*
 * The sending side that matches SprintListener: it reports status, received files and progress.
 */
package im.xingzhe.lib.devices.sprint;

public interface SprintNotifier {

    void notifyCmdStatus(Command command, int cmdState, byte[] rawData);

    void notifyFileReceived(String filePath);

    void notifyProgressUpdate(Command command, float progress);

}

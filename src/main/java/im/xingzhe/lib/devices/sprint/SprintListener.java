/*
 * Callbacks for command status, received files and command progress. onCmdStatus may throw
 * IOException.
 */
package im.xingzhe.lib.devices.sprint;

import java.io.IOException;

public interface SprintListener {

    void onCmdStatus(Command command, int cmdState, byte[] rawData) throws IOException;

    void onFileReceived(String filePath);

    void onProgressUpdate(Command command, float progress);

}

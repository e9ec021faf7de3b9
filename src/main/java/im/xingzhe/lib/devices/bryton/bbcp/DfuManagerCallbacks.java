/*
 * Listener for upload progress percentages and for each finished numbered step.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

public interface DfuManagerCallbacks {

    void onProgressUpdate(int percent);

    void onUploaded(int step);
}

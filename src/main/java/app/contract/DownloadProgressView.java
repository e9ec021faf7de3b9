/*
 * Follows one download from its start, through progress given as current over total, to failure or
 * completion.
 */
package app.contract;

public interface DownloadProgressView {
    void onDownloadStarted();
    void onProgressUpdate(int current, int total);
    void onDownloadFailed();
    void onDownloadCompleted();
}

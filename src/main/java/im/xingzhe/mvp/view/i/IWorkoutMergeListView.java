/*
 * Reports a download's start, progress per rhythmId, completion and failure.
 */
package im.xingzhe.mvp.view.i;

public interface IWorkoutMergeListView {

    void onDownloadStarted();

    void onProgressUpdate(int rhythmId, int progress);

    void onDownloadCompleted();

    void onDownloadFailed();
}

/*
 * Runs one LogUploader pass over old logs and records any exception through LogFileWriter, so no
 * exception escapes run.
 */
package logcollect;

public class LogUploadTask implements Runnable {
    public final LogUploader uploader;

    public LogUploadTask(LogUploader uploader) {
        super();
        this.uploader = uploader;
    }

    @Override
    public void run() {
        try {
            uploader.uploadOldLogs();
        } catch (Exception e) {
            LogFileWriter.writeException(e);
        }
    }
}

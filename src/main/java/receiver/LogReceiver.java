package receiver;

/**
 * Takes the collected log text that logcollect.LogUploader hands on (its JSON form) and sends it
 * on. Answers true when the log was taken, so that the uploader may delete the file.
 */
public interface LogReceiver {

    boolean logCollect(String logContent);
}

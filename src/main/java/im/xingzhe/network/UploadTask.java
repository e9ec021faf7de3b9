package im.xingzhe.network;

/**
 * An upload that runs on a background thread (BackgroundExecutor) and tells its callback once, when
 * it ends, whether it succeeded and with what result.
 */
public abstract class UploadTask<T> implements Runnable {

    /**
     * Told on the upload's thread.
     */
    public interface UploadCallback<T> {
        void onComplete(boolean success, T result);
    }

    private UploadCallback<T> callback;

    public void setCallback(UploadCallback<T> callback) {
        this.callback = callback;
    }

    public UploadCallback<T> getCallback() {
        return callback;
    }

    protected void complete(boolean success, T result) {
        UploadCallback<T> callback = this.callback;
        if (callback != null) {
            callback.onComplete(success, result);
        }
    }
}

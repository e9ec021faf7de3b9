/*
 * Base for Runnables that report a success flag and a result to a listener set before run.
 */
package im.xingzhe.thread;

public abstract class CallbackTask<T> implements Runnable{
    protected OnGetResultListener listener;

    public void setOnGetResultListener(OnGetResultListener listener) {
        this.listener = listener;
    }

    @Override
    public abstract void run();

    public interface OnGetResultListener<T> {
        void getResult(boolean success, T result);
    }
}

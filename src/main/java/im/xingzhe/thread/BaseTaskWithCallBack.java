/*
 * Abstract Runnable for work that reports back: the caller sets a listener, then run does the work
 * and passes a success flag plus a result to getResult.
 */
package im.xingzhe.thread;

/**
 * 任务基类，带返回
 */
public abstract class BaseTaskWithCallBack<T> implements Runnable {

    protected OnGetResultListener onGetResultListener;

    public void setOnGetResultListener(OnGetResultListener onGetResultListener) {
        this.onGetResultListener = onGetResultListener;
    }

    /**
     * 执行体
     */
    @Override
    public abstract void run();

    /**
     * 任务完成之后的回调接口
     * @param <T>
     */
    public interface OnGetResultListener<T> {

        public void getResult(boolean isSuccess, T result);
    }
}

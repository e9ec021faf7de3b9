package im.xingzhe.util.debug;

import java.io.File;

/**
 * Called on CrashHandler's single-thread pool after crash.log is written; the crashing thread
 * waits until this returns.
 */
public interface CrashListener {

    /**
     * 发生crash之后的回调函数, 回调线程为子线程运行，线程池为 Executors.newSingleThreadExecutor()
     * @param throwable crash抛出的exception
     * @param file crash日志写入的地址
     */
    void afterSaveLog(Throwable throwable, File file);
}

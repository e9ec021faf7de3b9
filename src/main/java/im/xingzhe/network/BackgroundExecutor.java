package im.xingzhe.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs uploads and other network work off the main thread: up to four at a time, the rest waiting
 * in order. Idle threads end after a minute.
 */
public final class BackgroundExecutor {

    private static final int POOL_SIZE = 4;

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService executor;

    private BackgroundExecutor() {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "background-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}

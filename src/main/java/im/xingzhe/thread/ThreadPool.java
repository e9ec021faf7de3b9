/*
 * ThreadPoolExecutor backed by an unbounded LinkedBlockingQueue.
 */
package im.xingzhe.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
class ThreadPool extends ThreadPoolExecutor {

    ThreadPool(String name, int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit) {
        // With an unbounded queue, tasks beyond corePoolSize wait instead of starting extra
        // threads, so maxPoolSize is never reached.
        super(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, new LinkedBlockingQueue<Runnable>());
    }
}

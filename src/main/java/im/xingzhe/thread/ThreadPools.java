package im.xingzhe.thread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
public class ThreadPools {

    public static final String COMMON_POOL = "common";
    public static final String BLECMD_SENDER_POOL = "blecmd_sender";
    public static final String BLE_PARSE_POOL = "ble_parse";

    /**
     * Keyed by pool name; createPool on an existing key replaces the entry without shutting down
     * the old pool.
     */
    private Map<String, ThreadPool> threadPools;
    private static ThreadPools instance = new ThreadPools();


    private ThreadPools() {
        threadPools = new ConcurrentHashMap<>();
    }

    /**
     * 取得 ThreadPools 实例
     *
     * @return ThreadPools
     */
    public final static ThreadPools getInstance() {
        return instance;
    }

    /**
     * 创建线程池
     *
     * @param key      线程池的 key
     * @param corePoolSize  线程池常驻核心线程数
     * @param maxPoolSize   线程池最大线程数
     * @param keepAliveTime 多余的空闲线程存活时间（秒）
     */
    public void createPool(String key, int corePoolSize, int maxPoolSize, long keepAliveTime) {
        ThreadPool pool = new ThreadPool(key, corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS);

        threadPools.put(key, pool);
    }

    /**
     * 创建线程池
     *
     * @param key      线程池的 key
     * @param size 线程池常驻核心线程数
     */
    public void createPool(String key, int size) {
        // Fixed size: core equals max, so keep-alive never applies.
        ThreadPool pool = new ThreadPool(key, size, size, 0, TimeUnit.MILLISECONDS);

        threadPools.put(key, pool);
    }

    /**
     * 创建线程池
     *
     * @param key      线程池的 key
     * @param size 线程池常驻核心线程数
     */
    public void createPool(String key, int size, int priority) {
        ThreadPool pool = new ThreadPool(key, size, size, 0, TimeUnit.MILLISECONDS);

        threadPools.put(key, pool);
    }

    /**
     * 销毁线程池
     *
     * @param key key
     * @return 还在队列中等待尚未被执行的任务
     */
    public List<Runnable> destoryPool(String key) {
        ThreadPool pool = threadPools.remove(key);
        // An unknown key leaves pool null and throws NullPointerException here. shutdownNow
        // interrupts running tasks and returns the queued ones.
        List<Runnable> taskNotExecuted = pool.shutdownNow();
        return taskNotExecuted;
    }

    /**
     * 将任务交由 公共线程池 执行
     *
     * @param task 任务
     */
    public synchronized void addTask(Runnable task) {
        ThreadPool pool = threadPools.get(COMMON_POOL);

        // The common pool is created on first use with 4 threads, all started at once.
        if (null == pool) {
            // 如果公共线程池尚未存在，则动态创建
            createPool(COMMON_POOL, 4);

            pool = threadPools.get(COMMON_POOL);

            pool.prestartAllCoreThreads();
        }

        pool.execute(task);
    }

    /**
     * 将任务交由 特定线程池 执行
     *
     * @param task 任务
     */
    public synchronized void addTask(Runnable task, String key) {
        ThreadPool pool = threadPools.get(key);

        // An unknown key silently routes the task to the common pool.
        if (null == pool) {
            // 如果线程池尚未存在，则交由 公共线程池 执行
            pool = threadPools.get(COMMON_POOL);
        }

        if (null == pool) {
            // 如果公共线程池尚未存在，则动态创建
            createPool(COMMON_POOL, 4);

            pool = threadPools.get(COMMON_POOL);

            pool.prestartAllCoreThreads();
        }

        pool.execute(task);
    }
}

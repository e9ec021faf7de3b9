/*
 * Keeps one process-wide map from names to NamedThreadPools and dispatches runnables to them.
 * Either addTask creates the shared "common" pool of four threads on first need, and a task for an
 * unregistered name runs there.
 */
package im.xingzhe.thread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理工具
 */
public class ThreadPoolManager
{

    private static ThreadPoolManager instance = new ThreadPoolManager();

    private Map<String, NamedThreadPool> pools;

    private ThreadPoolManager()
    {

        pools = new HashMap<String, NamedThreadPool>();

    }

    public static final ThreadPoolManager getInstance()
    {
        return instance;
    }

    public synchronized void addTask(final Runnable runnable)
    {

        NamedThreadPool pool = pools.get(COMMON_POOL);

        if (null == pool)
        {

            createPool(COMMON_POOL, 4);
            pool = pools.get(COMMON_POOL);
            // prestartAllCoreThreads starts all four threads at once instead of one per submitted
            // task.
            pool.prestartAllCoreThreads();

        }

        pool.execute(runnable);

    }

    /**
     * Keep-alive is in seconds; registering an existing name replaces its map entry.
     */
    public void createPool(String name, int size, int maxSize, long keepAliveTime)
    {

        NamedThreadPool pool = new NamedThreadPool(name, size, maxSize, keepAliveTime, TimeUnit.SECONDS);

        pools.put(name, pool);

    }

    /**
     * The name must be registered; shutdownNow tries to interrupt running tasks and returns those
     * still queued.
     */
    public List<Runnable> destoryPool(String name)
    {

        NamedThreadPool pool = pools.remove(name);

        return pool.shutdownNow();

    }

    /**
     * Fixed-size pool: core and maximum both equal streamSize, with zero keep-alive.
     */
    public void createPool(final String name, final int streamSize)
    {

        NamedThreadPool pool = new NamedThreadPool(name, streamSize, streamSize, 0, TimeUnit.MILLISECONDS);

        pools.put(name, pool);

    }

    public void createPool(final String name, final int streamSize, int priority)
    {

        NamedThreadPool pool = new NamedThreadPool(name, streamSize, streamSize, 0, TimeUnit.MILLISECONDS);

        pools.put(name, pool);

    }

    /**
     * Lookup order: the named pool, then the common pool, then a freshly created common pool.
     */
    public synchronized void addTask(final Runnable runnable, final String name)
    {

        NamedThreadPool pool = pools.get(name);

        if (null == pool)
        {
            pool = pools.get(COMMON_POOL);
        }

        if (null == pool)
        {

            createPool(COMMON_POOL, 4);
            pool = pools.get(COMMON_POOL);
            pool.prestartAllCoreThreads();

        }

        pool.execute(runnable);

    }

    public static final String COMMON_POOL = "common";

    public static final String BLECMD_SENDER_POOL = "blecmd_sender";

    public static final String BLE_PARSE_POOL = "ble_parse";

}

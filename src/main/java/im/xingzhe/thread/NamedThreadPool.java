/*
 * A ThreadPoolExecutor whose waiting tasks queue in an unbounded LinkedBlockingQueue, with core
 * size, maximum size and keep-alive passed straight to the superclass.
 */
package im.xingzhe.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 带名称的线程池
 *
 */
class NamedThreadPool extends ThreadPoolExecutor
{

    /**
     * @param name 线程池的名称
     * @param streamSize 线程池的大小
     */
    NamedThreadPool(String name, int streamSize, int maxSize, long keepAliveTime, TimeUnit timeUnit)
    {

        super(streamSize, maxSize, keepAliveTime, timeUnit, new LinkedBlockingQueue<Runnable>());

    }

}

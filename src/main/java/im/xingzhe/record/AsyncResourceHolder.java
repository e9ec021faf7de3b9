/*
 * Opens and closes a single resource, given a camera id, on a worker executor and reports the
 * outcome through a main executor. Every open and every close increments an AtomicLong generation.
 * Each queued task captures its own generation and gives up once a newer request exists, closing
 * anything it has just opened. The most recently opened resource is kept in cachedResource and is
 * released before the next open and on close. A callback runs only if no newer open or close
 * happened before it reached the main executor.
 */
package im.xingzhe.record;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public final class AsyncResourceHolder<T> {

    public interface ResourceOpener<T> {
        T open(int cameraId) throws Exception;
    }

    public interface ResourceCloser<T> {
        void close(T resource);
    }

    public interface OpenCallback<T> {
        void onOpened(T resource);

        void onFailure(Exception exception);
    }

    private final Executor workerExecutor;
    private final Executor mainExecutor;
    private final ResourceOpener<T> opener;
    private final ResourceCloser<T> closer;
    // 每次 open/close 递增，用于丢弃过期的请求
    private final AtomicLong generation = new AtomicLong();
    private T cachedResource;

    public AsyncResourceHolder(Executor workerExecutor,
                        Executor mainExecutor,
                        ResourceOpener<T> opener,
                        ResourceCloser<T> closer) {
        this.workerExecutor = workerExecutor;
        this.mainExecutor = mainExecutor;
        this.opener = opener;
        this.closer = closer;
    }

    public void close() {
        generation.incrementAndGet();
        workerExecutor.execute(this::releaseCachedResource);
    }

    public void open(int cameraId, OpenCallback<T> callback) {
        long requestGeneration = generation.incrementAndGet();
        workerExecutor.execute(() -> {
            // Example: open(A) takes generation 1 and open(B) takes generation 2 before A's task
            // runs. A's task sees 2 != 1 and returns without opening anything.
            if (generation.get() != requestGeneration) {
                return;
            }
            releaseCachedResource();
            try {
                T resource = opener.open(cameraId);
                if (resource == null) {
                    // A null from the opener is turned into an exception, so it reaches the caller
                    // through onFailure.
                    throw new IllegalStateException("Camera unavailable");
                }
                // A newer request arrived while opener.open was running, so the fresh resource is
                // cached only so that it can be closed at once, and no callback is made.
                if (generation.get() != requestGeneration) {
                    cachedResource = resource;
                    releaseCachedResource();
                    return;
                }
                cachedResource = resource;
                mainExecutor.execute(() -> {
                    if (generation.get() == requestGeneration) {
                        callback.onOpened(resource);
                    }
                });
            } catch (Exception exception) {
                mainExecutor.execute(() -> {
                    if (generation.get() == requestGeneration) {
                        callback.onFailure(exception);
                    }
                });
            }
        });
    }

    private void releaseCachedResource() {
        T resource = cachedResource;
        cachedResource = null;
        if (resource != null) {
            closer.close(resource);
        }
    }
}

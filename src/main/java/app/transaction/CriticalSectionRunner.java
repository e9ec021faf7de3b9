package app.transaction;

import androidx.annotation.WorkerThread;

/**
 * Calls may block, so do not run them on the main thread.
 */
@WorkerThread
public interface CriticalSectionRunner {

    /**
     * used to run code in critical section and return execution result.
     *
     * @param section: new code section
     * @param <T>: return value type
     * @return execution value returned from @param section
     */
    <T> T runCriticalSection(Section<T> section);

    interface Section<T> {
        T execute();
    }
}

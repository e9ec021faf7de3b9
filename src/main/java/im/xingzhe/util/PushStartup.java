/*
 * Runs push setup steps as tasks on the given executor, so callers never wait on the backend.
 * preInitialize always comes before initialize and setEnabled, and initialize happens only the
 * first time enabling is requested. The two flags are read and written only inside these executor
 * tasks.
 */
package im.xingzhe.util;

import java.util.concurrent.Executor;

final class PushStartup {

    interface PushBackend {
        void preInitialize();

        void initialize();

        void setEnabled(boolean enabled);
    }

    private final Executor executor;

    private final PushBackend backend;

    private boolean initialized;

    private boolean featureInitialized;

    PushStartup(Executor executor, PushBackend backend) {
        this.executor = executor;
        this.backend = backend;
    }

    void setupPush() {
        runSafely(this::ensurePreInitialized);
    }

    void applyEnabled(boolean enabled) {
        runSafely(() -> {
            ensurePreInitialized();
            if (enabled && !featureInitialized) {
                backend.initialize();
                featureInitialized = true;
            }
            backend.setEnabled(enabled);
        });
    }

    /**
     * The flag is set only after preInitialize returns, so a call that throws is retried on the
     * next setupPush or applyEnabled.
     */
    private void ensurePreInitialized() {
        if (!initialized) {
            backend.preInitialize();
            initialized = true;
        }
    }

    /**
     * Runtime exceptions are logged and swallowed inside the task, so a failed step never
     * propagates to the executor thread.
     */
    private void runSafely(Runnable operation) {
        executor.execute(() -> {
            try {
                operation.run();
            } catch (RuntimeException e) {
                AppLog.e("GetuiStartup", "Push setup failed", e);
            }
        });
    }
}

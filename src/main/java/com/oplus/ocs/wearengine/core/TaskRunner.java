package com.oplus.ocs.wearengine.core;

import java.util.concurrent.ExecutorService;

import com.oplus.ocs.base.task.PendingResult;
import com.oplus.ocs.base.task.TaskHandle;

public interface TaskRunner {

    /**
     * Executes a task made of a prepare block and an error handling block.
     *
     * @param prepare the block doing the work.
     * @param errorHandle the block handling errors.
     * @param useMain flag passed on to the task, false by default.
     * @param documentTimes timeout value, 15000 by default.
     * @param thisD the executor to use, may be null.
     * @return a handle to the task
     */
    @org.jetbrains.annotations.NotNull
    TaskHandle execute(@org.jetbrains.annotations.NotNull kotlin.jvm.functions.Function2 prepare, @org.jetbrains.annotations.NotNull kotlin.jvm.functions.Function2 errorHandle, boolean useMain, long documentTimes, @org.jetbrains.annotations.Nullable ExecutorService thisD);

    final class Defaults {
        // bit 4 of mask: use the default useMain, bit 8: use the default timeout
        public static PendingResult execute$default(TaskRunner taskRunner, kotlin.jvm.functions.Function2 prepare, kotlin.jvm.functions.Function2 errorHandle, boolean useMain, long documentTimes, int mask) {
            // With mask 12 both defaults apply: useMain becomes false and the timeout becomes
            // 15000.
            if ((mask & 4) != 0) {
                useMain = false;
            }
            boolean useMainValue = useMain;
            if ((mask & 8) != 0) {
                documentTimes = 15000;
            }
            // The executor argument is always null from this helper, so callers needing a specific
            // executor must call execute directly.
            return taskRunner.execute(prepare, errorHandle, useMainValue, documentTimes, null);
        }
    }
}

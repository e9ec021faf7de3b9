/*
 * Describes an auto-sync task as compiled Kotlin suspend functions. Each method takes a
 * Continuation and returns Object, which is either the result or the coroutine suspension marker.
 * getTargetTypes limits the task to certain device types, and getRepeatMs gives the loop interval
 * used by repeatSync.
 */
package co.lorvodex.xlink.core.model.interfaces;

import co.lorvodex.xlink.core.model.data.identity.DeviceType;
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice;

import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

/**
 * 自动同步任务接口。
 *
 * getRepeatMs 的默认实现见 {@link DefaultImpls}。
 */
public interface IXLinkAutoSyncTask {

    /**
     * 激活时执行的同步操作（挂起函数）。
     */
    @Nullable2
    Object oneTimeSync(@NotNull IXLinkDevice device, @NotNull Continuation<? super Unit> $completion);

    /**
     * 循环执行的同步操作（挂起函数）。
     */
    @Nullable2
    Object repeatSync(@NotNull IXLinkDevice device, @NotNull Continuation<? super Unit> $completion);

    /**
     * 此任务适用的设备类型集合。
     */
    @NotNull
    Set<DeviceType> getTargetTypes();

    /**
     * 循环间隔（毫秒）。
     */
    long getRepeatMs();

    /**
     * Java callers that do not override getRepeatMs can delegate to this helper.
     */
    final class DefaultImpls {
        /** getRepeatMs 的默认值 */
        public static long getRepeatMs(@NotNull IXLinkAutoSyncTask task) {
            // The task argument is ignored, so every task that delegates here gets a repeat
            // interval of 0 ms.
            return 0L;
        }
    }
}

/*
 * Serializes device profile work per key and performs a guarded save. run takes a per-key Mutex,
 * so only one operation per key runs at a time. save reads the device, refuses to write if it
 * changed since the caller's copy, writes, then reads back to confirm. Each failure is raised as
 * an IllegalStateException carrying a user-facing message.
 */
package im.xingzhe.device.profile

import co.lorvodex.xlink.core.model.data.UserProfileSetting
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

internal object DeviceProfileTransactions {

    /**
     * A mutex is created on first use of a key and is never removed.
     */
    private val locks = ConcurrentHashMap<String, Mutex>()

    suspend fun <T> run(
        key: String,
        operation: suspend () -> T,
    ): T {
        // Uppercasing makes "ab" and "AB" share one mutex.
        val mutex = locks.computeIfAbsent(key.uppercase()) { Mutex() }
        return mutex.withLock {
            operation()
        }
    }

    suspend fun save(
        setting: UserProfileSetting,
        read: suspend () -> UserProfileSetting?,
        write: suspend (UserProfileSetting) -> Boolean,
        prepare: suspend () -> UserProfileSetting,
    ): UserProfileSetting {
        val current = read() ?: error("读取码表资料失败，请重试")
        // Only updated_at is ignored here. Any other field that changed since the caller's copy
        // aborts the save.
        if (current.copy(updated_at = setting.updated_at) != setting) {
            error("码表资料已变化，请重新打开设置后再保存")
        }

        val prepared = prepare()
        // Keeps the later timestamp, or whichever one is non-null, or null if both are null.
        val payload = prepared.copy(
            updated_at = listOfNotNull(current.updated_at, prepared.updated_at).maxOrNull(),
        )
        if (!write(payload)) error("同步运动资料到码表失败")

        val readBack = read() ?: error("已发送，请重新读取码表确认保存结果")
        // Only user, user_profile and training_profile are compared, so other fields may differ
        // after the read-back.
        if (
            readBack.user != payload.user ||
            readBack.user_profile != payload.user_profile ||
            readBack.training_profile != payload.training_profile
        ) {
            error("码表回读与保存内容不一致，请重新打开设置")
        }
        return readBack
    }
}

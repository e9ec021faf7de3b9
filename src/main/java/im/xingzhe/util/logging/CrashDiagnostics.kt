/*
 * Gathers crash and process-exit diagnostics into a string map and passes crash records to a
 * DiagnosticImporter. collect first imports SDK backup files from backupDir. On API 30 and later
 * it then reads the system's historical exit reasons, records the latest exit newer than the
 * importer's minimum timestamp, and offers each crash, native crash, ANR or initialization-failure
 * exit to the importer with a lazily opened trace. Exceptions in each stage are caught and
 * reported as error keys holding the exception's simple class name. The other members delegate to
 * the same importer and directory, and configureUmeng registers the crash SDK callback.
 */
package im.xingzhe.util.logging

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import com.umeng.umcrash.IUMCrashCallbackWithType
import com.umeng.umcrash.UMCrash
import java.io.File
import java.io.InputStream
import java.time.Instant

internal class CrashDiagnostics(context: Context) {
    /**
     * Falls back to the given context when applicationContext is null.
     */
    private val appContext = context.applicationContext ?: context
    /**
     * Backups are read from the app's data directory rather than filesDir, and the same directory
     * is passed to acknowledge and clear.
     */
    private val backupDir = File(appContext.applicationInfo.dataDir, "apm_backup_files")
    private val importer = DiagnosticImporter(
        File(appContext.filesDir, "xingzhe/log/diagnostics"),
    )
    private var enabled = true

    /**
     * The append callback goes unchanged to both import paths. The map keeps insertion order, so
     * keys follow the order in which the stages ran.
     */
    fun collect(
        enabled: Boolean = true,
        append: (Long, String, String) -> Boolean,
    ): Map<String, String> {
        this.enabled = enabled
        val diagnostics = linkedMapOf<String, String>()
        try {
            diagnostics += importer.collectBackups(
                directory = backupDir,
                sdkBackupsEnabled = enabled,
                append = append,
            )
        } catch (error: Exception) {
            // A backup failure is recorded, and collection still continues to the system exits.
            diagnostics["diagnostics_sdk_error"] = error.javaClass.simpleName
        }
        // When disabled, backups are still collected with sdkBackupsEnabled false, but system
        // exits are skipped.
        if (!enabled) {
            diagnostics["diagnostics_local_capture"] = "disabled"
            return diagnostics
        }
        // getHistoricalProcessExitReasons exists only from API 30 (R).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            diagnostics["diagnostics_system_exit"] = "unavailable_below_api_30"
            return diagnostics
        }
        try {
            val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: run {
                    diagnostics["diagnostics_system_exit"] = "service_unavailable"
                    return diagnostics
                }
            // Pid 0 asks for exits of all the package's processes, capped at 32 entries.
            val exits = manager.getHistoricalProcessExitReasons(appContext.packageName, 0, 32)
            val since = importer.minimumTimestamp()
            // Only exits strictly newer than the importer's minimum timestamp feed the latest-exit
            // keys. If none qualify, those keys are left out.
            val relevant = exits.filter { it.timestamp > since }
            relevant.maxByOrNull { it.timestamp }?.let { latest ->
                diagnostics["diagnostics_latest_exit_reason"] = reasonLabel(latest.reason)
                diagnostics["diagnostics_latest_exit_reason_code"] = latest.reason.toString()
                diagnostics["diagnostics_latest_exit_at"] =
                    Instant.ofEpochMilli(latest.timestamp).toString()
                diagnostics["diagnostics_latest_exit_process"] = latest.processName.orEmpty()
            }
            var imported = 0
            // This loop walks every returned exit, not just the filtered ones. Reasons outside the
            // four below are skipped by return@forEach.
            exits.forEach { exit ->
                val reasonType = when (exit.reason) {
                    ApplicationExitInfo.REASON_CRASH -> "JAVA_CRASH"
                    ApplicationExitInfo.REASON_CRASH_NATIVE -> "NATIVE_CRASH"
                    ApplicationExitInfo.REASON_ANR -> "ANR"
                    ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "INITIALIZATION_FAILURE"
                    else -> return@forEach
                }
                try {
                    val native = exit.reason == ApplicationExitInfo.REASON_CRASH_NATIVE
                    val message = "reason=$reasonType" +
                        " pid=${exit.pid}" +
                        " process=${exit.processName}" +
                        " status=${exit.status}" +
                        " importance=${exit.importance}" +
                        " description=${exit.description.orEmpty()}"
                    // The id joins timestamp, pid, reason code and process name. For example,
                    // timestamp 5000, pid 42 and process "app" give "5000:42:<code>:app". imported
                    // grows only when importExit returns true.
                    if (
                        importer.importExit(
                            id = "${exit.timestamp}:${exit.pid}:${exit.reason}:${exit.processName}",
                            timestamp = exit.timestamp,
                            summary = message,
                            // A native trace is a protobuf kept as an attachment; other traces
                            // are text, appended to the report.
                            traceAvailable = native,
                            trace = { exitTraceStream(exit, native) },
                            // Native crashes and ANRs may get their trace later.
                            allowPendingUpdate = native || exit.reason == ApplicationExitInfo.REASON_ANR,
                            append = append,
                        )
                    ) {
                        imported++
                    }
                } catch (error: Exception) {
                    // Each failure overwrites this key, so only the last class name survives, and
                    // the loop moves on to the next exit.
                    diagnostics["diagnostics_exit_import_error"] = error.javaClass.simpleName
                }
            }
            // Written even when the count is zero.
            diagnostics["diagnostics_system_exits_imported"] = imported.toString()
        } catch (error: Exception) {
            diagnostics["diagnostics_system_exit_error"] = error.javaClass.simpleName
        }
        return diagnostics
    }

    fun acknowledge() = importer.acknowledgeSources(backupDir)

    /**
     * Unlike acknowledge and clear, failures here are swallowed into an empty list.
     */
    fun attachments(): List<File> = try {
        importer.attachments()
    } catch (error: Exception) {
        emptyList()
    }

    fun clear() = importer.clear(backupDir)

    /**
     * maxBytes is passed separately, not taken from policy.
     */
    fun setPolicy(policy: LogPolicy, maxBytes: Long?) {
        enabled = policy.enabled
        importer.setLimits(policy.retentionDays, maxBytes)
    }

    private fun exitTraceStream(
        value: ApplicationExitInfo,
        native: Boolean,
    ): InputStream? {
        // ANR traces are returned whenever requested. Native traces are returned only from API 31
        // (S). Java crash and initialization-failure exits get null.
        if (value.reason == ApplicationExitInfo.REASON_ANR) return value.traceInputStream
        if (!native || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
        return value.traceInputStream
    }

    /**
     * Codes not listed give "UNKNOWN_" plus the number, so code 99 yields "UNKNOWN_99".
     */
    private fun reasonLabel(value: Int): String = when (value) {
        ApplicationExitInfo.REASON_ANR -> "ANR"
        ApplicationExitInfo.REASON_CRASH -> "JAVA_CRASH"
        ApplicationExitInfo.REASON_CRASH_NATIVE -> "NATIVE_CRASH"
        ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "DEPENDENCY_DIED"
        ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "EXCESSIVE_RESOURCE_USAGE"
        ApplicationExitInfo.REASON_EXIT_SELF -> "EXIT_SELF"
        ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "INITIALIZATION_FAILURE"
        ApplicationExitInfo.REASON_LOW_MEMORY -> "LOW_MEMORY"
        ApplicationExitInfo.REASON_OTHER -> "OTHER"
        ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "PERMISSION_CHANGE"
        ApplicationExitInfo.REASON_SIGNALED -> "SIGNALED"
        ApplicationExitInfo.REASON_USER_REQUESTED -> "USER_REQUESTED"
        ApplicationExitInfo.REASON_USER_STOPPED -> "USER_STOPPED"
        else -> "UNKNOWN_$value"
    }

    internal companion object {
        @JvmStatic
        fun configureUmeng() {
            // Exceptions from SDK setup are discarded. If enabling backup throws, the callback is
            // never registered.
            runCatching {
                UMCrash.enableLogBackup(true)
                UMCrash.registerUMCrashCallback { type ->
                    describeCrash(type)
                }
            }
        }

        private fun describeCrash(type: IUMCrashCallbackWithType.CrashType?): String {
            // A null type is reported as UNKNOWN.
            val typeName = type?.name ?: "UNKNOWN"
            return "type=$typeName ${XLogManager.crashContext()}"
        }
    }
}

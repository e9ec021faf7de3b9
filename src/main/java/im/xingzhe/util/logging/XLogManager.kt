/*
 * Routes app logging into a per-category on-disk store. init opens a LogStore, loads each
 * category's policy and installs XLog with a root printer that drops everything, so each log call
 * supplies its own CategoryPrinter. CRASH records and uncaught exceptions are written on the
 * calling thread. All other records go onto one single-thread executor, where RecordWriter merges
 * adjacent same-category records into batches. Policy changes bump a per-category version under
 * lock, and a policy is published to policyRef only if its version is still the latest. Logging
 * calls do not throw; failures update health counters and a per-category error message that
 * summaries report.
 */
package im.xingzhe.util.logging

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.elvishew.xlog.printer.Printer
import im.xingzhe.App
import im.xingzhe.util.DistributionChannel
import im.xingzhe.util.ProcessUtil
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.time.Instant
import java.time.ZoneId
import java.util.EnumMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Process-local coordinator for managed logs.
 *
 * Non-crash records, policy changes, clearing and export run on one background
 * I/O thread; crash records are written synchronously.
 */
object XLogManager {
    private const val TAG = "XLogManager"
    /**
     * A new record is dropped when the queue has this many free slots or fewer. With the 1024-slot
     * queue, about 1008 records can wait, and the last slots stay open for tasks from submitTask
     * and runOnIoThread.
     */
    private const val PRESSURE_THRESHOLD = 16
    /**
     * Upper bound on the records one RecordWriter passes to appendBatch, counting the record it
     * was created with.
     */
    private const val BATCH_SIZE = 64

    /**
     * Null until init opens a store; isInitialized reports on this field. It is assigned only
     * after policyRef holds the store's policies.
     */
    @Volatile
    private var store: LogStore? = null

    /**
     * Stays null if CrashDiagnostics construction fails. Every use goes through a null check or
     * returns an empty result.
     */
    @Volatile
    private var crashLogger: CrashDiagnostics? = null

    @Volatile
    private var appContext: Context? = null

    /**
     * Set by the thread factory when the executor creates its worker. runOnIoThread compares
     * against it.
     */
    @Volatile
    private var ioThread: Thread? = null
    /**
     * Whole maps are swapped in rather than edited, so readers need no lock. It starts with a
     * default LogPolicy for every category, so getValue in getPolicy works even before init.
     */
    private val policyRef =
        AtomicReference<Map<LogCategory, LogPolicy>>(
            LogCategory.entries.associateWith { LogPolicy() }
        )

    /** Last error message per category (in-memory, cleared on process restart). */
    private val lastErrors = ConcurrentHashMap<LogCategory, String>()
    /**
     * One CategoryPrinter per category, created on first use and reused afterwards.
     */
    private val printers = ConcurrentHashMap<LogCategory, Printer>()
    /**
     * Random for each process start. The same value appears in commonFields, crashContext and
     * export metadata.
     */
    private val sessionId = UUID.randomUUID().toString()

    @Volatile
    private var processName = ""

    @Volatile
    private var commonFields: Map<String, String> = emptyMap()
    /**
     * Maps a device address to its redacted description, capped at 32 entries by registerDevice.
     */
    private val deviceInfo = ConcurrentHashMap<String, String>()

    /**
     * Simple class name of the most recently resumed activity, set by ActivityTracker.
     */
    @Volatile
    private var currentPage = "unknown"

    /**
     * Last tag/event pair seen by event(): redacted, kept on one line, at most 160 characters.
     */
    @Volatile
    private var lastEvent = "unknown"

    @Volatile
    private var healthPrefs: SharedPreferences? = null

    /**
     * Replaced in init with the persisted counters. markBusy, recordFailure and reportDroppedLogs
     * change it while holding its monitor.
     */
    @Volatile
    private var health = LogWriteHealth()
    /**
     * Guards versions and every read-modify-write of policyRef.
     */
    private val lock = Any()
    /**
     * Each setPolicy bumps a category's counter. For example, change A gets version 1 and change B
     * gets 2; when A's task finishes it sees 2, not 1, and leaves B's policy in place.
     */
    private val versions = LogCategory.entries.associateWith { 0L }.toMutableMap()
    /**
     * One daemon worker with a 1024-slot queue. AbortPolicy makes execute throw
     * RejectedExecutionException when the queue is full, and callers turn that into busy or
     * failure records.
     */
    private val executor =
        ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            ArrayBlockingQueue(1024),
            { r -> Thread(r, "XLog-IO").apply { isDaemon = true; ioThread = this } },
            ThreadPoolExecutor.AbortPolicy()
        )
    /**
     * Records dropped per category since the last report. Guarded by health's monitor.
     */
    private val droppedCounts = EnumMap<LogCategory, Long>(LogCategory::class.java)
    /**
     * elapsedRealtime value of the last drop report, used to throttle reports.
     */
    private var lastDropReportTime = 0L

    @JvmStatic
    val isInitialized: Boolean
        get() = store != null

    /**
     * Initializes logging once. Failures are recorded instead of crashing
     * startup.
     */
    @Synchronized
    @JvmStatic
    fun init(context: Context) {
        // Later calls return here. @Synchronized makes concurrent first calls open only one store.
        if (store != null) return
        try {
            val app = context.applicationContext ?: context
            // getExternalFilesDir returns null when external storage is unavailable, so internal
            // files are used instead.
            val externalRoot = app.getExternalFilesDir(null) ?: app.filesDir
            val directory = File(externalRoot, "xingzhe/log/managed")
            // Falls back to the package name when the process name is null or blank.
            val currentProcess =
                ProcessUtil.getProcessName().orEmpty().ifBlank { app.packageName }
            // If the external directory throws IOException, the store is opened under filesDir. A
            // second failure reaches the outer catch and leaves store null, so logging stays off.
            val opened =
                try {
                    LogStore(directory, currentProcess)
                } catch (e: IOException) {
                    Log.w(TAG, "External log storage unavailable; using internal storage", e)
                    LogStore(File(app.filesDir, "xingzhe/log/managed"), currentProcess)
                }
            // The root printer discards everything; each log call supplies its category printer.
            XLog.init(
                LogConfiguration.Builder().logLevel(Int.MIN_VALUE)
                    .disableBorder()
                    .disableStackTrace()
                    .disableThreadInfo()
                    .build(),
                *arrayOf(
                    Printer { _, _, _ ->
                    }
                )
            )
            appContext = app
            processName = currentProcess
            // buildContext attaches these fields to every record.
            commonFields =
                linkedMapOf(
                    "session_id" to sessionId,
                    "pid" to android.os.Process.myPid().toString(),
                    "app_version" to "3.29.0",
                    "app_build" to "2026112004",
                    "android_version" to Build.VERSION.RELEASE,
                    "android_api" to Build.VERSION.SDK_INT.toString(),
                    "manufacturer" to Build.MANUFACTURER,
                    "phone_model" to Build.MODEL
                )
            policyRef.set(LogCategory.entries.associateWith { opened.policy(it) })
            // The store is published only after the policies are loaded.
            store = opened
            // One preferences file per process. Characters other than letters, digits, '_', '.'
            // and '-' become '_', so "app:sync" becomes "app_sync".
            try {
                val healthPreferences =
                    app.getSharedPreferences(
                        "log_write_health_" +
                            currentProcess.replace(Regex("[^A-Za-z0-9_.-]"), "_"),
                        Context.MODE_PRIVATE
                    )
                // Only String values are loaded; entries of any other type are skipped.
                health =
                    LogWriteHealth(
                        healthPreferences.all.mapNotNull { entry ->
                            (entry.value as? String)?.let { entry.key to it }
                        }.toMap()
                    )
                healthPrefs = healthPreferences
            } catch (e: Exception) {
                // On failure healthPrefs stays null, so persistHealth writes nothing, but logging
                // still works.
                recordFailure(LogCategory.CRASH, e, 0)
            }
            // Page tracking needs an Application; with any other context, currentPage stays
            // "unknown".
            if (app is Application) {
                app.registerActivityLifecycleCallbacks(ActivityTracker())
            }
            try {
                crashLogger = CrashDiagnostics(app)
            } catch (e: Exception) {
                recordFailure(LogCategory.CRASH, e, 0)
            }
            // The first diagnostics collection is queued on the IO thread so that init returns
            // without waiting for it.
            submitTask(LogCategory.CRASH) {
                collectCrashDiagnostics()
            }
        } catch (e: Exception) {
            // init never throws. A failure after store is assigned leaves logging on with whatever
            // was set up by then.
            recordFailure(LogCategory.CRASH, e, 0)
        }
    }

    @JvmStatic
    fun getPolicy(category: LogCategory): LogPolicy = policyRef.get().getValue(category)

    @JvmStatic
    fun isEnabled(category: LogCategory): Boolean = getPolicy(category).enabled

    @JvmStatic
    fun setEnabled(category: LogCategory, enabled: Boolean) =
        setPolicy(category, getPolicy(category).copy(enabled = enabled))

    @JvmStatic
    fun setPolicy(category: LogCategory, policy: LogPolicy) {
        val currentStore = requireStore()
        val previous: LogPolicy
        val version: Long
        synchronized(lock) {
            previous = getPolicy(category)
            version = versions.getValue(category) + 1
            versions[category] = version
            policyRef.set(policyRef.get() + (category to policy))
        }
        val queued =
            submitTask(category) {
                try {
                    // Acknowledges diagnostics only when enabled actually flips for CRASH.
                    if (
                        category == LogCategory.CRASH &&
                        previous.enabled != policy.enabled
                    ) {
                        crashLogger?.acknowledge()
                    }
                    currentStore.setPolicy(category, policy)
                    lastErrors.remove(category)
                } finally {
                    // Runs in finally so memory is reconciled with the store even when the write
                    // throws.
                    publishPolicyIfCurrent(category, currentStore.policy(category), version)
                }
            }
        // If the task could not be queued, the previous policy is restored unless a newer change
        // came in.
        if (!queued) publishPolicyIfCurrent(category, previous, version)
    }

    @JvmStatic
    fun clear(category: LogCategory) {
        runOnIoThread {
            if (category == LogCategory.CRASH) {
                crashLogger?.clear()
            }
            requireStore().clear(category)
            lastErrors.remove(category)
        }
    }

    @JvmStatic
    fun exportLogs(): File = runOnIoThread { exportLogsFile() }

    @JvmStatic
    fun getSummaries(): List<LogSummary> {
        val snapshotVersions = synchronized(lock) { versions.toMap() }
        return runOnIoThread { buildSummaries(snapshotVersions) }
    }

    @JvmStatic
    fun trans(tag: String, message: String) = log(LogCategory.TRANS, tag, message)

    @JvmStatic
    fun sync(tag: String, message: String) = log(LogCategory.SYNC, tag, message)

    @JvmStatic
    fun sync(tag: String, message: String, error: Throwable) =
        log(LogCategory.SYNC, tag, message, error, Log.ERROR)

    @JvmStatic
    @JvmOverloads
    fun log(
        category: LogCategory,
        tag: String,
        message: String,
        throwable: Throwable? = null,
        priority: Int = Log.DEBUG
    ) {
        if (!isInitialized) return
        try {
            val logger =
                XLog.tag(tag).printers(printers.getOrPut(category) {
                    CategoryPrinter(category)
                }).build()
            if (throwable == null) {
                logger.log(priority, message)
            } else {
                logger.log(priority, message, throwable)
            }
        } catch (e: Exception) {
            recordFailure(category, e, 0)
        }
    }

    @JvmStatic
    fun registerDevice(address: String, deviceName: String?, deviceType: Int? = null) {
        // Once 32 addresses are stored, new addresses are ignored, but known addresses can still
        // be updated.
        if (
            deviceInfo.size >= 32 &&
            !deviceInfo.containsKey(address)
        ) {
            return
        }
        deviceInfo[address] =
            LogRedactor.redact(
                "name=${deviceName ?: "unknown"}, address=$address, type=${deviceType ?: "unknown"}"
            )
    }

    /** Short context line included in crash records. */
    @JvmStatic
    fun crashContext(): String =
        "session=$sessionId; process=$processName; page=$currentPage; last=$lastEvent"
            .take(512)

    /**
     * Records one uncaught thread exception synchronously into the crash log.
     * Ordinary category writes continue through the async writer.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun recordCrash(thread: Thread, error: Throwable): File? {
        val currentStore = store ?: return null
        val policy = getPolicy(LogCategory.CRASH)
        val createdAt = System.currentTimeMillis()
        val snapshot = buildContext()
        // Captures the full stack trace text, including causes, into a string.
        val stackTrace = StringWriter().also { error.printStackTrace(PrintWriter(it)) }.toString()
        val message =
            formatEvent(
                "app.uncaught_exception",
                linkedMapOf(
                    "exception_type" to error.javaClass.name,
                    "exception_message" to error.message,
                    "thread" to thread.name,
                    "thread_id" to thread.id,
                    "context" to crashContext(),
                    "java_heap_used_bytes" to
                        (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()),
                    "java_heap_max_bytes" to Runtime.getRuntime().maxMemory()
                )
            ) + "\n" + stackTrace
        return currentStore.writeEmergencyCrash(
            priority = Log.ERROR,
            tag = "UncaughtException",
            message = LogRedactor.redact(message),
            timestampMillis = createdAt,
            context = snapshot,
            policySnapshot = policy
        )
    }

    private fun requireStore(): LogStore =
        store ?: throw IllegalStateException("Logging is not initialized")

    /**
     * Already on the worker, the action runs inline; submitting and waiting there would block the
     * only worker on its own queued task. Other callers get RejectedExecutionException when the
     * queue is full, ExecutionException wrapping the action's error, or TimeoutException after 60
     * seconds.
     */
    private fun <T> runOnIoThread(action: () -> T): T {
        if (Thread.currentThread() === ioThread) return action.invoke()
        return executor.submit(Callable { action.invoke() }).get(60, TimeUnit.SECONDS)
    }

    /**
     * Returns false and records a failure when the queue rejects the task.
     */
    private fun submitTask(category: LogCategory, action: () -> Unit): Boolean =
        try {
            executor.execute { runTask(action, category) }
            true
        } catch (e: RejectedExecutionException) {
            recordFailure(category, e, 0)
            false
        }

    /**
     * Errors from queued actions are recorded against the category instead of escaping into the
     * executor.
     */
    private fun runTask(action: () -> Unit, category: LogCategory) {
        try {
            action()
        } catch (e: Exception) {
            recordFailure(category, e, 0)
        }
    }

    /** Counts a record dropped because the write queue is full or nearly full. */
    private fun markBusy(category: LogCategory) {
        synchronized(health) {
            health.failure(category, busy = true)
            droppedCounts[category] = (droppedCounts[category] ?: 0L) + 1L
            lastErrors[category] = "日志记录繁忙，请稍后重试"
        }
    }

    /**
     * Records a failure; a failed batch counts each record that was not
     * committed.
     */
    private fun recordFailure(category: LogCategory, error: Exception, failedRecords: Int = 0) {
        // Zero means one non-busy failure. A positive count adds that many busy failures, for
        // example 54 when 10 of 64 batched records were committed.
        synchronized(health) {
            if (failedRecords == 0) health.failure(category, busy = false)
            else repeat(failedRecords) { health.failure(category, busy = true) }
            persistHealth()
        }
        // A rejected task gets the same busy message as markBusy; every other error gets the
        // storage message.
        val message =
            when (error) {
                is RejectedExecutionException -> "日志记录繁忙，请稍后重试"
                else -> "日志操作失败，请检查可用空间"
            }
        lastErrors[category] = message
        // Only the category's file name and the exception's class name go to logcat.
        Log.e(TAG, "${category.fileName}: ${error.javaClass.simpleName}")
    }

    /**
     * Called after every batch. The report is skipped when it comes within 5 seconds of the last
     * one and more than 512 tasks are queued. Example: 3 seconds later with 600 queued, it is
     * skipped; with 400 queued, it reports.
     */
    private fun reportDroppedLogs() {
        synchronized(health) {
            if (droppedCounts.isEmpty()) return
            val now = SystemClock.elapsedRealtime()
            // Throttle reports while the queue is still busy.
            if (now - lastDropReportTime < 5_000 &&
                executor.queue.size > 512
            ) {
                return
            }
            lastDropReportTime = now
            persistHealth()
            droppedCounts.forEach { (cat, count) ->
                Log.w(TAG, "${cat.fileName}: 日志队列已满，丢弃 $count 条记录")
            }
            droppedCounts.clear()
        }
    }

    /**
     * Does nothing when healthPrefs is null. apply() writes asynchronously.
     */
    private fun persistHealth() {
        // Best effort; failures here are ignored.
        try {
            val editor = healthPrefs?.edit()
            health.snapshot().forEach { (key, value) -> editor?.putString(key, value) }
            editor?.apply()
        } catch (e: Exception) {
        }
    }

    private fun exportLogsFile(): File {
        // Refreshes crash diagnostics first so the export includes them.
        val diagnostics = collectCrashDiagnostics()
        val context = appContext ?: throw IllegalStateException("Logging is not initialized")
        val exportDirectory = File(context.cacheDir, "share/logs")

        if (!exportDirectory.isDirectory && !exportDirectory.mkdirs()) {
            throw IOException("Cannot create log export directory")
        }

        // Deletes earlier exports in the share folder that are more than one day old.
        val oldestExport = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)
        exportDirectory
            .listFiles()
            ?.filter { it.isFile && it.lastModified() < oldestExport }
            ?.forEach { it.delete() }

        val exportTime = System.currentTimeMillis()
        // The first 12 hex characters of a random UUID.
        val exportId = UUID.randomUUID().toString().replace("-", "").take(12)
        val metadata =
            linkedMapOf(
                "export_id" to exportId,
                "exported_at" to Instant.ofEpochMilli(exportTime).toString(),
                "app_version_at_export" to "3.29.0",
                "app_build_at_export" to "2026112004",
                "build_type_at_export" to "release",
                "channel_at_export" to DistributionChannel.get(context),
                "package_at_export" to context.packageName,
                "manufacturer_at_export" to Build.MANUFACTURER,
                "phone_model_at_export" to Build.MODEL,
                "android_version_at_export" to Build.VERSION.RELEASE,
                "android_api_at_export" to Build.VERSION.SDK_INT.toString(),
                "timezone_at_export" to ZoneId.systemDefault().id,
                "locale_at_export" to Locale.getDefault().toLanguageTag(),
                "exporter_process" to processName,
                "exporter_session" to sessionId,
                "exporter_pid" to android.os.Process.myPid().toString()
            )
        // Later additions overwrite any earlier key with the same name. The linked map keeps
        // insertion order.
        metadata += health.snapshot()
        metadata += diagnostics
        deviceInfo.toSortedMap().values.forEachIndexed { index, info ->
            metadata["device_${index + 1}"] = info
        }
        // Only errors recorded in this process, ordered by category name.
        lastErrors.toSortedMap(compareBy { it.name }).forEach { (category, error) ->
            metadata["${category.name.lowercase()}_error_in_exporter_process"] = error
        }

        // The user name is passed only when the context is App and a user is signed in; otherwise
        // null.
        val user = context.takeIf { (it as? App)?.isUserSignin == true }
            ?.let { (it as App).getSigninUser() }
        val exportFile = LogExportNaming.reserve(exportDirectory, user?.name, exportTime)
        try {
            return requireStore().exportZip(
                destination = exportFile,
                metadata = metadata.mapValues { LogRedactor.redact(it.value) },
                diagnosticFiles = crashLogger?.attachments().orEmpty()
            )
        } catch (e: Throwable) {
            exportFile.delete()
            throw e
        }
    }

    /**
     * Runs on the IO thread. A category whose read fails is reported with size 0 and its last
     * error.
     */
    private fun buildSummaries(versionSnapshot: Map<LogCategory, Long>): List<LogSummary> {
        val currentStore = requireStore()
        return LogCategory.entries.map { category ->
            try {
                val snapshotVersion = versionSnapshot.getValue(category)
                val diskPolicy = currentStore.policy(category)
                publishPolicyIfCurrent(category, diskPolicy, snapshotVersion)
                LogSummary(
                    category,
                    getPolicy(category),
                    currentStore.sizeBytes(category),
                    lastErrors[category]
                )
            } catch (e: Exception) {
                recordFailure(category, e, 0)
                LogSummary(category, getPolicy(category), 0, lastErrors[category])
            }
        }
    }

    private fun publishPolicyIfCurrent(
        category: LogCategory,
        policy: LogPolicy,
        snapshotVersion: Long
    ) {
        synchronized(lock) {
            // Publishes only when no setPolicy bumped the version after the snapshot was taken.
            if (versions.getValue(category) == snapshotVersion) {
                policyRef.set(policyRef.get() + (category to policy))
            }
        }
    }

    /**
     * Returns an empty map before init or without crashLogger. The budget is maxBytes minus the
     * current crash size, floored at 0, and a null maxBytes means no limit; for example, 1,000,000
     * max with 1,200,000 used gives 0. The budget is set both before and after collect.
     */
    private fun collectCrashDiagnostics(): Map<String, String> {
        val diagnostics = crashLogger ?: return emptyMap()
        val currentStore = store ?: return emptyMap()
        return try {
            val policy = currentStore.policy(LogCategory.CRASH)
            val policyMaximum = policy.maxBytes ?: Long.MAX_VALUE
            diagnostics.setPolicy(
                policy,
                (policyMaximum - currentStore.sizeBytes(LogCategory.CRASH)).coerceAtLeast(0)
            )
            val metadata =
                diagnostics.collect(policy.enabled) { sequence, tag, message ->
                    appendCrashEntry(currentStore, sequence, tag, message)
                }
            // Recompute the remaining budget after the collected entries were appended.
            val resultingPolicyMaximum = policy.maxBytes ?: Long.MAX_VALUE
            diagnostics.setPolicy(
                policy,
                (resultingPolicyMaximum - currentStore.sizeBytes(LogCategory.CRASH)).coerceAtLeast(0)
            )
            metadata
        } catch (e: Exception) {
            recordFailure(LogCategory.CRASH, e, 0)
            // On failure, a status entry goes into the export metadata instead of diagnostics.
            mapOf("diagnostics_collection_status" to "failed; will retry")
        }
    }

    private fun appendCrashEntry(
        currentStore: LogStore,
        sequence: Long,
        tag: String,
        message: String
    ): Boolean =
        try {
            if (!getPolicy(LogCategory.CRASH).enabled) false
            else currentStore.append(
                category = LogCategory.CRASH,
                priority = Log.ERROR,
                tag = tag,
                message = LogRedactor.redact(message),
                timestampMillis = sequence,
                context = buildContext(),
                allowEmbeddedDiagnostics = true
            )
        } catch (e: Exception) {
            recordFailure(LogCategory.CRASH, e, 0)
            false
        }

    /**
     * Devices are numbered by sorted address, so addresses "B" and "A" make A's description
     * device_1. Device keys override any common field with the same name.
     */
    private fun buildContext(): Map<String, String> =
        commonFields +
            deviceInfo.toSortedMap().values.mapIndexed { index, value -> "device_${index + 1}" to value }

    /** Builds a compact business event; exceptions remain a separate XLog argument. */
    @JvmStatic
    @JvmOverloads
    fun event(
        category: LogCategory,
        tag: String,
        event: String,
        fields: Map<String, Any?> = emptyMap(),
        throwable: Throwable? = null,
        level: Int = Log.INFO
    ) {
        if (!isInitialized) return
        try {
            lastEvent =
                LogRedactor.redact("$tag/$event")
                    .replace('\n', ' ').replace('\r', ' ')
                    .take(160)
            if (fields.containsKey("device_id")) {
                registerDevice(
                    fields["device_id"].toString(),
                    fields["device_name"]?.toString(),
                    (fields["device_type"] as? Number)?.toInt()
                )
            }
            log(
                category,
                tag,
                formatEvent(event, fields),
                throwable,
                if (throwable == null) level else maxOf(level, Log.ERROR)
            )
        } catch (e: Exception) {
            recordFailure(category, e, 0)
        }
    }

    private fun formatEvent(eventName: String, fields: Map<String, Any?>): String =
        LogBusinessFormat.event(eventName, fields)

    /**
     * Only onActivityResumed does any work; every other callback is a no-op.
     */
    private class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) {
            currentPage = activity.javaClass.simpleName
        }

        override fun onActivityPaused(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
    }

    private class CategoryPrinter(private val category: LogCategory) :
        Printer {
        override fun println(priority: Int, tag: String, message: String) {
            val timestamp = System.currentTimeMillis()
            val context = buildContext()
            // CRASH records are appended synchronously and are never queued or dropped.
            if (category == LogCategory.CRASH) {
                requireStore().append(
                    category,
                    priority,
                    LogRedactor.redact(tag),
                    LogRedactor.redact(message),
                    true,
                    timestamp,
                    context
                )
                return
            }
            // Drop the record when the write queue is nearly full.
            if (executor.queue.remainingCapacity() <= PRESSURE_THRESHOLD) {
                markBusy(category)
                return
            }
            try {
                executor.execute(
                    RecordWriter(category, LogRecord(priority, tag, message, timestamp, context))
                )
            } catch (e: RejectedExecutionException) {
                markBusy(category)
            }
        }
    }

    private class RecordWriter(
        val category: LogCategory,
        val record: LogRecord
    ) : Runnable {
        override fun run() {
            val batch = ArrayList<LogRecord>(BATCH_SIZE)
            batch.add(record)
            // Merge queued records of the same category into one batch.
            while (batch.size < BATCH_SIZE) {
                // Only writers of the same category directly at the head of the queue are merged.
                // With a queue of [SYNC, SYNC, TRANS, SYNC], a SYNC writer builds a batch of 3.
                val next = executor.queue.peek() as? RecordWriter ?: break
                if (next.category != category) break
                executor.queue.remove()
                batch.add(next.record)
            }

            // Incremented by the onWritten callback, once for each record the store commits.
            var committed = 0
            try {
                requireStore().appendBatch(
                    category,
                    batch.map {
                        it.copy(
                            tag = LogRedactor.redact(it.tag),
                            message = LogRedactor.redact(it.message)
                        )
                    },
                    onWritten = { committed++ }
                )
                lastErrors.remove(category)
            } catch (e: Exception) {
                // Only the records not yet committed count as failed.
                recordFailure(category, e, batch.size - committed)
            } finally {
                // Runs in finally so drop reports go out even after a failed batch.
                reportDroppedLogs()
            }
        }
    }
}

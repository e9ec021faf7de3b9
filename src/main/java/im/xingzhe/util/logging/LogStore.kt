/*
 * Keeps per-category log fragments under one root directory, shared across threads and processes.
 * Every public operation except writeEmergencyCrash runs inside withLock, which takes an
 * in-process monitor, then an OS file lock, then re-reads the policy file before acting. Records
 * are appended to dated fragment files whose names sort oldest first. Retention by age and total
 * size is applied around writes, reads and exports. Policies live in a properties file merged with
 * constructor defaults. Exports bundle every category, plus bounded diagnostic files, into a zip
 * that is built in a temporary file and then moved into place.
 */
package im.xingzhe.util.logging

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.io.StringReader
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.EnumMap
import java.util.Properties
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Constructing a store takes the lock once, so the root, the category directories and the policy
 * file exist and stale fragments are pruned before first use. The now function is injectable, so
 * retention and export times can be controlled.
 */
internal class LogStore(
    root: File,
    private val processName: String,
    initialPolicies: Map<LogCategory, LogPolicy> = emptyMap(),
    private val now: () -> Long = System::currentTimeMillis,
) {
    private val rootDir = root.canonicalFile
    /**
     * Keyed by canonical path, so two stores opened on the same directory in one process share one
     * monitor. Without it, FileChannel.lock would throw OverlappingFileLockException when a second
     * thread of the same JVM asks for a lock already held.
     */
    private val lockMonitor = INSTANCES.computeIfAbsent(rootDir.path) { Any() }
    private val policyFile = File(rootDir, POLICY_FILE_NAME)
    private val sessionId: String = UUID.randomUUID().toString()
    /**
     * Characters other than letters, digits, dot and hyphen become hyphens, and the name is cut to
     * 32 characters. A process named com.app:remote gives com.app-remote followed by the session
     * UUID, which keeps the tag within FRAGMENT_NAME_PATTERN and unique per store instance.
     */
    private val fileTag = "${processName.replace(Regex("[^A-Za-z0-9.-]"), "-").take(32)}-$sessionId"
    /**
     * Header text of the fragment currently open for each category; a record whose header differs
     * starts a new fragment.
     */
    private val fileHeaders = EnumMap<LogCategory, String>(LogCategory::class.java)
    /**
     * Last properties read from disk; writePolicyFile merges them back so keys this store does not
     * manage survive a rewrite.
     */
    private var storedProperties = Properties()
    /**
     * Constructor values used as the fallback when the policy file has no usable entry; policies
     * below holds the resolved values, refreshed on every lock.
     */
    private val defaultPolicies = EnumMap<LogCategory, LogPolicy>(LogCategory::class.java).apply {
        LogCategory.entries.forEach { category ->
            put(category, initialPolicies[category] ?: LogPolicy())
        }
    }
    /**
     * Fragment this instance is appending to, per category; it is never rebuilt from disk, so a
     * new instance always starts a new fragment.
     */
    private val currentFiles = EnumMap<LogCategory, File>(LogCategory::class.java)
    private val policies = EnumMap<LogCategory, LogPolicy>(LogCategory::class.java).apply {
        LogCategory.entries.forEach { category ->
            put(category, initialPolicies[category] ?: LogPolicy())
        }
    }
    /**
     * Not persisted; padded to eight digits in fragment names, so files this session creates in
     * the same millisecond still get distinct names that sort in creation order.
     */
    private var sequence = 0L

    init {
        withLock { enforceAllRetention() }
    }

    /**
     * Runs on every lock acquisition, so a policy changed by another process is picked up. A
     * missing file is recreated from the in-memory policies instead of being read.
     */
    private fun reloadPolicies() {
        if (!policyFile.exists()) {
            writePolicyFile(policies)
            return
        }
        val stored = readPolicyFile()
        storedProperties = stored
        LogCategory.entries.forEach { category ->
            policies[category] = resolvePolicy(
                category = category,
                stored = stored,
                fallback = defaultPolicies.getValue(category),
            )
        }
    }

    /**
     * Order matters: the JVM monitor first, then the exclusive file lock, then the policy reload,
     * so the action always sees the current on-disk policies. Both locks are released when the
     * action returns or throws.
     */
    private fun <T> withLock(action: () -> T): T = synchronized(lockMonitor) {
        ensureDirectory(rootDir)
        RandomAccessFile(File(rootDir, LOCK_FILE_NAME), "rw").use { handle ->
            handle.channel.lock().use {
                reloadPolicies()
                action()
            }
        }
    }

    /**
     * Returns false when the category is disabled, when header plus record exceed maxBytes, or
     * when the target ends up missing or empty, for example because the second retention pass
     * evicted it. Retention runs both before and after the write.
     */
    fun append(
        category: LogCategory,
        priority: Int,
        tag: String,
        message: String,
        sync: Boolean = false,
        timestampMillis: Long = now(),
        context: Map<String, String> = emptyMap(),
        allowEmbeddedDiagnostics: Boolean = false,
    ): Boolean = withLock {
        val policy = policies.getValue(category)
        enforceRetention(category, policy, now())
        if (!policy.enabled) {
            return@withLock false
        }

        val target = writeRecord(
            category = category,
            policy = policy,
            record = LogRecord(
                priority = priority,
                tag = tag,
                message = message,
                timestampMillis = timestampMillis,
                context = context,
            ),
            sync = sync,
            allowEmbeddedDiagnostics = allowEmbeddedDiagnostics,
        )
        enforceRetention(category, policy, now())
        target != null && target.isFile && Files.size(target.toPath()) > 0L
    }

    /**
     * onWritten is called once per record even when the category is disabled, so callers can count
     * records as consumed. Retention runs in finally, so it still applies when a write throws
     * partway through the batch.
     */
    internal fun appendBatch(
        category: LogCategory,
        records: List<LogRecord>,
        onWritten: () -> Unit,
    ) = withLock {
        val policy = policies.getValue(category)
        try {
            records.forEach { record ->
                if (policy.enabled) {
                    writeRecord(category, policy, record, sync = false)
                }
                onWritten()
            }
        } finally {
            enforceRetention(category, policy, now())
        }
    }

    /**
     * Returns the file written to, or null without writing anything when the header plus this
     * record alone would exceed the policy maxBytes.
     */
    private fun writeRecord(
        category: LogCategory,
        policy: LogPolicy,
        record: LogRecord,
        sync: Boolean,
        allowEmbeddedDiagnostics: Boolean = false,
    ): File? {
        val zoneId = ZoneId.systemDefault()
        val timestamp = Instant.ofEpochMilli(record.timestampMillis).atZone(zoneId)
        // A context without a session_id gets this store's session, so every fragment header names
        // one.
        val headerContext = LinkedHashMap(record.context).apply {
            if (this["session_id"].isNullOrBlank()) {
                this["session_id"] = sessionId
            }
        }
        val header = LogTextFormat.fragmentHeader(
            category = category,
            processName = processName,
            zoneId = zoneId,
            context = headerContext,
        )
        val headerBytes = header.toByteArray(Charsets.UTF_8)
        val recordBytes = LogTextFormat.record(
            category = category,
            processName = processName,
            timestampMillis = record.timestampMillis,
            priority = record.priority,
            tag = record.tag,
            // An ordinary record is cut at MAX_RECORD_CHARS; imported diagnostic reports (crash
            // SDK backups, exit traces) keep their whole text, bounded only by the fragment.
            message = if (allowEmbeddedDiagnostics || record.message.length <= MAX_RECORD_CHARS) {
                record.message
            } else {
                record.message.take(MAX_RECORD_CHARS) + RECORD_TRUNCATION_MARKER
            },
            context = emptyMap(),
            zoneId = zoneId,
        ).toByteArray(Charsets.UTF_8)
        // Example: maxBytes 500 with a 120-byte header and a 400-byte record gives 520 > 500. The
        // record is dropped rather than written and then evicted.
        val maxBytes = policy.maxBytes
        if (maxBytes != null && headerBytes.size + recordBytes.size > maxBytes) {
            return null
        }

        val date = timestamp.toLocalDate().toString()
        // Fragments are capped at 1 MiB, or at maxBytes when that is smaller, so size eviction can
        // remove old data in pieces.
        val fragmentLimit = minOf(MAX_FRAGMENT_BYTES, maxBytes ?: Long.MAX_VALUE)

        var target = currentFiles[category]
        // A fragment is reused only if it still exists, carries the record's date prefix, was
        // started with the same header and has room. A changed context, a new day or a full file
        // each start a new fragment.
        val reuseCurrent = target != null &&
                target.isFile &&
                target.name.startsWith("${date}_") &&
                fileHeaders[category] == header &&
                Files.size(target.toPath()) + recordBytes.size <= fragmentLimit

        if (!reuseCurrent) {
            // Example: timestamp 42 with sequence 3 gives
            // <date>_0000000000042_<fileTag>_00000003.log. The padding keeps name order equal to
            // date, time and sequence order.
            target = File(
                categoryDirectory(category),
                "${date}_${record.timestampMillis.toString().padStart(13, '0')}_$fileTag" +
                    "_${(sequence++).toString().padStart(8, '0')}.log"
            )
            currentFiles[category] = target
            fileHeaders[category] = header
        }

        RandomAccessFile(target!!, "rw").use { file ->
            val originalLength = file.length()
            file.seek(originalLength)
            try {
                // Only an empty file receives the header, so each fragment carries it exactly
                // once.
                if (originalLength == 0L) {
                    file.write(headerBytes)
                }
                file.write(recordBytes)
                if (sync) {
                    file.fd.sync()
                }
            } catch (error: IOException) {
                // Remove at most the write that failed.
                try {
                    // Truncating to the length seen before this call removes a partial record, and
                    // also the header if this call wrote it.
                    file.setLength(originalLength)
                    if (sync) file.fd.sync()
                } catch (rollbackFailure: IOException) {
                    error.addSuppressed(rollbackFailure)
                }
                throw error
            }
        }
        return target
    }

    /**
     * The header returned by clearLocked is not needed here.
     */
    fun clear(category: LogCategory) {
        withLock { clearLocked(category) }
    }

    /**
     * Forgetting the current file and header makes the next write start a new fragment with its
     * own header.
     */
    private fun clearLocked(category: LogCategory): String? {
        listFragments(category).forEach { Files.delete(it.toPath()) }
        currentFiles.remove(category)
        return fileHeaders.remove(category)
    }

    fun exportZip(
        destination: File,
        metadata: Map<String, String> = emptyMap(),
        diagnosticFiles: List<File> = emptyList(),
    ): File = withLock { exportZipLocked(destination, metadata, diagnosticFiles) }

    private fun exportZipLocked(
        destination: File,
        metadata: Map<String, String>,
        diagnosticFiles: List<File>,
    ): File {
        // Canonicalizing first makes the checks below compare real paths. A relative or dotted
        // destination that resolves to the lock file, the policy file or a category directory is
        // still rejected.
        val target = destination.canonicalFile
        if (target == File(rootDir, LOCK_FILE_NAME) || target == policyFile) {
            throw IOException("Export destination must not replace log storage: $target")
        }
        if (LogCategory.entries.any { target.toPath().startsWith(categoryDirectory(it).toPath()) }) {
            throw IOException("Export destination must not replace log storage: $target")
        }
        val parent = target.parentFile
            ?: throw IOException("Export destination has no parent: $target")
        ensureDirectory(parent)
        // One timestamp serves both the retention pass and the default exported_at value, so the
        // export reflects storage as of a single moment.
        val exportedAtMillis = now()
        LogCategory.entries.forEach { enforceRetention(it, policies.getValue(it), exportedAtMillis) }
        // Caller metadata wins; export_id and exported_at are filled in only when missing or
        // blank.
        val exportMetadata = metadata.toMutableMap().apply {
            if (this["export_id"].isNullOrBlank()) this["export_id"] = UUID.randomUUID().toString()
            if (this["exported_at"].isNullOrBlank()) {
                this["exported_at"] = LogTextFormat.timestamp(exportedAtMillis)
            }
        }
        // Created beside the destination, so replaceFile moves within one directory and the
        // destination only appears once the zip is complete.
        val temporary = File.createTempFile("logs-", ".zip.tmp", target.parentFile)
        try {
            ZipOutputStream(temporary.outputStream().buffered()).use { zip ->
                LogCategory.entries.forEach { category ->
                    zip.putNextEntry(ZipEntry(category.fileName))
                    // Each category becomes one zip entry named by its fileName. The entry holds
                    // each fragment's body in name order with a newline after each, then the
                    // footer, then the spooled fragment and session lines.
                    val fragments = listFragments(category)
                    // Sum of the fragment sizes on disk at export time.
                    val originalBytes = fragments.sumOf { Files.size(it.toPath()) }
                    val policy = policies.getValue(category)
                    val footer = LogTextFormat.exportFooter(
                        category = category,
                        policy = policy,
                        originalBytes = originalBytes,
                        includedFragments = fragments.map { it.name },
                        metadata = exportMetadata,
                    )
                    // Fragment and session lines are spooled and appended after the footer.
                    val historySpool = File.createTempFile("log-history-", ".tmp", target.parentFile)
                    try {
                        // The zip entry is written strictly in sequence. Session lines are found
                        // while fragment bodies stream into it, yet must follow the footer, so
                        // they wait in a file until the bodies are done.
                        historySpool.outputStream().buffered().use { history ->
                            val emittedSessions = hashSetOf<String>()
                            fragments.forEach { fragment ->
                                history.write(
                                    ("# fragment file=${LogTextFormat.quote(fragment.name)} " +
                                        "bytes=${Files.size(fragment.toPath())}\n")
                                        .toByteArray(Charsets.UTF_8)
                                )
                                fragment.inputStream().buffered().use { input ->
                                    LogTextFormat.copyForExport(input, zip) { session ->
                                        if (session !in emittedSessions) {
                                            // The set of seen sessions never grows past 64
                                            // entries, bounding memory on exports with many
                                            // sessions.
                                            if (emittedSessions.size < MAX_SESSION_HEADERS) {
                                                emittedSessions.add(session)
                                            }
                                            history.write(
                                                "$session fragment=${LogTextFormat.quote(fragment.name)}\n"
                                                    .toByteArray(Charsets.UTF_8)
                                            )
                                        }
                                    }
                                }
                                // Separates fragments, so a body without a trailing newline does
                                // not run into the next one.
                                zip.write('\n'.code)
                            }
                        }
                        zip.write(footer.toByteArray(Charsets.UTF_8))
                        historySpool.inputStream().use { it.copyTo(zip) }
                        zip.closeEntry()
                    } finally {
                        // The spool is removed whether or not the entry was completed.
                        Files.deleteIfExists(historySpool.toPath())
                    }
                }
                var copiedDiagnosticBytes = 0L
                val diagnosticNames = hashSetOf<String>()
                // Only the first 16 listed files are considered, and entries that are not regular
                // files still use up places in those 16.
                diagnosticFiles
                    .take(MAX_DIAGNOSTIC_FILES)
                    .forEach { diagnostic ->
                    if (!diagnostic.isFile) return@forEach
                    val length = diagnostic.length()
                    // A file over 4 MiB is skipped, as is any file that would push the running
                    // total past 16 MiB; a smaller later file can still fit.
                    if (length > MAX_DIAGNOSTIC_FILE_BYTES ||
                        copiedDiagnosticBytes + length > MAX_DIAGNOSTIC_TOTAL_BYTES
                    ) return@forEach
                    // Example: crash log.txt becomes crash_log.txt; an empty name becomes
                    // trace.bin.
                    val safeName = diagnostic.name
                        .replace(Regex("[^A-Za-z0-9._-]"), "_")
                        .take(96)
                        .ifEmpty { "trace.bin" }
                    var entryName = safeName
                    var duplicateSequence = 1
                    // Example: three files all named trace.txt are stored as trace.txt,
                    // 1_trace.txt and 2_trace.txt.
                    while (!diagnosticNames.add(entryName)) {
                        entryName = "${duplicateSequence++}_$safeName"
                    }
                    zip.putNextEntry(ZipEntry("diagnostics/$entryName"))
                    diagnostic.inputStream().use { input ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        // Copies at most the length measured above, so a file that grows during
                        // export cannot exceed the limits just checked; a file that shrinks ends
                        // the copy early.
                        var remaining = length
                        while (remaining > 0L) {
                            val read = input.read(buffer, 0, minOf(buffer.size.toLong(), remaining).toInt())
                            if (read < 0) break
                            zip.write(buffer, 0, read)
                            remaining -= read
                        }
                    }
                    zip.closeEntry()
                    // The measured length is counted even when fewer bytes were actually read.
                    copiedDiagnosticBytes += length
                }
            }
            replaceFile(temporary, target)
            return destination
        } catch (error: Throwable) {
            // Any failure deletes the temporary zip and rethrows; an existing destination file is
            // replaced only on success.
            error.deleteFailedTemporary(temporary)
            throw error
        }
    }

    /**
     * Only names matching FRAGMENT_NAME_PATTERN count, so spool files such as .emergency-*.tmp are
     * ignored. A matching name that is not a regular file aborts with IOException rather than
     * being skipped. Sorting by name orders fragments by date, then timestamp, oldest first.
     */
    private fun listFragments(category: LogCategory): List<File> {
        val directory = categoryDirectory(category)
        ensureDirectory(directory)
        return (directory.listFiles() ?: throw IOException("Cannot list log directory: $directory"))
            .filter { it.name.matches(FRAGMENT_NAME_PATTERN) }
            .onEach { if (!it.isFile) throw IOException("Log fragment is not a file: $it") }
            .sortedWith(compareBy { it.name })
    }

    /**
     * Considers only this instance's non-empty fragments; the last in name order is the newest.
     */
    private fun latestFileLocked(category: LogCategory): File? = listFragments(category)
        .lastOrNull { it.name.contains("_${fileTag}_") && Files.size(it.toPath()) > 0L }

    fun latestFile(category: LogCategory): File? = withLock { latestFileLocked(category) }

    fun policy(category: LogCategory): LogPolicy = withLock { policies.getValue(category) }

    /**
     * The file is written before memory is updated, so a failed write leaves the in-memory policy
     * unchanged. The new limits are applied at once.
     */
    fun setPolicy(category: LogCategory, policy: LogPolicy) = withLock {
        writePolicyFile(policies + (category to policy))
        policies[category] = policy
        enforceRetention(category, policy, now())
    }

    fun sizeBytes(category: LogCategory): Long = withLock {
        val policy = policies.getValue(category)
        enforceRetention(category, policy, now())
        listFragments(category).sumOf { Files.size(it.toPath()) }
    }

    /**
     * Also creates each category directory, so later listings do not fail on a missing one.
     */
    private fun enforceAllRetention() {
        val timestamp = now()
        LogCategory.entries.forEach { category ->
            ensureDirectory(categoryDirectory(category))
            enforceRetention(category, policies.getValue(category), timestamp)
        }
    }

    private fun enforceRetention(category: LogCategory, policy: LogPolicy, nowMillis: Long) {
        var fragments = listFragments(category)
        val retentionDays = policy.retentionDays
        if (retentionDays != null) {
            // Example: retentionDays 7 on day D keeps fragments dated D-6 through D, and
            // retentionDays 1 keeps only today. Fragments whose first ten characters are not a
            // date are kept.
            val minimumDate = Instant.ofEpochMilli(nowMillis).atZone(ZoneId.systemDefault()).toLocalDate()
                .minusDays(retentionDays - 1L)
            fragments = fragments.filter { fragment ->
                val date = runCatching { LocalDate.parse(fragment.name.substring(0, 10)) }.getOrNull()
                if (date != null && date.isBefore(minimumDate)) {
                    Files.delete(fragment.toPath())
                    false
                } else {
                    true
                }
            }
        }
        // Size eviction runs only on the fragments that survived the age pass.
        val maxBytes = policy.maxBytes
        if (maxBytes != null) {
            var totalBytes = fragments.sumOf { Files.size(it.toPath()) }
            // Fragments are sorted oldest first, so the oldest are evicted first.
            for (fragment in fragments) {
                // Example: fragments of 400, 300 and 500 bytes with maxBytes 1000 total 1200, so
                // only the 400-byte one is deleted, leaving 800. A lone fragment over the limit is
                // deleted as well.
                if (totalBytes <= maxBytes) return
                val size = Files.size(fragment.toPath())
                Files.delete(fragment.toPath())
                totalBytes -= size
            }
        }
    }

    /**
     * Parses one logical line at a time, so a malformed line loses only itself instead of the
     * whole file. Reading stops after 1 MiB, and a line still being collected at that point is
     * dropped.
     */
    private fun readPolicyFile(): Properties {
        val properties = Properties()
        FileInputStream(policyFile).buffered().use { input ->
            val line = ByteArrayOutputStream()
            var lineTooLong = false

            fun flushLine() {
                if (!lineTooLong) {
                    try {
                        // ISO-8859-1 maps each byte to one char, matching the encoding
                        // Properties.store writes.
                        properties.load(StringReader(line.toString("ISO-8859-1")))
                    } catch (_: IllegalArgumentException) {
                        // A malformed line is skipped.
                    }
                }
                line.reset()
                lineTooLong = false
            }

            var totalBytes = 0
            var backslashes = 0
            while (totalBytes < MAX_POLICY_FILE_BYTES) {
                val read = input.read()
                if (read == -1) {
                    flushLine()
                    break
                }
                totalBytes++
                if (line.size() < MAX_POLICY_LINE_BYTES) line.write(read) else lineTooLong = true
                // A carriage return leaves the backslash count alone, so a backslash before CRLF
                // still continues the line.
                when (read) {
                    '\r'.code -> Unit
                    '\\'.code -> backslashes++
                    '\n'.code -> {
                        // An odd number of trailing backslashes continues the logical line.
                        if (backslashes % 2 == 0) flushLine()
                        backslashes = 0
                    }
                    else -> backslashes = 0
                }
            }
        }
        return properties
    }

    /**
     * Starts from the last properties read so unrelated keys are kept, then overwrites the three
     * keys of each given category. Absent limits are written as unlimited, so they are not later
     * read as missing and replaced by defaults.
     */
    private fun writePolicyFile(map: Map<LogCategory, LogPolicy>) {
        val properties = Properties()
        properties.putAll(storedProperties)
        for ((category, policy) in map) {
            properties.setProperty("${category.name}.enabled", policy.enabled.toString())
            properties.setProperty("${category.name}.retentionDays", policy.retentionDays?.toString() ?: UNLIMITED)
            properties.setProperty("${category.name}.maxBytes", policy.maxBytes?.toString() ?: UNLIMITED)
        }
        // The content is synced to a temporary file in the root and then moved over the policy
        // file, so the policy file is only ever replaced by complete content.
        val temporary = File.createTempFile("policies-", ".tmp", rootDir)
        try {
            FileOutputStream(temporary).use { output ->
                properties.store(output, "Log storage policies")
                output.fd.sync()
            }
            replaceFile(temporary, policyFile)
        } catch (error: Throwable) {
            error.deleteFailedTemporary(temporary)
            throw error
        }
    }

    /**
     * Example: a category whose fileName is crash.log maps to the directory crash under the root.
     */
    private fun categoryDirectory(category: LogCategory): File =
        File(rootDir, category.fileName.removeSuffix(".log"))

    /**
     * Does not touch currentFiles, fileHeaders or sequence. It reads the policy file directly and
     * falls back to the snapshot when reading or parsing throws. Returns null when crash logging
     * is disabled or the record cannot fit.
     */
    fun writeEmergencyCrash(
        priority: Int,
        tag: String,
        message: String,
        timestampMillis: Long,
        context: Map<String, String>,
        policySnapshot: LogPolicy,
    ): File? {
        // Written without the store lock.
        val latestPolicy = try {
            val latestPolicies = readPolicyFile()
            resolvePolicy(LogCategory.CRASH, latestPolicies, policySnapshot)
        } catch (_: Exception) {
            policySnapshot
        }
        if (!latestPolicy.enabled) return null

        val zoneId = ZoneId.systemDefault()
        // A missing or blank session id falls back to this store's; a caller's id is cut to 1024
        // characters.
        val requestSessionId = context["session_id"]
            ?.takeIf { it.isNotBlank() }
            ?.take(MAX_FIELD_CHARS)
            ?: sessionId
        val boundedContext = linkedMapOf("session_id" to requestSessionId)
        // Only the first 32 entries are read. Keys over 128 characters are dropped and values are
        // cut to 1024 characters. Any such loss, or more than 32 entries, adds
        // emergency_context_truncated=true. The caller's session_id is skipped because it already
        // sits first in the map.
        var degradedContext = context.size > MAX_CONTEXT_FIELDS
        context.entries.take(MAX_CONTEXT_FIELDS).forEach { (key, value) ->
            if (key.length <= 128 && key != "session_id") {
                boundedContext[key] = value.take(MAX_FIELD_CHARS)
            }
            if (key.length > 128 || value.length > MAX_FIELD_CHARS) {
                degradedContext = true
            }
        }
        if (degradedContext) {
            boundedContext["emergency_context_truncated"] = "true"
        }
        val header = LogTextFormat.fragmentHeader(
            LogCategory.CRASH,
            processName.take(256),
            zoneId,
            boundedContext,
        )
        val headerBytes = header.toByteArray(Charsets.UTF_8)
        // A first cut by characters: a message over 524288 characters keeps its first and last
        // 262144 with the marker between. The byte cut below then fits the encoded record into the
        // space the header leaves.
        val boundedMessage = if (message.length > MAX_CRASH_RECORD_BYTES) {
            message.take(TRUNCATED_EDGE_BYTES) +
                TRUNCATION_MARKER +
                message.takeLast(TRUNCATED_EDGE_BYTES)
        } else {
            message
        }
        var recordBytes = LogTextFormat.record(
            LogCategory.CRASH,
            processName,
            timestampMillis,
            priority,
            tag.take(256),
            boundedMessage,
            emptyMap(),
            zoneId,
        ).toByteArray(Charsets.UTF_8)
        // Keep the head and tail of an oversized record, cut on UTF-8 character boundaries.
        val availableRecordBytes = MAX_CRASH_RECORD_BYTES - headerBytes.size
        // If the header leaves no room beyond the marker itself, nothing is written.
        if (availableRecordBytes <= TRUNCATION_MARKER.toByteArray(Charsets.UTF_8).size) {
            return null
        }
        if (recordBytes.size > availableRecordBytes) {
            val marker = TRUNCATION_MARKER.toByteArray(Charsets.UTF_8)
            // Example: with 1000 bytes available and a 33-byte marker, 967 remain; the head keeps
            // 725 bytes and the tail the last 242. Each cut then steps off UTF-8 continuation
            // bytes (10xxxxxx), the head backward and the tail forward, so no character is split
            // and the result only shrinks.
            var head = (availableRecordBytes - marker.size) * 3 / 4
            var tail = recordBytes.size - (availableRecordBytes - marker.size - head)
            while (head > 0 && recordBytes[head].toInt() and 0xC0 == 0x80) head--
            while (tail < recordBytes.size && recordBytes[tail].toInt() and 0xC0 == 0x80) tail++
            recordBytes = recordBytes.copyOfRange(0, head) + marker + recordBytes.copyOfRange(tail, recordBytes.size)
        }
        // Checked after truncation, so a policy limit smaller than the capped record drops the
        // crash instead of writing it.
        val maxBytes = latestPolicy.maxBytes
        if (maxBytes != null && headerBytes.size + recordBytes.size > maxBytes) return null

        val directory = categoryDirectory(LogCategory.CRASH)
        ensureDirectory(directory)
        // The spool name starts with a dot and ends in .tmp, so it never matches
        // FRAGMENT_NAME_PATTERN and listings ignore it until the move. The data is synced before
        // the move, so the fragment appears complete.
        val spool = File.createTempFile(".emergency-", ".tmp", directory)
        val date = Instant.ofEpochMilli(timestampMillis).atZone(zoneId).toLocalDate()
        val token = UUID.randomUUID()
        // The random token makes the name unique, and the name still matches the fragment pattern,
        // so the file joins normal retention and export. Because fileTag is followed by -fatal-
        // rather than an underscore, latestFile does not return this fragment.
        val fragment = File(
            directory,
            "${date}_${timestampMillis.toString().padStart(13, '0')}_$fileTag-fatal-${token}_00000000.log"
        )
        try {
            FileOutputStream(spool).use { output ->
                output.write(headerBytes)
                output.write(recordBytes)
                output.fd.sync()
            }
            try {
                Files.move(spool.toPath(), fragment.toPath(), StandardCopyOption.ATOMIC_MOVE)
            } catch (_: AtomicMoveNotSupportedException) {
                // A plain move has no REPLACE_EXISTING, so it fails rather than overwrite an
                // existing name.
                Files.move(spool.toPath(), fragment.toPath())
            }
            return fragment
        } catch (error: Throwable) {
            error.deleteFailedTemporary(spool)
            throw error
        }
    }

    companion object {
        private const val LOCK_FILE_NAME = ".store.lock"
        private const val POLICY_FILE_NAME = ".policies.properties"
        private const val UNLIMITED = "unlimited"
        private const val MAX_FRAGMENT_BYTES = 1L shl 20
        private const val MAX_POLICY_FILE_BYTES = 1 shl 20
        private const val MAX_POLICY_LINE_BYTES = 64 * 1024
        /**
         * Compared against message characters before encoding, then against header plus record
         * bytes after encoding.
         */
        private const val MAX_CRASH_RECORD_BYTES = 512 * 1024
        private const val TRUNCATED_EDGE_BYTES = 256 * 1024
        private const val MAX_DIAGNOSTIC_FILES = 16
        private const val MAX_DIAGNOSTIC_FILE_BYTES = 4L shl 20
        private const val MAX_DIAGNOSTIC_TOTAL_BYTES = 16L shl 20
        private const val MAX_SESSION_HEADERS = 64
        private const val MAX_CONTEXT_FIELDS = 32
        private const val MAX_FIELD_CHARS = 1024
        private const val MAX_RECORD_CHARS = 64 * 1024
        private const val RECORD_TRUNCATION_MARKER = " ... [truncated]"
        private const val TRUNCATION_MARKER = "\n... [truncated fatal stack] ...\n"
        /**
         * A date, a timestamp of 13 or more digits, a tag of letters, digits, dots and hyphens,
         * and a sequence of 8 or more digits; both normal and emergency names match.
         */
        private val FRAGMENT_NAME_PATTERN =
            Regex("""\d{4}-\d{2}-\d{2}_\d{13,}_[A-Za-z0-9.-]+_\d{8,}\.log""")
        // One monitor per canonical root within the process; the file lock excludes other processes.
        private val INSTANCES = ConcurrentHashMap<String, Any>()

        /**
         * Only the exact strings true or false set enabled; anything else falls back. Limits
         * accept unlimited for none, while a missing, unparsable, zero or negative value falls
         * back to the given policy. Example: maxBytes=0 yields the fallback's maxBytes, not a zero
         * limit.
         */
        private fun resolvePolicy(
            category: LogCategory,
            stored: Properties,
            fallback: LogPolicy,
        ): LogPolicy {
            val name = category.name
            val enabled = when (stored.getProperty("$name.enabled")) {
                "true" -> true
                "false" -> false
                else -> fallback.enabled
            }
            val retentionValue = stored.getProperty("$name.retentionDays")
            val maxBytesValue = stored.getProperty("$name.maxBytes")
            val retentionDays = if (retentionValue == UNLIMITED) {
                null
            } else {
                retentionValue?.toIntOrNull()?.takeIf { it > 0 } ?: fallback.retentionDays
            }
            val maxBytes = if (maxBytesValue == UNLIMITED) {
                null
            } else {
                maxBytesValue?.toLongOrNull()?.takeIf { it > 0L } ?: fallback.maxBytes
            }

            return LogPolicy(
                enabled = enabled,
                retentionDays = retentionDays,
                maxBytes = maxBytes
            )
        }

        private fun ensureDirectory(directory: File) {
            // Rechecks after a failed mkdirs, since another thread or process may have created the
            // directory in between.
            if (!directory.isDirectory && !directory.mkdirs() && !directory.isDirectory) {
                throw IOException("Cannot create log directory: $directory")
            }
        }

        /**
         * Prefers an atomic replace and falls back to a plain replacing move where the file system
         * cannot do one.
         */
        private fun replaceFile(source: File, destination: File) {
            try {
                Files.move(
                    source.toPath(),
                    destination.toPath(),
                    StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING
                )
            } catch (_: AtomicMoveNotSupportedException) {
                Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
            }
        }

        /**
         * A failed cleanup is attached to the original error as suppressed, so the first error
         * still propagates.
         */
        private fun Throwable.deleteFailedTemporary(temporary: File) {
            try {
                Files.deleteIfExists(temporary.toPath())
            } catch (delete: IOException) {
                addSuppressed(delete)
            }
        }
    }
}

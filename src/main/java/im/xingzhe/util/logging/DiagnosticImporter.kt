/*
 * Imports two kinds of diagnostics into a caller-supplied append sink: backup files found in a
 * directory, and app exit records with an optional trace. Which sources were already handled is
 * kept in a small properties file under stateDir as hashed keys (sdk., exit. or skip. plus a
 * SHA-256 hex) whose values start with a millisecond timestamp, together with a cutoff timestamp.
 * Every public call runs inside withFileLock, which reloads that state from disk before the block
 * runs, and mutating paths end with saveState, which writes it back through a temp file and a
 * move. Binary payloads go to .bin attachments that are pruned by age, count and total bytes.
 */
package im.xingzhe.util.logging

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.util.zip.GZIPInputStream

/**
 * stateDir holds the lock file, the state file and the attachments directory; now supplies every
 * timestamp used for retention, file age and cutoff checks, so a fixed clock can be passed in.
 */
internal class DiagnosticImporter(
    private val stateDir: File,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    // Defaults to 30 days, i.e. 2_592_000_000 ms; it lives only in this instance and is never
    // written to the state file.
    private var retentionMillis = DEFAULT_RETENTION_DAYS * ONE_DAY_MILLIS
    private var maxAttachmentBytes: Long = DEFAULT_MAX_ATTACHMENT_BYTES
    // Records stamped at or before this are ignored; loadState resets and rereads it on every
    // locked call, so its value means something only inside withFileLock.
    private var cutoff = 0L
    // Values start with a millisecond timestamp; sdk entries add ",length,fingerprint" and pending
    // exits add ",pending_trace".
    private val entries = mutableMapOf<String, String>()
    // Cleared at the start of collectBackups and returned by it; saveState can also bump it from
    // other calls, and those counts surface in the next collectBackups result.
    private val counters = mutableMapOf<String, Int>()
    private val importsFile = File(stateDir, "imports.properties")
    private val attachmentsDir = File(stateDir, "attachments")

    // Runs without the lock; null picks the default. Example: setLimits(200, 10 MiB) yields 90
    // days and 4 MiB, and a byte limit of 0 makes writeAttachment refuse every payload and pruning
    // delete every non-empty attachment.
    fun setLimits(retentionDays: Int?, maxTotalBytes: Long?) {
        retentionMillis =
            (retentionDays ?: DEFAULT_RETENTION_DAYS).coerceIn(1, MAX_RETENTION_DAYS) *
                ONE_DAY_MILLIS
        maxAttachmentBytes =
            (maxTotalBytes ?: DEFAULT_MAX_ATTACHMENT_BYTES).coerceIn(0, MAX_ATTACHMENT_BYTES)
    }

    // Returns the per-call counters with a "diagnostics_" prefix and stringified counts, e.g. two
    // imports give {"diagnostics_sdk_imported"="2"}.
    fun collectBackups(
        directory: File,
        sdkBackupsEnabled: Boolean,
        append: (Long, String, String) -> Boolean,
    ): Map<String, String> = withFileLock {
        counters.clear()
        if (sdkBackupsEnabled) {
            var imported = 0
            var scannedBytes = 0L
            // Both per-call caps are checked before each file, so the scanned total can pass 8 MiB
            // by up to one file's 1 MiB read.
            for (file in listDirectFiles(directory)) {
                if (
                    imported >= MAX_SDK_REPORTS_PER_IMPORT ||
                        scannedBytes >= MAX_SDK_SCAN_BYTES_PER_IMPORT
                ) {
                    count("sdk_scan_limited")
                    break
                }
                try {
                    val modified = file.lastModified()
                    // The key hashes only the file name, so rewriting the same name is caught by
                    // the stored mtime, length and fingerprint, while a renamed file counts as
                    // new.
                    val key = sha256Hex(file.name.toByteArray(Charsets.UTF_8))
                    val minimumTimestamp = maxOf(cutoff, now() - retentionMillis)
                    // A skip entry or a cutoff raised by markFilesSkipped hides every file that
                    // was not modified after that acknowledgement.
                    if (modified <= minimumTimestamp || entries.containsKey(skipKey(key))) {
                        continue
                    }
                    val length = file.length()
                    val previous = entries[sdkKey(key)]?.split(',')
                    // Unchanged mtime and length mean the file was already handled, so it is not
                    // even read.
                    if (previous?.take(2) == listOf(modified.toString(), length.toString())) {
                        continue
                    }
                    // Empty files and files touched in the last 10 s may still be in the middle of
                    // a write; they get no entry, so a later call retries them.
                    if (length == 0L || modified > now() - MIN_FILE_AGE_MILLIS) {
                        count("sdk_pending")
                        continue
                    }
                    val raw =
                        file.inputStream().use {
                            readBounded(it, MAX_RAW_BYTES)
                        }
                    scannedBytes += raw.bytes.size
                    // Verify the same snapshot before hashing, decoding, or marking it imported.
                    if (!matchesSnapshot(file, length, modified)) {
                        count("sdk_pending")
                        continue
                    }
                    val contentFingerprint = sha256Hex(raw.bytes)
                    // Metadata changed but the bytes did not, so only the stored mtime and length
                    // are refreshed and nothing is appended.
                    if (previous?.getOrNull(2) == contentFingerprint) {
                        entries[sdkKey(key)] = "$modified,$length,$contentFingerprint"
                        continue
                    }
                    val report = sdkReport(file.name, length, raw, key, modified)
                    // sdkReport returns null only when a gzip stream ends early.
                    if (report == null) {
                        count("sdk_pending")
                        continue
                    }
                    // On a failed append the attachment written for this report is removed so no
                    // orphan .bin stays behind.
                    if (!append(modified, "SDK_REPORT", report.first)) {
                        report.second?.delete()
                        count("sdk_write_failed")
                        continue
                    }
                    imported++
                    count("sdk_imported")
                    // If the file changed during the append, no entry is stored and the next call
                    // reads it again.
                    if (matchesSnapshot(file, length, modified)) {
                        entries[sdkKey(key)] = "$modified,$length,$contentFingerprint"
                    } else {
                        count("sdk_pending")
                    }
                } catch (error: Exception) {
                    // A failure on one file is counted and the loop moves on to the next.
                    count("sdk_failed")
                }
            }
        } else {
            // With backups disabled, the current files are marked skipped and the cutoff moves to
            // now, which also rejects exit records stamped before this moment.
            markFilesSkipped(directory, deleteAttachments = false)
        }
        // Pruning and saving run on every call, even when nothing was imported.
        pruneAttachments()
        saveState()
        return@withFileLock counters.mapKeys { (key, _) ->
            "diagnostics_$key"
        }.mapValues { (_, value) -> value.toString() }
    }

    // Only a call that has a binary trace may leave the record open for a later trace update.
    fun importExit(
        id: String,
        timestamp: Long,
        summary: String,
        traceAvailable: Boolean,
        trace: () -> InputStream?,
        append: (Long, String, String) -> Boolean,
    ): Boolean = importExit(id, timestamp, summary, traceAvailable, trace, traceAvailable, append)

    // Returns true only when append accepted a report. An exit id is appended once, plus at most
    // one later trace update while its entry still ends in ",pending_trace".
    fun importExit(
        id: String,
        timestamp: Long,
        summary: String,
        traceAvailable: Boolean,
        trace: () -> InputStream?,
        allowPendingUpdate: Boolean,
        append: (Long, String, String) -> Boolean,
    ): Boolean = withFileLock {
        val key = "exit.${sha256Hex(id.toByteArray(Charsets.UTF_8))}"
        val existing = entries[key]
        // Exits at or before the cutoff or outside the retention window are dropped.
        if (timestamp <= computeMinimumTimestamp()) return@withFileLock false
        if (existing != null && !existing.endsWith(",pending_trace")) return@withFileLock false
        val isUpdate = existing != null
        // An update report carries the hashed key instead of the summary, linking it to the
        // earlier SYSTEM_EXIT record.
        val report =
            StringBuilder(
                if (isUpdate) {
                    "source=ApplicationExitInfo trace_update id=$key\n"
                } else {
                    "source=ApplicationExitInfo $summary\n"
                },
            )
        var attachmentReady = false
        var attachment: File? = null
        var loadFailure: Exception? = null
        // A throwing supplier is treated like a failed read and reported by exception class name
        // below.
        val traceStream =
            try {
                trace()
            } catch (error: Exception) {
                loadFailure = error
                null
            }
        if (loadFailure == null) {
            if (traceStream == null) {
                report.append("trace unavailable")
            } else {
                try {
                    traceStream.use { input ->
                        val limit =
                            if (traceAvailable) {
                                MAX_RAW_BYTES
                            } else {
                                MAX_TEXT_BYTES
                            }
                        val payload = readBounded(input, limit)
                        if (traceAvailable) {
                            attachmentReady =
                                writeAttachment(key, payload.bytes, timestamp).also {
                                    attachment = it
                                } != null
                            report.append("native trace format=protobuf; ")
                            report.append(
                                if (attachmentReady) {
                                    "attachment=diagnostics/${attachment!!.name}"
                                } else {
                                    "attachment unavailable (local quota)"
                                },
                            )
                        } else {
                            // decodeUtf8 throws on NUL bytes or invalid UTF-8 before anything is
                            // appended, and the catch below turns that into a load failure.
                            report.append(decodeUtf8(payload.bytes, payload.truncated))
                            attachmentReady = payload.bytes.isNotEmpty()
                        }
                        if (payload.truncated) {
                            report.append("\n[diagnostic trace truncated]")
                        }
                    }
                } catch (error: Exception) {
                    loadFailure = error
                }
            }
        }
        loadFailure?.let {
            report.append("trace unavailable (${it::class.java.simpleName})")
        }
        // A recent exit without a usable trace stays marked so a later call can add the trace.
        val canTryTraceAgain =
            allowPendingUpdate &&
                !attachmentReady &&
                now() - timestamp < ONE_DAY_MILLIS
        // A trace update that still has no trace appends nothing; once no retry is left, the entry
        // loses its pending flag so later updates are refused.
        if (isUpdate && !attachmentReady) {
            if (!canTryTraceAgain) {
                entries[key] = "$timestamp"
                saveState()
            }
            return@withFileLock false
        }
        // A new exit is appended even without a trace; for example, one 2 h old with no attachment
        // is stored as pending, while one 25 h old is stored as final.
        if (
            !append(
                timestamp,
                if (isUpdate) "SYSTEM_EXIT_TRACE" else "SYSTEM_EXIT",
                report.toString(),
            )
        ) {
            // The entry is not written here, so the same id can be tried again on a later call.
            attachment?.delete()
            return@withFileLock false
        }
        entries[key] = if (canTryTraceAgain) "$timestamp,pending_trace" else "$timestamp"
        pruneAttachments()
        saveState()
        true
    }

    // Raises the cutoff and marks current files skipped while keeping existing attachments.
    fun acknowledgeSources(directory: File): Unit =
        withFileLock {
            markFilesSkipped(directory, deleteAttachments = false)
            saveState()
        }

    // Same as acknowledgeSources but also deletes every attachment.
    fun clear(directory: File): Unit =
        withFileLock {
            markFilesSkipped(directory, deleteAttachments = true)
            saveState()
        }

    fun minimumTimestamp(): Long = withFileLock { computeMinimumTimestamp() }

    // Returns the surviving .bin files oldest first after pruning.
    fun attachments(): List<File> =
        withFileLock {
            pruneAttachments()
            listAttachmentFiles()
        }

    private fun computeMinimumTimestamp() = maxOf(cutoff, now() - retentionMillis)

    // Entries older than the retention window are dropped first; if more than 512 remain, the
    // oldest are removed and the cutoff rises to their timestamps so those records cannot be
    // imported again.
    private fun saveState() {
        val minimumTimestamp = now() - retentionMillis
        entries.entries.removeAll { (_, value) ->
            val timestamp = value.substringBefore(',').toLongOrNull()
            timestamp == null || timestamp < minimumTimestamp
        }
        if (entries.size > MAX_STATE_ENTRIES) {
            // Example: 515 entries remove the 3 oldest by timestamp, with ties broken by key.
            entries.entries
                .sortedWith(compareBy({ it.value.substringBefore(',').toLongOrNull() ?: 0L }, { it.key }))
                .take(entries.size - MAX_STATE_ENTRIES)
                .forEach {
                    count("checkpoint_compacted")
                    cutoff = maxOf(cutoff, it.value.substringBefore(',').toLongOrNull() ?: 0L)
                    entries.remove(it.key)
                }
        }
        // One fixed temp name is enough because every writer holds both locks.
        val tmp = File(stateDir, "imports.tmp")
        tmp.outputStream().use {
            val content =
                buildString {
                    appendLine("version=1")
                    appendLine("cutoff=$cutoff")
                    entries.forEach { (key, value) -> appendLine("$key=$value") }
                }
            it.write(content.toByteArray(Charsets.UTF_8))
            it.flush()
            // Syncing before the move means the renamed file already holds the full content.
            it.fd.sync()
        }
        // Readers see either the old or the new state file, never a partial one.
        importsFile.moveReplacing(tmp)
    }

    // Reads at most 128 KiB and 1028 lines, ignores lines over 256 chars, accepts only well-formed
    // hashed keys with a numeric timestamp, and keeps the cutoff only when it lies between 0 and
    // now.
    private fun loadState() {
        entries.clear()
        cutoff = 0L
        if (!importsFile.isFile) {
            return
        }
        val content =
            importsFile.inputStream().use { readBounded(it, MAX_STATE_BYTES).bytes }.toString(Charsets.UTF_8)
        content
            .lineSequence()
            .take(MAX_STATE_ENTRIES * 2 + 4)
            .forEach { line ->
                if (line.length > 256) {
                    return@forEach
                }
                val key = line.substringBefore('=')
                val value = line.substringAfter('=', "")
                if (key == "cutoff") {
                    value.toLongOrNull()?.let {
                        if (it in 0..now()) {
                            cutoff = it
                        }
                    }
                } else if (key.matches(Regex("(sdk|exit|skip)\\.[0-9a-f]{64}")) &&
                    value.substringBefore(',').toLongOrNull() != null
                ) {
                    entries[key] = value
                }
            }
    }

    // Only .bin files count, so leftover .tmp files are never listed or pruned.
    private fun listAttachmentFiles(): List<File> =
        (attachmentsDir.listFiles() ?: emptyArray())
            .filter { it.isFile && it.extension == "bin" }
            .sortedWith(compareBy({ it.lastModified() }, { it.name }))

    // Files are considered newest first, so once MAX_ATTACHMENT_COUNT or the byte budget is
    // reached, older files are the ones deleted.
    private fun pruneAttachments() {
        // Example with a 4 MiB budget and newest-first sizes 3, 2 and 1 MiB: 3 is kept, 2 is
        // deleted (5 > 4), and 1 is kept (exactly 4).
        var total = 0L
        var count = 0
        listAttachmentFiles().asReversed().forEach { file ->
            if (
                file.lastModified() <= now() - retentionMillis ||
                    count >= MAX_ATTACHMENT_COUNT ||
                    total + file.length() > maxAttachmentBytes
            ) {
                file.delete()
            } else {
                count++
                total += file.length()
            }
        }
    }

    // Missing names start at zero.
    private fun count(name: String) {
        counters[name] = (counters[name] ?: 0) + 1
    }

    // Only the up to 128 newest files get skip entries; older ones are still hidden by the raised
    // cutoff unless modified later.
    private fun markFilesSkipped(directory: File, deleteAttachments: Boolean) {
        cutoff = maxOf(cutoff, now())
        listDirectFiles(directory).forEach {
            entries[skipKey(sha256Hex(it.name.toByteArray(Charsets.UTF_8)))] = "${now()}"
        }
        if (deleteAttachments) {
            listAttachmentFiles().forEach(File::delete)
        }
    }

    // Files whose canonical path resolves outside directory, such as symbolic links, are excluded.
    // The result is newest first and capped at 128 per call.
    private fun listDirectFiles(directory: File) =
        directory
            .listFiles()
            .orEmpty()
            .asSequence()
            .filter { it.isFile && it.canonicalFile.parentFile == directory.canonicalFile }
            .sortedWith(compareBy<File>({ it.lastModified() }, { it.name }).reversed())
            .take(MAX_SDK_FILES_PER_IMPORT)
            .toList()

    // Only length and mtime are compared; the content is not reread.
    private fun matchesSnapshot(file: File, expectedSize: Long, expectedModified: Long) =
        file.isFile && file.length() == expectedSize && file.lastModified() == expectedModified

    // Returns null for empty payloads, payloads over the byte limit or a directory that cannot be
    // created; I/O errors propagate. The same key always maps to the same name, so a new
    // attachment replaces the earlier one.
    private fun writeAttachment(
        key: String,
        bytes: ByteArray,
        timestamp: Long,
    ): File? {
        if (bytes.isEmpty() || bytes.size > maxAttachmentBytes) {
            return null
        }
        if (!attachmentsDir.isDirectory && !attachmentsDir.mkdirs()) {
            return null
        }
        val target = File(attachmentsDir, "${safeFileName(key)}.bin")
        val tmp = File(attachmentsDir, "${target.name}.tmp")
        try {
            tmp.outputStream().use {
                it.write(bytes)
                it.flush()
                it.fd.sync()
            }
            target.moveReplacing(tmp)
            // The mtime is set to the record timestamp, so pruning ages attachments by record time
            // rather than write time.
            target.setLastModified(timestamp)
        } finally {
            // Once the move has succeeded the temp file no longer exists, so this only cleans up
            // after a failure.
            tmp.delete()
        }
        return target
    }

    // bytes never exceeds the read limit; truncated is true when the source held more.
    private data class BoundedBytes(
        val bytes: ByteArray,
        val truncated: Boolean,
    )

    // Returns the report plus any attachment, so the caller can delete that attachment if the
    // append fails.
    private fun sdkReport(
        name: String,
        sourceBytes: Long,
        raw: BoundedBytes,
        key: String,
        timestamp: Long,
    ): Pair<String, File?>? {
        val report =
            StringBuilder(
                "source=umeng_backup file=${safeFileName(name)} " +
                    "timestamp_origin=file_mtime source_bytes=$sourceBytes\n",
            )
        /**
         * A gzip payload is recognized only by its two magic bytes.
         */
        val isGzip = raw.bytes.size >= 2 && raw.bytes[0] == 0x1f.toByte() &&
            raw.bytes[1] == 0x8b.toByte()
        try {
            val text =
                if (isGzip) {
                    GZIPInputStream(ByteArrayInputStream(raw.bytes)).use {
                        readBounded(it, MAX_TEXT_BYTES)
                    }
                } else {
                    BoundedBytes(
                        raw.bytes.take(MAX_TEXT_BYTES).toByteArray(),
                        truncated = raw.truncated || raw.bytes.size > MAX_TEXT_BYTES,
                    )
                }
            report.append(decodeUtf8(text.bytes, text.truncated))
            if (text.truncated) {
                report.append("\n[diagnostic text truncated at $MAX_TEXT_BYTES bytes]")
            }
        } catch (_: EOFException) {
            // A gzip stream that ends early yields null and no entry, so the file is retried
            // later.
            return null
        } catch (_: Exception) {
            val attachment = writeAttachment("sdk-$key", raw.bytes, timestamp)
            report.append("binary SDK backup; ")
            report.append(
                if (attachment == null) {
                    "attachment unavailable (local quota)"
                } else {
                    "attachment=diagnostics/${attachment.name}"
                },
            )
            if (raw.truncated) {
                report.append("; raw attachment truncated at $MAX_RAW_BYTES bytes")
            }
            return report.toString() to attachment
        }
        return report.toString() to null
    }

    private fun decodeUtf8(
        bytes: ByteArray,
        truncated: Boolean,
    ): String {
        // Any NUL byte counts as binary and throws IllegalArgumentException.
        require(bytes.none { it.toInt() == 0 }) { "Binary data" }
        val decoder =
            Charsets.UTF_8
                .newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
        // UTF-8 never yields more chars than bytes, so this buffer cannot overflow.
        val output = CharBuffer.allocate(bytes.size)
        // When the input was cut, endOfInput is false, so a character split at the end is left
        // undecoded instead of raising an error; for example, 2 bytes of a 3-byte character are
        // dropped.
        val result = decoder.decode(ByteBuffer.wrap(bytes), output, !truncated)
        if (result.isError) {
            result.throwException()
        }
        output.flip()
        return output.toString()
    }

    private fun readBounded(
        input: InputStream,
        limit: Int,
    ): BoundedBytes {
        // Reads up to limit + 1 bytes so that overflow can be detected.
        val output = ByteArrayOutputStream(minOf(limit, 8192))
        val buffer = ByteArray(8192)
        while (output.size() <= limit) {
            // Example with limit 4: a 6-byte stream stops after 5 bytes and returns 4 with
            // truncated true; a 4-byte stream reads to EOF and returns truncated false.
            val read = input.read(buffer, 0, minOf(buffer.size, limit + 1 - output.size()))
            if (read < 0) {
                break
            }
            if (read != 0) {
                output.write(buffer, 0, read)
            }
        }
        val bytes = output.toByteArray()
        return BoundedBytes(bytes.take(limit).toByteArray(), bytes.size > limit)
    }

    // Replaces each char outside [A-Za-z0-9._-] with an underscore and keeps at most 160 chars.
    private fun safeFileName(value: String): String =
        value.replace(Regex("[^A-Za-z0-9._-]"), "_").take(160)

    // Produces 64 lowercase hex chars, which is the form loadState accepts.
    private fun sha256Hex(bytes: ByteArray): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    private fun sdkKey(key: String) = "sdk.$key"

    private fun skipKey(key: String) = "skip.$key"

    // The receiver is the destination; when atomic moves are unsupported, it falls back to a plain
    // replacing move.
    private fun File.moveReplacing(from: File) {
        try {
            Files.move(
                from.toPath(),
                toPath(),
                StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE,
            )
        } catch (_: AtomicMoveNotSupportedException) {
            Files.move(from.toPath(), toPath(), StandardCopyOption.REPLACE_EXISTING)
        }
    }

    // LOCK is shared by all instances in the process and the file lock covers other processes;
    // without the monitor, a second lock on the same file in this JVM would throw
    // OverlappingFileLockException.
    private fun <T> withFileLock(block: () -> T): T = synchronized(LOCK) {
        if (!stateDir.isDirectory && !stateDir.mkdirs()) {
            throw IllegalStateException("Cannot create diagnostic state directory")
        }
        RandomAccessFile(File(stateDir, "imports.lock"), "rw").use { file ->
            file.channel.use { channel ->
                channel.lock().use {
                    // Reloading first means changes to entries or cutoff that saveState did not
                    // persist are lost by the next call.
                    loadState()
                    return block()
                }
            }
        }
    }

    companion object {
        private const val ONE_DAY_MILLIS = 86_400_000L
        private const val DEFAULT_RETENTION_DAYS = 30
        private const val MAX_RETENTION_DAYS = 90
        /**
         * Limit for text decoded into a report; raw reads are capped at twice this.
         */
        private const val MAX_TEXT_BYTES = 512 * 1024
        private const val MAX_RAW_BYTES = 1024 * 1024
        private const val MAX_STATE_BYTES = 128 * 1024
        private const val MIN_FILE_AGE_MILLIS = 10_000L
        /**
         * Also bounds how many lines loadState reads.
         */
        private const val MAX_STATE_ENTRIES = 512
        private const val MAX_ATTACHMENT_COUNT = 4
        private const val MAX_ATTACHMENT_BYTES = 4L * 1024 * 1024
        private const val DEFAULT_MAX_ATTACHMENT_BYTES = MAX_ATTACHMENT_BYTES
        private const val MAX_SDK_FILES_PER_IMPORT = 128
        private const val MAX_SDK_REPORTS_PER_IMPORT = 16
        /**
         * Per-call budget of raw bytes read from backup files.
         */
        private const val MAX_SDK_SCAN_BYTES_PER_IMPORT = 8 * 1024 * 1024
        private val LOCK = Any()
    }
}

/*
 * Installs a route-book bundle from a ZIP archive and looks up installed bundles in a directory. A
 * bundle is the files "<id>.json" and "<id>.ro" plus a manifest holding the product id. install
 * checks its arguments, then extracts into a fresh temporary directory and validates both files.
 * It moves them to ".new" staging names, then to their final names, writes the manifest, and reads
 * the result back through findInstalledBundle.
 */
package im.xingzhe.lordevio.download

import com.google.gson.JsonParser
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipInputStream

object LordeVioArchiveInstaller {
    /**
     * Holds the trimmed product id, or nothing when none was given; findInstalledBundle treats a
     * missing manifest as no bundle installed.
     */
    const val MANIFEST_FILE_NAME = ".lordevio-bundle"

    // Limits on uncompressed size: all entries together, and each single entry.
    private const val MAX_TOTAL_BYTES = 128L * 1024L * 1024L
    private const val MAX_ENTRY_BYTES = 64L * 1024L * 1024L

    /**
     * Returns null unless the JSON parses to an object, the .ro file is non-empty and the manifest
     * exists. A null or blank requested productId matches any bundle.
     */
    fun findInstalledBundle(
        serverId: Long,
        targetDirectory: File,
        productId: String? = null
    ): LordeVioBundle? {
        val jsonFile = File(targetDirectory, "$serverId.json")
        val deviceRouteFile = File(targetDirectory, "$serverId.ro")
        if (!jsonFile.isValidJsonFile() || !deviceRouteFile.isNonEmptyFile()) return null

        val manifestFile = File(targetDirectory, MANIFEST_FILE_NAME)
        if (!manifestFile.isFile) return null

        val installedProductId = manifestFile.readText().trim().takeIf { it.isNotBlank() }
        val requestedProductId = productId?.trim()?.takeIf { it.isNotBlank() }
        // Comparison ignores case after trimming: manifest "ABC" matches a request of " abc ". A
        // blank manifest gives a null installedProductId, which never equals a non-null request.
        if (requestedProductId != null && !requestedProductId.equals(installedProductId, ignoreCase = true)) {
            return null
        }

        return LordeVioBundle(serverId, jsonFile, deviceRouteFile, installedProductId)
    }

    @Throws(IOException::class)
    fun install(
        serverId: Long,
        archiveFile: File,
        targetDirectory: File,
        productId: String? = null
    ): LordeVioBundle {
        if (serverId <= 0L) {
            throw IllegalArgumentException("Invalid route-book id: $serverId")
        }
        if (!archiveFile.isFile || archiveFile.length() <= 0L) {
            throw IllegalArgumentException("Route-book archive is empty")
        }
        if (!targetDirectory.exists() && !targetDirectory.mkdirs()) {
            throw IllegalStateException("Cannot create route-book directory: ${targetDirectory.absolutePath}")
        }

        val jsonName = "$serverId.json"
        val roName = "$serverId.ro"
        val expectedEntries = setOf(jsonName, roName)
        // mkdirs returns false if the directory already exists, so a name clash ends the call with
        // an exception rather than reusing old contents.
        val extractDirectory = File(targetDirectory, ".extracting-${System.nanoTime()}")
        if (!extractDirectory.mkdirs()) {
            throw IllegalStateException("Cannot create extraction directory")
        }

        val stagedJson = File(targetDirectory, "$jsonName.new")
        val stagedRo = File(targetDirectory, "$roName.new")
        val manifestFile = File(targetDirectory, MANIFEST_FILE_NAME)
        val stagedManifest = File(targetDirectory, "$MANIFEST_FILE_NAME.new")
        try {
            extractArchive(archiveFile, extractDirectory, expectedEntries)

            val extractedJson = File(extractDirectory, jsonName)
            val extractedRo = File(extractDirectory, roName)
            if (!extractedJson.isValidJsonFile()) {
                throw IllegalStateException("Archive contains an invalid $jsonName")
            }
            if (!extractedRo.isNonEmptyFile()) {
                throw IllegalStateException("Archive contains an invalid $roName")
            }

            // Clears staged files left by an earlier call before new ones are moved in.
            stagedJson.delete()
            stagedRo.delete()
            stagedManifest.delete()
            moveReplacing(extractedJson, stagedJson)
            moveReplacing(extractedRo, stagedRo)

            // The manifest is written last, so a bundle only counts as installed once both files are in place.
            manifestFile.delete()
            moveReplacing(stagedJson, File(targetDirectory, jsonName))
            moveReplacing(stagedRo, File(targetDirectory, roName))
            // A null or blank productId writes an empty manifest, which findInstalledBundle reads
            // back as a null product id.
            stagedManifest.writeText(productId?.trim().orEmpty())
            moveReplacing(stagedManifest, manifestFile)

            // The trimmed id just written is compared to the requested one, so a successful
            // install returns the same bundle that later lookups would find.
            return findInstalledBundle(serverId, targetDirectory, productId)
                ?: throw IOException("Installed route-book bundle failed validation")
        } finally {
            // Runs on success and failure alike; after a successful install the staged files have
            // already been moved, so these deletes find nothing.
            extractDirectory.deleteRecursively()
            stagedJson.delete()
            stagedRo.delete()
            stagedManifest.delete()
        }
    }

    /**
     * Accepts only flat entries whose names are exactly in expectedEntries, each exactly once.
     * Backslashes become slashes first, so "dir\\1.json" is rejected as a nested path.
     */
    private fun extractArchive(
        archiveFile: File,
        targetDirectory: File,
        expectedEntries: Set<String>
    ) {
        var totalBytes = 0L
        val seenEntries = mutableSetOf<String>()
        ZipInputStream(archiveFile.inputStream().buffered()).use { zipInput ->
            while (true) {
                val entry = zipInput.nextEntry ?: break
                val entryName = entry.name.replace('\\', '/')
                if (entry.isDirectory || entryName.contains('/') || entryName !in expectedEntries) {
                    throw IllegalStateException("Unexpected route-book archive entry: $entryName")
                }
                if (!seenEntries.add(entryName)) {
                    throw IllegalStateException("Duplicate route-book archive entry: $entryName")
                }

                File(targetDirectory, entryName).outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var entryBytes = 0L
                    while (true) {
                        val read = zipInput.read(buffer)
                        if (read < 0) break
                        entryBytes += read
                        totalBytes += read
                        // Limits count the bytes actually decompressed, not sizes declared in
                        // entry headers. Two 64 MiB entries total exactly 128 MiB and pass,
                        // because both checks use ">". One extra byte in either entry fails.
                        if (entryBytes > MAX_ENTRY_BYTES || totalBytes > MAX_TOTAL_BYTES) {
                            throw IllegalStateException("Route-book archive is too large")
                        }
                        output.write(buffer, 0, read)
                    }
                }
                zipInput.closeEntry()
            }
        }

        // Catches archives missing an expected entry; for example, one holding only "5.json" fails
        // here.
        if (seenEntries != expectedEntries) {
            throw IllegalStateException("Route-book archive entries do not match: ${expectedEntries.sorted()}")
        }
    }

    /**
     * Parse errors and non-object JSON such as an array both yield false.
     */
    private fun File.isValidJsonFile(): Boolean {
        if (!isFile || length() == 0L) return false
        return runCatching {
            reader().use { JsonParser.parseReader(it).isJsonObject }
        }.getOrDefault(false)
    }

    private fun File.isNonEmptyFile(): Boolean = isFile && length() > 0L

    /**
     * Falls back to a non-atomic replacing move when the filesystem cannot move atomically.
     */
    private fun moveReplacing(source: File, destination: File) {
        try {
            Files.move(
                source.toPath(),
                destination.toPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING
            )
        } catch (e: AtomicMoveNotSupportedException) {
            Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
        }
    }
}

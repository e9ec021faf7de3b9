/*
 * Reserves a new export zip named "xz-log-<label>-<yyMMdd-HHmm>.zip", with the time taken in the
 * given zone. Creating the file itself claims the name.
 */
package im.xingzhe.util.logging

import java.io.File
import java.io.IOException
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

internal object LogExportNaming {
    private val fileNameFormat = DateTimeFormatter.ofPattern("yyMMdd-HHmm", Locale.ROOT)

    @Throws(IOException::class)
    fun reserve(
        directory: File,
        label: String?,
        epochMillis: Long,
        zone: ZoneId = ZoneId.systemDefault(),
    ): File {
        val stamp = fileNameFormat.format(Instant.ofEpochMilli(epochMillis).atZone(zone))
        val base = "xz-log-${sanitizeSegment(label)}-$stamp"
        var candidate = File(directory, "$base.zip")
        var suffix = 2
        // createNewFile returns false when the file already exists, so clashes try "-2.zip", then
        // "-3.zip", and so on.
        while (!candidate.createNewFile()) {
            candidate = File(directory, "$base-$suffix.zip")
            suffix++
        }
        return candidate
    }

    private fun sanitizeSegment(value: String?): String {
        val trimmed = value?.trim().orEmpty()
        // A null or blank label becomes "guest". Otherwise " ride:1 " becomes "ride_1".
        if (trimmed.isEmpty()) return "guest"
        return trimmed.map { character ->
            when {
                character.isISOControl() -> '_'
                character in "/\\:*?\"<>|" -> '_'
                else -> character
            }
        }.joinToString("")
    }
}

package im.xingzhe.workout.detail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min

/**
 * Writes a JPEG at quality 80 whose long edge is at most 2048 px, then copies selected EXIF tags
 * from the source. Throws if the source cannot be decoded or encoded.
 */
@Throws(IOException::class)
fun compressPhoto(source: File, output: File): File {
    // This decodes only the dimensions, so no pixel memory is allocated. The require rejects files
    // that BitmapFactory cannot read.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(source.path, bounds)
    require(bounds.outWidth > 0 && bounds.outHeight > 0)
    // Largest power-of-two subsampling that still keeps the long edge at 2048 px or more
    var sample = 1
    // For example, a 6000 px long edge gives sample 2, because 6000/2 = 3000 ≥ 2048 but 6000/4 =
    // 1500 is not. The image decodes at 3000 px.
    while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 2048) sample *= 2

    val opaque: Bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().also {
        it.inSampleSize = sample
    }) ?: throw IllegalArgumentException("Required value was null.")

    var output_bmp: Bitmap = opaque
    try {
        // The scale is capped at 1, so smaller images are never enlarged. For example, 3000 px
        // gives 2048/3000 ≈ 0.68.
        val scale = min(1.0, 2048.0 / max(opaque.width, opaque.height))
        if (scale < 1.0) {
            // Keeps a very thin image from rounding to a zero width or height.
            val width = (opaque.width * scale).toInt().coerceAtLeast(1)
            val height = (opaque.height * scale).toInt().coerceAtLeast(1)
            output_bmp = Bitmap.createScaledBitmap(opaque, width, height, true)
        }
        output.outputStream().use {
            require(output_bmp.compress(Bitmap.CompressFormat.JPEG, 80, it))
        }
        // Carry the relevant EXIF tags over to the compressed copy
        val input = ExifInterface(source.path)
        val target = ExifInterface(output.path)
        arrayOf(ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME,
        ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
        ExifInterface.TAG_OFFSET_TIME_ORIGINAL, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
        ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_TIMESTAMP,
        ExifInterface.TAG_COLOR_SPACE).forEach { tag ->
            input.getAttribute(tag)?.let { target.setAttribute(tag, it) }
        }
        target.saveAttributes()
    } finally {
        // The identity check keeps a bitmap from being recycled twice when no scaled copy was
        // made.
        if (output_bmp !== opaque) output_bmp.recycle()
        opaque.recycle()
    }
    return output
}

// Parses an EXIF date/time into epoch seconds, or null if it is missing or malformed
private fun parseExifDate(value: String?, zone: TimeZone): Long? = try {
    // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
    // Non-lenient parsing rejects values such as month 13.
    SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).apply {
        timeZone = zone
        isLenient = false
    }.parse(value?.trim() ?: return null)!!.time / 1000
} catch (_: Throwable) { null }

@Throws(IOException::class)
fun readPhotoMetadata(file: File): PhotoMetadata {
    val exif = ExifInterface(file.path)
    // Tries the original capture time first, then the digitized time, then the file time.
    val raw = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
        ?: exif.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED)
        ?: exif.getAttribute(ExifInterface.TAG_DATETIME)
    // Only a "+HH:MM" or "-HH:MM" offset is accepted. TimeZone.getTimeZone silently falls back to
    // GMT for an ID it cannot parse.
    val offset = exif.getAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL)
        ?.takeIf { Regex("[+-]\\d{2}:\\d{2}").matches(it) }
    val date = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP)
    val time = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP)
    // Prefer the recorded offset, then the GPS timestamp (UTC), then the device time zone
    val takenAt = offset?.let { parseExifDate(raw, TimeZone.getTimeZone("GMT$it")) } ?: when {
        // The GPS date "yyyy:MM:dd" and time "HH:mm:ss" combine into the same pattern as the other
        // EXIF dates.
        date != null && time != null ->
            parseExifDate("$date $time", TimeZone.getTimeZone("UTC")) ?: parseExifDate(raw, TimeZone.getDefault())
        else -> parseExifDate(raw, TimeZone.getDefault())
    }
    // This is null when there is no GPS fix. Index 0 is latitude and index 1 is longitude.
    val gps = exif.latLong
    // A missing altitude comes back as the NaN default and becomes null.
    return PhotoMetadata(takenAt, gps?.get(0), gps?.get(1),
        exif.getAltitude(Double.NaN).takeIf { it.isFinite() })
}

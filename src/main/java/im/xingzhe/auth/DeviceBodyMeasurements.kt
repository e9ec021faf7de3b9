/*
 * Holds optional body measurements from a device and converts raw units into centimetres,
 * kilograms and a birthday. It writes only the present fields to a User or to a key-value map, and
 * changesFrom keeps just the fields that differ from an earlier reading.
 */
package im.xingzhe.auth

import im.xingzhe.model.database.User
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.roundToInt

internal data class DeviceBodyMeasurements(
    val heightCm: Int? = null,
    val weightKg: Double? = null,
    val birthday: LocalDate? = null
) {
    fun applyTo(user: User) {
        heightCm?.let(user::setHeight)
        weightKg?.let(user::setWeight)
        // Stored as epoch seconds at local midnight in the device's default zone.
        birthday?.let { user.setBirthday(it.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()) }
    }

    /**
     * A field equal to its earlier value becomes null, so applyTo and fields skip it.
     */
    fun changesFrom(before: DeviceBodyMeasurements) = DeviceBodyMeasurements(
        heightCm = heightCm.takeIf { it != before.heightCm },
        weightKg = weightKg.takeIf { it != before.weightKg },
        birthday = birthday.takeIf { it != before.birthday }
    )

    fun fields(): Map<String, Any> = buildMap {
        heightCm?.let { put("height", it) }
        weightKg?.let { put("weight", it) }
        birthday?.let { put("birthday", it.toString()) }
    }

    companion object {
        /** Legacy measurements give the weight in hundredths of a kilogram. */
        fun legacy(heightMm: Int?, weight: Int?) =
            modern(heightMm, weight?.times(100), null)

        /**
         * Converts millimetres and grams; the birthday packs the year in the high bits,
         * then a zero-based month and a zero-based day in one byte each.
         */
        fun modern(
            heightMm: Int?,
            weightGrams: Int?,
            birthdayPacked: Int?
        ) = DeviceBodyMeasurements(
            heightCm = heightMm?.takeIf { it > 0 }?.let { (it / 10.0).roundToInt() },
            weightKg = weightGrams?.takeIf { it > 0 }?.let { it / 1000.0 },
            birthday = birthdayPacked?.takeIf { it > 0 }?.let { packed ->
                runCatching {
                    // For example, (1990 shl 16) or (4 shl 8) or 14 gives 1990-05-15; an
                    // impossible date yields null instead of throwing.
                    LocalDate.of(packed ushr 16, ((packed ushr 8) and 0xff) + 1, (packed and 0xff) + 1)
                }.getOrNull()
            }
        )
    }
}

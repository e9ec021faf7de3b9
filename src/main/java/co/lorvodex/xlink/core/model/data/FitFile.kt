/*
 * Immutable pair of a workout structure name and a file path; both may be omitted at construction.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class FitFile @JvmOverloads constructor(
    @JvmField
    val workoutStructName: String = "",

    @JvmField
    val filePath: String = "",
)

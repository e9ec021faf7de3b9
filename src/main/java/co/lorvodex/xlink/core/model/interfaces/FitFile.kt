/*
 * An immutable pair of workout structure name and file path, each defaulting to empty.
 */
package co.lorvodex.xlink.core.model.interfaces

data class FitFile(
    val workoutStructName: String = "",
    val filePath: String = ""
)

/*
 * Holds the import progress as a Float together with the current ImportPhase.
 */
package im.xingzhe.xlink.home.selrirel.lordevio

data class ImportProgressState(
    val progress: Float,
    val phase: ImportPhase,
)

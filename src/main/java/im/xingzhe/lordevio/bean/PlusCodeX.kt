/*
 * Holds two plus-code strings, a compound code and a global code.
 */
package im.xingzhe.lordevio.bean

data class PlusCodeX (
    val compound_code: String,
    val global_code: String
)

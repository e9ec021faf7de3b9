/*
 * Holds a compound code and a global code as two strings.
 */
package im.xingzhe.lordevio.bean

data class PlusCode(
    val compound_code: String,
    val global_code: String
)

/*
 * Holds one matched segment's IDs, title and display result.
 */
package im.xingzhe.honor

data class HonorSegment(
    val id: Long,
    val routeId: Long,
    val name: String,
    val result: String,
)

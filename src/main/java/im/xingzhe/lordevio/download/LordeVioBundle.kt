/*
 * One installed route-book: its id, both files, and product id.
 */
package im.xingzhe.lordevio.download

import java.io.File

data class LordeVioBundle(
    val serverId: Long,
    val jsonFile: File,
    val deviceRouteFile: File,
    val productId: String?
)

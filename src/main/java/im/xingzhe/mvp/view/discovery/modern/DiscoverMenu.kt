/*
 * Holds one discovery menu entry; isNew defaults to true and newCount to zero.
 */
package im.xingzhe.mvp.view.discovery.modern

data class DiscoverMenu(
    val key: String,
    val id: Int,
    val type: Int,
    val name: String,
    val icon: String?,
    val url: String?,
    val badgeType: Int,
    val badgeName: String,
    val isNew: Boolean = true,
    val newCount: Int = 0
)

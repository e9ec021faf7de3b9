/*
 * Immutable value that groups the menu, top-item and banner lists into one configuration.
 */
package im.xingzhe.mvp.view.discovery.modern

data class DiscoverConfiguration(
    val menus: List<DiscoverMenu>,
    val top: List<DiscoverItem>,
    val banners: List<DiscoverBanner>
)

/*
 * Holds one loaded page of discover items, with the raw count and the next start offset.
 */
package im.xingzhe.mvp.view.discovery.modern

data class DiscoverPage(val items: List<DiscoverItem>, val rawCount: Int, val nextStart: Int)

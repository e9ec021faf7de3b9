/*
 * Holds one immutable snapshot of the discovery screen, combining parsed content with loading,
 * error and paging flags.
 */
package im.xingzhe.mvp.view.discovery.modern

/**
 * Every field has a default, so `DiscoverState()` is an empty, idle state.
 */
data class DiscoverState(
    val menus: List<DiscoverMenu> = emptyList(), val top: List<DiscoverItem> = emptyList(),
    val banners: List<DiscoverBanner> = emptyList(), val items: List<DiscoverItem> = emptyList(),
    val loading: Boolean = false, val refreshing: Boolean = false, val loadingMore: Boolean = false,
    val error: String? = null, val pageError: Boolean = false, val exhausted: Boolean = false,
    val loginRequired: Boolean = false, val topicLikes: Map<Long, DiscoverTopicLike> = emptyMap(),
    val collections: Map<Long, DiscoverCollectionState> = emptyMap(),
)

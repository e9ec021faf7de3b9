package im.xingzhe.xlink.home.selrirel.storage

import im.xingzhe.xlink.device.ability.XLinkFeature

/**
 * What the storage screens offer for one device model: whether it keeps workouts and route books,
 * and whether each list is read through the legacy command (the model has only the legacy
 * feature, not the current one).
 */
data class FeatureConfig(
    val supportsWorkouts: Boolean,
    val supportsRouteBooks: Boolean,
    val workoutsUseLegacy: Boolean,
    val routeBooksUseLegacy: Boolean,
) {
    companion object {
        /** A null feature set, an unknown model, offers neither list. */
        fun fromFeatures(features: Set<XLinkFeature>?): FeatureConfig {
            val source = features.orEmpty()
            val workouts = XLinkFeature.WORKOUT_LIST in source
            val workoutsLegacy = XLinkFeature.WORKOUT_LIST_LEGACY in source
            val routeBooks = XLinkFeature.ROUTE_BOOK_LIST in source
            val routeBooksLegacy = XLinkFeature.ROUTE_BOOK_LIST_LEGACY in source
            return FeatureConfig(
                supportsWorkouts = workouts || workoutsLegacy,
                supportsRouteBooks = routeBooks || routeBooksLegacy,
                workoutsUseLegacy = workoutsLegacy && !workouts,
                routeBooksUseLegacy = routeBooksLegacy && !routeBooks,
            )
        }
    }
}

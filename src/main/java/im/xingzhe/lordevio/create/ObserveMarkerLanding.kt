/*
 * Samples marker landing events once per second while the fragment is started, and passes each one
 * to the way point handler.
 */
package im.xingzhe.lordevio.create

import androidx.lifecycle.whenStarted
import im.xingzhe.lordevio.create.fragment.AMapLordeVioBuildMapFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.sample

suspend fun observeMarkerLanding(fragment: AMapLordeVioBuildMapFragment, activity: LordeVioBuildActivity) {
    fragment.lifecycle.whenStarted {
        fragment.onMarkerLandingStateFlow
            .sample(1000L)
            .filter { it.first != -1 }
            .collectLatest { pair ->
                handleWayPointChange(fragment, activity, pair)
            }
    }
}

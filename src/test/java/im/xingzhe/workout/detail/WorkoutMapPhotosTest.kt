/*
 * Binds two photos that lie only 0.0001 degrees of latitude apart, with clustering switched off by
 * the false flag, and checks that the map then holds one screen marker for each photo.
 */
package im.xingzhe.workout.detail

import android.app.Activity
import com.amap.api.maps.TextureMapView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkoutMapPhotosTest {

    @Test
    fun eachPhotoGetsAPinWithClusteringOff() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val map = TextureMapView(activity).map
        val photos = WorkoutMapPhotos(activity, map) {}
        photos.bind(listOf(
            WorkoutPhoto("1", 1L, "https://example.com/1.jpg", 30.0, 120.0),
            WorkoutPhoto("2", 2L, "https://example.com/2.jpg", 30.0001, 120.0),
        ), false)
        // Two markers means the close pair was not merged into a single pin.
        assertEquals(2, map.mapScreenMarkers.size)
    }
}

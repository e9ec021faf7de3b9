package im.xingzhe.workout.list

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A metric shows its value above its label; a value size of 18 sp or less is built too.
 */
@RunWith(RobolectricTestRunner::class)
class TrackListViewsTest {

    @Test
    fun smallMetricIsBuilt() {
        val metric = RuntimeEnvironment.getApplication().trackMetric("12", "km", valueSize = 16f)
        assertEquals("12", (metric.getChildAt(0) as TextView).text.toString())
    }
}

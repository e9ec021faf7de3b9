/*
 * Opens a photo banner with open(false) before its photo is decoded, then checks that the banner's
 * ImageView entry still holds the drawable returned by the last lambda. The test first writes a
 * real 8 by 8 PNG into the cache directory, so the loader has a file it can actually decode.
 */
package im.xingzhe.workout.detail

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WorkoutPhotoBannerTest {

    @Test
    fun entryKeepsTheMapIconWhenOpenedBeforeThePhotoLoads() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val photo = File(activity.cacheDir, "photo.png").apply {
            // Compressing at quality 100 writes a complete PNG that a background decode can finish
            // within the wait below.
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val container = FrameLayout(activity)
        val launcher = activity.activityResultRegistry.register("photo", ActivityResultContracts.StartActivityForResult()) {}
        val mapIcon = ColorDrawable()
        WorkoutPhotoBanner(activity, listOf(photo.path), container, launcher, 0) { mapIcon }.open(false)
        // The photo loads in the background; what shows is taken after a second.
        val end = System.currentTimeMillis() + 1_000
        // Each pass idles the main looper, so anything the background load posts back runs before
        // the drawable is checked.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Takes the first ImageView among the container's direct children; first throws if the
        // banner added none.
        val entry = (0 until container.childCount).map { container.getChildAt(it) }.first { it is ImageView } as ImageView
        // assertSame requires the exact instance the lambda returned, not just an equal drawable.
        assertSame(mapIcon, entry.drawable)
    }
}

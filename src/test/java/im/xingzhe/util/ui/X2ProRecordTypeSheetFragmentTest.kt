/*
 * Shows the sheet made by newInstance(true, null), then recreates the activity as a rotation
 * would. It finds the restored sheet by its tag and checks the drawable of the manual row's mark.
 * The main looper is drained after show and after recreate so the fragment transactions run.
 */
package im.xingzhe.util.ui

import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import im.xingzhe.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The belt's record mode sheet keeps showing manual mode when the system recreates it (rotation). */
@RunWith(RobolectricTestRunner::class)
class X2ProRecordTypeSheetFragmentTest {

    @Test
    fun recreatedSheetStillShowsManualMode() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        X2ProRecordTypeSheetFragment.newInstance(true, null).show(page.get().supportFragmentManager, "x2p")
        shadowOf(Looper.getMainLooper()).idle()

        page.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = page.get().supportFragmentManager.findFragmentByTag("x2p") as X2ProRecordTypeSheetFragment
        // The lookup follows a fixed child path: the root's first child holds the rows, and the
        // second row's second child is the mark. Any change to the sheet's layout breaks this
        // path.
        val rows = (sheet.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        val manualMark = (rows.getChildAt(1) as ViewGroup).getChildAt(1) as ImageView
        assertEquals(R.drawable.ic_bike_using_true, shadowOf(manualMark.drawable).createdFromResId)
    }
}

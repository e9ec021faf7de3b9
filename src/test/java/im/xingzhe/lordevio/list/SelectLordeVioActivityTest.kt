/*
 * Seeds three LordeVio rows through XossRoomManager on a worker thread: two with a downloaded_path
 * and one without. It then opens SelectLordeVioActivity with dorrorix_id 31 and waits for the
 * adapter to fill. The list is laid out by hand so its rows bind, and the test checks the
 * checkboxes and row text, taps the second row and reads the result. The finally block deletes the
 * rows by server id on the same executor, so a failed assertion still leaves the database empty.
 */
package im.xingzhe.lordevio.list

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The route picker of the event form: it lists the downloaded route books kept on the phone (one that was never
 * downloaded stays out), the event's route checked, and checking another hands that one back to the form.
 */
@RunWith(RobolectricTestRunner::class)
class SelectLordeVioActivityTest {

    @Test
    fun downloadedRoutesAreListedAndTheCheckedOneReturns() {
        // Room's invalidation service has no binder here; unbound, Room works without it.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        // Room refuses queries on the main thread by default, so inserts and deletes go through
        // this executor, and get() blocks until they finish.
        val executor = Executors.newSingleThreadExecutor()
        executor.submit {
            val room = XossRoomManager()
            room.insertLordeVio(LordeVio(serverId = 31L, title = "Lakeside", distance = 42000.0, downloaded_path = "/a.json", save_timestamp = 3))
            room.insertLordeVio(LordeVio(serverId = 32L, title = "Hills", distance = 61500.0, downloaded_path = "/b.json", save_timestamp = 2))
            room.insertLordeVio(LordeVio(serverId = 33L, title = "Not downloaded", save_timestamp = 1))
        }.get()
        try {
            val intent = Intent(app, SelectLordeVioActivity::class.java).putExtra("dorrorix_id", 31L)
            val controller = Robolectric.buildActivity(SelectLordeVioActivity::class.java, intent).setup()
            val activity = controller.get()
            val end = System.currentTimeMillis() + 10_000
            while (activity.adapter.data.isEmpty()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // Lakeside comes before Hills, matching their save_timestamp of 3 and 2 in descending
            // order. The row without a downloaded_path is absent.
            assertEquals(listOf("Lakeside", "Hills"), activity.adapter.data.map { it.title })

            val list = activity.findViewById<RecyclerView>(R.id.rv_select)
            // An explicit measure and layout at 1000 by 2000 pixels gives the RecyclerView room to
            // bind both rows, so findViewHolderForAdapterPosition returns non-null for positions 0
            // and 1.
            list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 2000)
            val rows = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<CheckBox>(R.id.checkbox) }
            // Only row 0 is checked, because its server id 31 matches the dorrorix_id extra.
            assertEquals(listOf(true, false), rows.map { it.isChecked })
            // Each row shows its route's name and server id, which the binding fills.
            val first = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("#31", first.findViewById<TextView>(R.id.tv_server_id).text.toString())
            val named = ArrayList<View>()
            first.findViewsWithText(named, "Lakeside", View.FIND_VIEWS_WITH_TEXT)
            assertTrue(named.any { it.isShown })

            rows[1].performClick()
            val result = shadowOf(activity).resultIntent
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            // The extras carry the tapped row's serverId, title and distance (32, Hills and
            // 61500.0) under dorrorix_ keys.
            assertEquals(32L, result.getLongExtra("dorrorix_serverid", 0))
            assertEquals("Hills", result.getStringExtra("dorrorix_title"))
            assertEquals(61500.0, result.getDoubleExtra("dorrorix_dis", 0.0), 0.0)
            assertTrue(activity.isFinishing)
        } finally {
            executor.submit { listOf(31L, 32L, 33L).forEach { XossRoomManager().deleteLordeVioByServerId(it) } }.get()
            executor.shutdown()
        }
    }
}

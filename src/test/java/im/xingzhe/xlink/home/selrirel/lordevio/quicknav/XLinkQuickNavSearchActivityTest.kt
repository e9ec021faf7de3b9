/*
 * Opens the quick navigation search activity with ProcessUtil shadowed and the preferences
 * refreshed. It runs the same search twice, clearing the field between rounds, and requires the
 * no-data view to show after each search, including the repeat.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import android.os.Looper
import android.view.View
import android.widget.TextView
import im.xingzhe.R
import im.xingzhe.manager.AppPreferences
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.ShadowProcessUtil

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class XLinkQuickNavSearchActivityTest {

    @Test
    fun searchThatFindsNothingSaysSoEachTime() {
        AppPreferences.refresh()
        val page = Robolectric.buildActivity(XLinkQuickNavSearchActivity::class.java).setup().get()
        val field = page.findViewById<TextView>(R.id.et_search)
        val empty = page.findViewById<View>(R.id.ll_no_data)
        // the first search, and the same search again after clearing the field, find nothing (no maps here)
        for (round in 0 until 2) {
            field.text = "nowhere"
            page.findViewById<View>(R.id.txt_search).performClick()
            // Polls up to 200 times, 25 ms apart, which is about five seconds, because the result
            // is not shown at once.
            for (i in 0 until 200) { shadowOf(Looper.getMainLooper()).idle(); if (empty.isShown) break; Thread.sleep(25) }
            assertTrue(empty.isShown)
            // Clearing the field lets the second round type the same word again.
            page.findViewById<View>(R.id.img_delete_key_word).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

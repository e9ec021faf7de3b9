/*
 * Styles the custom tab views set up by LordeVioListFragment. Selected or reselected tabs show
 * their tv_top_item text bold at 20sp, and unselected tabs show it at 18sp. Tabs lacking a custom
 * view or that TextView are left as they are.
 */
package im.xingzhe.lordevio.list.fragment

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import im.xingzhe.R

/**
 *
 *  线路顶部tablayout文字改变监听
 */
internal class TabTypefaceListener : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {
        val text = tab?.customView?.findViewById<TextView>(R.id.tv_top_item)
        text?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        text?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val text = tab?.customView?.findViewById<TextView>(R.id.tv_top_item)
        text?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        text?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val text = tab?.customView?.findViewById<TextView>(R.id.tv_top_item)
        text?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Only the text size differs from the selected state; the typeface stays bold.
        text?.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f)
    }
}

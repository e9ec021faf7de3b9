/*
 * Pads the bottom of scrolling content inside a main tab so it can scroll clear of a bottom
 * navigation inset. apply gives up if the tree holds the discover list or if any ancestor already
 * scrolls. Otherwise it walks the tree depth-first: a fab menu gets the raw inset, the first
 * scrollable on each branch gets its stored original padding plus 12dp plus the inset, and other
 * groups are descended.
 */
package im.xingzhe.mvp.view.widget

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import im.xingzhe.R

import kotlin.math.roundToInt

object MainTabContentInsets {
    @JvmStatic
    fun apply(root: View, inset: Int) {
        if (root.findViewById<View>(R.id.discover_list) != null) return
        // Content already inside a scrolling parent is padded there.
        var parent = root.parent
        while (parent is View) {
            if (isScrollable(parent)) return
            parent = parent.parent
        }
        // Negative insets are clamped to zero; with density 2.75 and inset 100 the extra padding
        // is round(33) + 100 = 133 px.
        applyBottomInset(root, inset.coerceAtLeast(0), (12 * root.resources.displayMetrics.density).roundToInt() + inset.coerceAtLeast(0))
    }

    private fun applyBottomInset(view: View, inset: Int, extraPadding: Int) {
        if (view.id == R.id.discover_list) return
        if (view is ExpressiveFabMenuView) {
            view.setBottomNavigationInset(inset)
            return
        }
        if (isScrollable(view)) {
            // The original bottom padding is kept in a tag so repeated calls do not stack up.
            val original = view.getTag(R.id.main_tab_original_bottom_padding) as? Int
                ?: view.paddingBottom.also {
                    view.setTag(R.id.main_tab_original_bottom_padding, it)
                }
            // Because the target is built from the stored original, calling again with a new inset
            // replaces the old padding instead of adding to it.
            val target = original + extraPadding
            if (view.paddingBottom != target) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, target)
            }
            (view as ViewGroup).clipToPadding = false
            // Stopping here means scrollables nested inside a scrollable are not padded a second
            // time.
            return
        }
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                applyBottomInset(view.getChildAt(index), inset, extraPadding)
            }
        }
    }

    private fun isScrollable(view: View): Boolean =
        view is ScrollView || view is NestedScrollView || view is RecyclerView
}

/*
 * Draws a horizontal row of overlapping badge icons, one per distinct non-zero badge resolved from
 * category strings. Each call replaces any earlier row.
 */
package im.xingzhe.util.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import im.xingzhe.App
import im.xingzhe.map.util.MapIconHelper
import im.xingzhe.util.DensityUtils

class DistinctClimbIconsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
): LinearLayout (context, attrs, defStyle){

    fun setUpCategories(categories: List<String>, iconSize:Float) {
        removeAllViews()
        val pro = App.getContext().isPro
        categories.map {
            MapIconHelper.badge(it, false, pro)
        }.filterNot {
            // Zero means no badge; distinct() shows a badge only once even if several categories
            // map to it.
            it == 0
        }.distinct().forEachIndexed { index, it ->
            with(ImageView(context)) {
                layoutParams = LinearLayout.LayoutParams(DensityUtils.dp2px(iconSize), DensityUtils.dp2px(iconSize)).apply {
                    if(index > 0){
                        // Every icon after the first shifts 3 dp left to overlap its neighbour.
                        marginStart = DensityUtils.dp2px(-3f)
                    }
                }
                addView(this)
                // Z falls with index, e.g. 3 categories give 3, 2, 1, so earlier icons draw on
                // top.
                z = (categories.size - index).toFloat()
                Glide.with(context).load(it).into(this)
            }
        }
    }
}

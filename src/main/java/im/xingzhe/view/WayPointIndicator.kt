/*
 * A text view styled as a waypoint marker, whose look comes almost entirely from its background
 * drawable. Setting number, setEnd and the setup methods each replace the background, so the
 * latest call decides what is shown. The setup methods choose a drawable from the point's
 * position: zero or less is the start point, and otherwise flags pick between end, enabled and
 * disabled variants. The setUp overloads always clear the text, while setUpStatic clears it only
 * for the start point.
 */
package im.xingzhe.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import im.xingzhe.R
import im.xingzhe.util.DensityUtils

@SuppressLint("NewApi")
class WayPointIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context, attrs, defStyle) {

    var number: Int = 0
        set(value) {
            field = value
            // Delegates to a setUp overload with every other argument left at its default.
            setUp(value)
        }


    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)

        setTextColor(context.resources.getColor(R.color.global_yellow_color))
        setBackgroundResource(R.drawable.ic_waypoint_start)
        // Gives a default size of 32 by 46 dp, which setSize or a parent's layout params can
        // replace.
        setLayoutParams(ViewGroup.LayoutParams(DensityUtils.dp2px(32f), DensityUtils.dp2px(46f)))
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, DensityUtils.dp2px(2f), 0, 0)
    }

    fun setEnd() {
        text = ""
        setBackgroundResource(R.drawable.ic_waypoint_end_small)
    }

    /**
     * Plain ViewGroup.LayoutParams carry no margins, so any margins set earlier are replaced too.
     */
    fun setSize(width: Float, height: Float) {
        layoutParams = ViewGroup.LayoutParams(DensityUtils.dp2px(width), DensityUtils.dp2px(height))
    }

    /**
     * isActive picks 12 sp text and small start drawables, otherwise 18 sp and large ones. flag
     * picks the "up" variants. For a number above zero, isActive only changes text size. Text
     * color is reset first, so a grey left by an earlier disabled call does not linger. Example:
     * setUp(3, isUp = false) gives color_eb text and the indicator_unenable drawable.
     */
    @SuppressLint("NewApi")
    fun setUp(numbers: Int, flag: Boolean = false, isUp: Boolean = true, isActive: Boolean = true) {
        if(isActive) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f)
        }

        setTextColor(context.getColor(R.color.global_yellow_color));
        when {
            numbers <= 0 -> {
                setText("")
                if (flag) {
                    if (isActive) {
                        setBackgroundResource(R.drawable.ic_waypoint_start_up_small)
                    } else {
                        setBackgroundResource(R.drawable.ic_waypoint_start_up)
                    }
                } else {
                    if (isActive) {
                        setBackgroundResource(R.drawable.ic_waypoint_start_small)
                    } else {
                        setBackgroundResource(R.drawable.ic_waypoint_start)
                    }
                }
            }
            else -> {
                setText("")
                if (flag) {
                    setBackgroundResource(R.drawable.ic_waypoint_indicator_up)
                } else {
                    if (isUp) {
                        setBackgroundResource(R.drawable.ic_waypoint_indicator)
                    } else {
                        setTextColor(context.getColor(R.color.color_eb))
                        setBackgroundResource(R.drawable.ic_waypoint_indicator_unenable)
                    }
                }
            }
        }
    }

    /**
     * The id <= 0 branch is checked first, so a single-point route with id 0 shows the start
     * drawable, not the end one. Text color is not reset here.
     */
    @SuppressLint("NewApi")
    fun setUpStatic(id: Int, totalSize: Int, flag: Boolean) {
        when {
            id <= 0 -> {
                setText("")
                setBackgroundResource(R.drawable.ic_waypoint_start_small)
            }
            id == totalSize - 1 -> setBackgroundResource(R.drawable.ic_waypoint_end_small)
            else -> {
                if (flag) {
                    setBackgroundResource(R.drawable.ic_waypoint_indicator_small)
                } else {
                    setBackgroundResource(R.drawable.ic_waypoint_static_unenable_small)
                }
            }
        }
    }

    /**
     * preview picks the small drawables. init picks the "up" variants, and for a number of zero
     * or less it shows start_up regardless of preview.
     */
    fun setUp(wayPointNum: Int, last: Boolean = false, init: Boolean = false, visible: Boolean = true, preview: Boolean = true) {
        // Reset so a color set by another method does not carry over.
        setTextColor(context.getColor(R.color.global_yellow_color));
        when {
            wayPointNum <= 0 -> {
                setText("")
                if (init) {
                    setBackgroundResource(R.drawable.ic_waypoint_start_up)
                } else {
                    if (preview) {
                        setBackgroundResource(R.drawable.ic_waypoint_start_small)
                    } else {
                        setBackgroundResource(R.drawable.ic_waypoint_start)
                    }
                }
            }
            else -> {
                setText("")
                // For points above zero, init uses the "up" drawables, choosing end, enabled or
                // disabled by last and visible.
                if (init) {
                    if (last) {
                        setBackgroundResource(R.drawable.ic_waypoint_end_indicator_up)
                    } else {
                        if(visible) {
                            setBackgroundResource(R.drawable.ic_waypoint_indicator_up)
                        } else {
                            setBackgroundResource(R.drawable.ic_waypoint_static_unenable_up)
                        }
                    }

                } else {
                    // When not at the end, last shows an end marker in place of the indicator.
                    if (last) {
                        // For example, setUp(2, last = true, preview = false) shows
                        // ic_waypoint_end_indicator.
                        if (preview) {
                            setBackgroundResource(R.drawable.ic_waypoint_end_small)
                        } else {
                            setBackgroundResource(R.drawable.ic_waypoint_end_indicator)
                        }
                    } else {
                        if (visible) {
                            if (preview) {
                                setBackgroundResource(R.drawable.ic_waypoint_indicator_small)
                            } else {
                                setBackgroundResource(R.drawable.ic_waypoint_indicator)
                            }
                        } else {
                            if (preview) {
                                setBackgroundResource(R.drawable.ic_waypoint_static_unenable_small)
                            } else {
                                setBackgroundResource(R.drawable.ic_waypoint_static_unenable)
                            }
                        }
                    }
                }
            }
        }
    }
}

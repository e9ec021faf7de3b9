/* Stand-in for EasyFloat's display helper (com.lzf.easyfloat): dp and px conversions. */
package com.lzf.easyfloat.utils

import android.content.Context

object DisplayUtils {

    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun px2dp(context: Context, pxValue: Float): Int =
        (pxValue / context.resources.displayMetrics.density + 0.5f).toInt()
}

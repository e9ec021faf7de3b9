/*
 * Nullable attribute readers that yield null instead of a default value or an exception.
 */
package im.xingzhe.lib.kt

import android.content.res.TypedArray
import android.graphics.drawable.Drawable

inline fun TypedArray.getColorOrNull(id: Int): Int? {
    // hasValue gates the read, so the 0 default is never returned for a missing attribute.
    return if (hasValue(id)) {
        getColor(id, 0)
    } else null
}

/**
 * getDrawable 抛出异常时返回 null
 */
inline fun TypedArray.getDrawableOrNull(id: Int): Drawable? {
    return try {
        getDrawable(id)
    } catch (e: Exception) {
        null
    }
}

package im.xingzhe.mvp.view.discovery.modern

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import im.xingzhe.R

import java.net.URI
import java.util.Locale

import kotlin.math.roundToInt

private fun isTrueString(value: String?): Boolean {
    // Case-insensitive match on "1" or "true". Null and anything else give false.
    return value?.lowercase(Locale.ROOT) in listOf("1", "true")
}

private fun firstNonBlankText(q: DiscoverItem, vararg keys: String): String? {
    for (key in keys) {
        val value = q.text(key).trim()
        // Literal "null", "NaN" and infinity strings count as missing, just like blank text.
        if (value.isEmpty() || value in listOf("null", "NaN", "Infinity", "-Infinity")) {
            continue
        }
        return value
    }
    return null
}

private fun sanitizeHttpUrl(raw: String?): String? {
    if (raw == null) return null
    val value = raw.trim()
    if (value.isEmpty()) return null
    // Protocol-relative URLs are treated as HTTPS
    val absolute = if (value.startsWith("//")) "https:$value" else value
    val uri = runCatching { URI(absolute) }.getOrNull() ?: return null
    // Only http(s) URLs with a host are accepted
    val scheme = uri.scheme?.lowercase(Locale.ROOT)
    return if (scheme !in listOf("https", "http")) {
        null
    } else {
        val host = uri.host
        // Returns the https-prefixed form for protocol-relative input, not the raw string.
        if (host.isNullOrEmpty()) null else absolute
    }
}

/**
 * Returns null when either size is zero or negative. Otherwise the ratio is clamped to 0.5..1.4,
 * so base 100 with target 200 gives 1.4, and target 30 gives 0.5.
 */
private fun computeScaleRatio(base: Int, target: Int): Float? {
    if (base <= 0 || target <= 0) {
        return null
    }
    val scale = target.toDouble() / base.toDouble()
    return scale.coerceIn(0.5, 1.4).toFloat()
}

/**
 * For example, 4dp at density 2.75 gives 11px.
 */
fun Context.discoverDp(value: Int): Int {
    return (value * resources.displayMetrics.density).roundToInt()
}

private fun View.viewDp(value: Int): Int {
    return context.discoverDp(value)
}

fun discoverBackground(color: Int, radius: Float): GradientDrawable {
    return GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }
}

private fun Context.createRowLayout(): LinearLayout {
    return LinearLayout(this).apply {
        gravity = Gravity.CENTER_VERTICAL
    }
}

@Suppress("SameParameterValue")
private fun Context.createTextView(
    text: String,
    sizeSp: Int,
    color: Int = ThemeColors.textSecondary,
    medium: Boolean = false
): TextView {
    return TextView(this).apply {
        this.text = text
        textSize = sizeSp.toFloat()
        setTextColor(color)
        includeFontPadding = false
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
        if (medium) {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
    }
}

private fun Context.createTagView(
    text: String,
    textColor: Int = ThemeColors.brand,
    backgroundColor: Int = 0xFFEAF7FC.toInt()
): TextView {
    return createTextView(text, 12, textColor, false).apply {
        setPadding(discoverDp(4), discoverDp(3), discoverDp(4), discoverDp(3))
        background = discoverBackground(backgroundColor, discoverDp(4).toFloat())
    }
}

private fun LinearLayout.addViewWithMargin(view: View, topDp: Int) {
    addView(
        view,
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = context.discoverDp(topDp)
        }
    )
}

private fun LinearLayout.addTextRow(text: String) {
    // Blank text adds no row and no margin.
    if (text.isBlank()) return
    val view = context.createTextView(text, 12, ThemeColors.textSecondary, false)
    view.maxLines = 2
    addViewWithMargin(view, 6)
}

private fun ImageView.loadImage(url: String?, widthPx: Int, heightPx: Int, circle: Boolean) {
    // Clears any pending load on this view first, so an earlier request cannot finish into a
    // reused view.
    Glide.with(context.applicationContext).clear(this)
    setImageDrawable(null)
    if (circle) {
        // A radius of half the width makes the grey backdrop round, and clipToOutline clips the
        // image to it.
        background = discoverBackground(0xFFEEEEEE.toInt(), widthPx / 2f)
        clipToOutline = true
    }
    val request = Glide.with(this)
        .load(url)
        .disallowHardwareConfig()
        .override(widthPx.coerceAtLeast(1), heightPx.coerceAtLeast(1))
        .placeholder(ColorDrawable(0xFFEEEEEE.toInt()))
        .error(ColorDrawable(0xFFEEEEEE.toInt()))
    when {
        circle -> request.circleCrop().into(this)
        // A FIT_CENTER set on the view is honoured, and every other scale type is center-cropped.
        scaleType == ImageView.ScaleType.FIT_CENTER -> request.fitCenter().into(this)
        else -> request.centerCrop().into(this)
    }
}

/**
 * Walks the whole subtree depth-first. Sized image views clear through their own method.
 */
private fun clearImagesRecursively(view: View) {
    when (view) {
        is DiscoverSizedImageView -> view.clearImage()
        is ImageView -> {
            Glide.with(view.context.applicationContext).clear(view)
            view.setImageDrawable(null)
        }
    }
    if (view is ViewGroup) {
        for (index in 0 until view.childCount) {
            clearImagesRecursively(view.getChildAt(index))
        }
    }
}

private fun parseFirstNumber(q: DiscoverItem, vararg keys: String): Double? {
    for (key in keys) {
        val value = q.text(key).toDoubleOrNull()
        if (value != null && value.isFinite()) {
            return value
        }
    }
    return null
}

private fun formatDistance(
    q: DiscoverItem,
    keys: Array<String>,
    factor: Double = 1.0,
    allowNegative: Boolean = false,
    unit: String
): String? {
    val raw = parseFirstNumber(q, *keys) ?: return null
    if (!allowNegative && raw < 0.0) return null
    // With factor 1000 and unit "km", a raw 12345 gives "12.3km", using the default locale's
    // decimal separator. With unit "m" the value is rounded, so 123.6 gives "124m".
    val value = raw / factor
    val text = if (unit == "m") {
        value.roundToInt().toString()
    } else {
        String.format(Locale.getDefault(), "%.1f", value)
    }
    return "$text$unit"
}

/**
 * Any unknown type number falls back to the collection label.
 */
private fun typeLabelRes(type: Int): Int {
    return when (type) {
        0 -> R.string.discover_type_topic
        1 -> R.string.discover_type_reply
        2 -> R.string.discover_type_route
        3 -> R.string.discover_type_news
        4 -> R.string.discover_type_promotion
        5 -> R.string.discover_type_segment
        6 -> R.string.discover_type_event
        7 -> R.string.discover_type_club
        8 -> R.string.discover_type_activity
        9 -> R.string.discover_type_coupon
        else -> R.string.discover_type_collection
    }
}

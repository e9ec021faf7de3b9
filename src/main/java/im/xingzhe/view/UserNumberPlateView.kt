/*
 * Draws a label centered inside a plate image, which is a downloaded bitmap skin or a bundled
 * default drawable. bind stores the label and color, then starts or cancels a Glide load.
 * Completed loads, cleared loads, size changes and bind all funnel into updatePlacement. It caches
 * the artwork rect, an inner text window and a text scale. onDraw paints only from those cached
 * values. The target field identifies the single live load, so callbacks from a replaced load are
 * ignored.
 */
package im.xingzhe.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import im.xingzhe.R

class UserNumberPlateView @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null
) : View(context, set) {

    private val defaultPlate: Drawable = checkNotNull(
        AppCompatResources.getDrawable(context, R.drawable.ic_plate_number_default)
    ).mutate()

    private val numberFont = ResourcesCompat.getFont(context, R.font.bebasneue_regular)
    private val placeholderFont = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    /**
     * Text size stays fixed at REFERENCE_FONT_SIZE. Glyphs are measured at that size, and onDraw
     * scales the canvas by textScale instead.
     */
    private val textPaint = Paint(Paint.SUBPIXEL_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG).apply {
        textSize = REFERENCE_FONT_SIZE
    }

    private val imagePaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val artwork = RectF()
    private val window = RectF()
    private val glyphs = Rect()

    private var label = ""
    /**
     * True only for a non-blank bound value. It selects the number font and the larger size ratio,
     * and a skin is loaded only when it is true.
     */
    private var hasNumber = false
    private var skinUrl: String? = null
    private var skin: Bitmap? = null
    private var requests: RequestManager? = null
    private var target: CustomViewTarget<UserNumberPlateView, Bitmap>? = null
    private var skinColor = DEFAULT_COLOR
    /**
     * Zero means onDraw draws nothing.
     */
    private var textScale = 0f

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    /**
     * A blank or null value falls back to fallback: "  " with fallback "N/A" gives hasNumber false
     * and label "N/A". If both are empty, the view is hidden.
     */
    @JvmOverloads
    fun bind(value: String?, skin: String?, color: String?, fallback: CharSequence? = null) {
        val trimmed = value?.trim().orEmpty()
        hasNumber = trimmed.isNotEmpty()
        label = trimmed.ifEmpty { fallback?.toString().orEmpty() }
        contentDescription = label.takeIf(String::isNotEmpty)
        visibility = if (label.isEmpty()) GONE else VISIBLE
        skinColor = parseColor(color)
        val path = skin?.trim()
            ?.takeIf { hasNumber && it.isNotEmpty() }
            ?.let { url -> if (url.startsWith("//")) "https:$url" else url }

        // An unchanged URL keeps the current bitmap or pending load, so rebinding the same skin
        // does not flash the default plate.
        if (skinUrl != path) {
            skinUrl = path
            val previous = target
            // Nulled before clearing, so the old target's onResourceCleared fails its identity
            // check and leaves the new state alone.
            target = null
            if (previous != null) {
                requests?.clear(previous)
            }
            this.skin = null
            if (path != null) {
                loadSkin(path)
            }
        }

        updatePlacement()
    }

    private fun loadSkin(path: String) {
        val manager = Glide.with(this).also { requests = it }
        val next = object : CustomViewTarget<UserNumberPlateView, Bitmap>(this) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (target !== this) return
                skin = resource
                updatePlacement()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // A failed load is handled like a cleared one, so the default plate is shown.
                onResourceCleared(null)
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                if (target !== this) return
                skin = null
                updatePlacement()
            }
        }.clearOnDetach()
        target = next
        manager.asBitmap()
            .load(path)
            .disallowHardwareConfig()
            .dontTransform()
            .into(next)
    }

    private fun updatePlacement() {
        if (width == 0 || height == 0 || label.isEmpty()) {
            textScale = 0f
            invalidate()
            return
        }

        val natural = skin
        val artworkWidth = natural?.width ?: defaultPlate.intrinsicWidth
        val artworkHeight = natural?.height ?: defaultPlate.intrinsicHeight
        // Fits the artwork inside the view and centers it: a 300x100 view with 150x100 artwork
        // gives scale min(2, 1) = 1, left 75 and top 0.
        val scale = minOf(width / artworkWidth.toFloat(), height / artworkHeight.toFloat())
        val actualWidth = artworkWidth * scale
        val actualHeight = artworkHeight * scale
        val artworkLeft = (width - actualWidth) / 2f
        val artworkTop = (height - actualHeight) / 2f
        artwork.set(artworkLeft, artworkTop, artworkLeft + actualWidth, artworkTop + actualHeight)

        if (skin != null) {
            window.set(
                artworkLeft + actualWidth * 7f / 30f,
                artworkTop + actualHeight / 3f,
                artworkLeft + actualWidth * 23f / 30f,
                artworkTop + actualHeight,
            )
        } else {
            window.set(
                artworkLeft + actualWidth * 13f / 64f,
                artworkTop + actualHeight * 14f / 40f,
                artworkLeft + actualWidth * 55f / 64f,
                artworkTop + actualHeight * 34f / 40f,
            )
        }

        textPaint.typeface = if (hasNumber) numberFont else placeholderFont
        textPaint.color = if (skin != null) skinColor else DEFAULT_COLOR
        textPaint.getTextBounds(label, 0, label.length, glyphs)
        // A number in 100 px of artwork height gives a preferred ratio of 0.63. An 80 px window
        // with 200 px glyphs gives widthFit 0.384, and the smallest ratio wins. coerceAtLeast(1)
        // avoids dividing by zero for empty glyph bounds.
        val preferredSize = actualHeight * if (hasNumber) 0.63f else 0.35f
        val widthFit = window.width() * 0.96f / glyphs.width().coerceAtLeast(1)
        val heightFit = window.height() * 0.88f / glyphs.height().coerceAtLeast(1)
        textScale = minOf(preferredSize / REFERENCE_FONT_SIZE, widthFit, heightFit)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePlacement()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (textScale == 0f) return

        val image = skin
        if (image == null) {
            // The drawable keeps its intrinsic bounds while the canvas scale stretches it over the
            // artwork rect. The save count then undoes the transform.
            val count = canvas.save()
            canvas.translate(artwork.left, artwork.top)
            canvas.scale(
                artwork.width() / defaultPlate.intrinsicWidth,
                artwork.height() / defaultPlate.intrinsicHeight,
            )
            defaultPlate.setBounds(0, 0, defaultPlate.intrinsicWidth, defaultPlate.intrinsicHeight)
            defaultPlate.draw(canvas)
            canvas.restoreToCount(count)
        } else {
            canvas.drawBitmap(image, null, artwork, imagePaint)
        }

        val count = canvas.save()
        canvas.translate(window.centerX(), window.centerY())
        canvas.scale(textScale, textScale)
        // Glyph bounds are relative to the baseline origin, so the negated glyph center puts the
        // visible text's center on the window center.
        canvas.drawText(label, -glyphs.exactCenterX(), -glyphs.exactCenterY(), textPaint)
        canvas.restoreToCount(count)
    }

    private companion object {
        const val DEFAULT_COLOR = -0xE76525
        const val REFERENCE_FONT_SIZE = 100f

        fun parseColor(value: String?): Int {
            // Strips up to two leading '#' and an optional 0x, so "##ff8800" and "0xFF8800" both
            // parse. Null input, or input Color.parseColor rejects, yields DEFAULT_COLOR.
            val tail = value?.trim()?.removePrefix("#")?.removePrefix("#") ?: return DEFAULT_COLOR
            val hex = if (tail.startsWith("0x", ignoreCase = true)) tail.substring(2) else tail
            return runCatching {
                Color.parseColor("#$hex")
            }.getOrDefault(DEFAULT_COLOR)
        }
    }
}

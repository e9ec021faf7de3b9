/*
 * A blur view for a top scroll edge that samples the given source view and fades out toward its
 * bottom edge. setProgress maps strength to alpha and visibility, onSizeChanged rebuilds the
 * gradient mask for the new height, and drawBlurredBitmap applies that mask to each drawn frame.
 */
package im.xingzhe.mvp.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.view.View

import com.github.mmin18.widget.RealtimeBlurView

import kotlin.math.max
import kotlin.math.roundToInt

class TopScrollEdgeBlur(
  context: Context,
  private val source: View,
  private val fadeHeightPx: Int? = null
) : RealtimeBlurView(context, null) {
  private val mask = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
  }
  private var strength = 0f

  init {
    setDownsampleFactor(8f)
    setBlurRadius((20 * resources.displayMetrics.density).roundToInt().toFloat())
    setOverlayColor(0xF2FFFFFF.toInt())
    alpha = 0f
    visibility = INVISIBLE
    importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
  }

  // Draws the blur into a layer and fades it out towards the bottom edge with the mask.
  override fun drawBlurredBitmap(canvas: Canvas, blurredBitmap: Bitmap?, overlayColor: Int) {
    // The layer limits the DST_IN mask to the blur alone, leaving whatever lies beneath untouched.
    val save = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
    super.drawBlurredBitmap(canvas, blurredBitmap, overlayColor)
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), mask)
    canvas.restoreToCount(save)
  }

  /**
   * Blur content is taken from source rather than the window's decor view.
   */
  override fun getActivityDecorView(): View = source

  override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(width, height, oldw, oldh)
    // Opaque from the top down to solidStop: fadeHeightPx 60 at height 200 gives 0.7, fading the
    // bottom 60 px; without it the lower 55% fades. max(height, 1) avoids dividing by zero.
    val solidStop = fadeHeightPx?.let {
      (1f - it.toFloat() / max(height, 1)).coerceIn(0f, 1f)
    } ?: 0.45f
    mask.shader = LinearGradient(
      0f, 0f, 0f, max(height, 1).toFloat(),
      intArrayOf(0xFF000000.toInt(), 0xFF000000.toInt(), 0x00000000),
      floatArrayOf(0f, solidStop, 1f),
      Shader.TileMode.CLAMP
    )
  }

  fun setProgress(progress: Float) {
    val next = progress.coerceIn(0f, 1f)
    if (strength == next) return
    strength = next
    // Ease-out curve: progress 0.5 gives alpha 0.75, and 1 gives 1.
    alpha = next * (2f - next)
    visibility = if (next == 0f) INVISIBLE else VISIBLE
  }
}

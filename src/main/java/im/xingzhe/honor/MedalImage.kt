package im.xingzhe.honor

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs
import kotlin.math.sin

/**
 * Medal artwork with a foil highlight clipped to the image by `SRC_ATOP`; the foil shifts with [lean],
 * or sweeps across once while [flash] runs.
 */
internal class MedalImage(context: Context) : AppCompatImageView(context) {
  private val foil = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP) }
  private val foilTransform = Matrix()

  /** Horizontal tilt; the foil shifts with it. */
  var lean = 0f
    set(value) {
      field = value
      invalidate()
    }

  /** Progress of the one-off foil sweep; while positive it overrides [lean]. */
  var flash = 0f
    set(value) {
      field = value
      invalidate()
    }

  override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(width, height, oldw, oldh)
    // No gradient until laid out; redrawing falls back to the plain image meanwhile.
    if (width <= 0) return
    foil.shader = LinearGradient(
      0f,
      0f,
      width * 0.45f,
      width * 0.16f,
      intArrayOf(0x00fff6d9, 0x99ffdc83.toInt(), 0xffffffff.toInt(), 0x99ffdc83.toInt(), 0x00fff6d9),
      floatArrayOf(0f, 0.41f, 0.5f, 0.59f, 1f),
      Shader.TileMode.CLAMP,
    )
  }

  override fun onDraw(canvas: Canvas) {
    // Skips the layer when the tilt is negligible and no sweep runs, or before a size has produced
    // a shader.
    if ((abs(lean) < 0.01f && flash == 0f) || foil.shader == null) return super.onDraw(canvas)
    // An offscreen layer makes SRC_ATOP clip against the medal image alone, not against whatever
    // lies behind the view.
    val save = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
    super.onDraw(canvas)
    // Sweep offset runs from -0.55 to 1.2 widths as flash goes 0 to 1; lean 0 gives 0.25 and lean
    // 1 gives 0.68.
    foilTransform.setTranslate(width * if (flash > 0f) flash * 1.75f - 0.55f else 0.25f + lean * 0.43f, 0f)
    foil.shader.setLocalMatrix(foilTransform)
    // Sweep alpha peaks at 165 when flash is 0.5 and fades to 0 at both ends; full lean gives 78.
    foil.alpha = if (flash > 0f) (165f * sin(flash * Math.PI.toFloat())).toInt() else (78f * abs(lean)).toInt()
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), foil)
    canvas.restoreToCount(save)
  }
}

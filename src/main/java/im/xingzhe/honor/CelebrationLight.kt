/*
 * Draws an animated scene around the anchor rect: two hazy ridges, a ring of 18 twinkling glints
 * and a pulsing shadow. Callers set anchor in place and advance time and lean, whose setters
 * redraw. Each star respawns at a random spot once its life ends.
 */
package im.xingzhe.honor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random

internal class CelebrationLight(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Scene center and scale come from this rect; it starts empty, so callers must set its bounds
     * first.
     */
    val anchor = Rect()
    var lean = 0f
        set(value) { field = value; invalidate() }
    /**
     * Drives sway, star lifecycles and the shadow pulse; stars are skipped while it is zero or
     * below.
     */
    var time = 0f
        set(value) { field = value; invalidate() }

    private val ridge = Path().apply {
        moveTo(-1.46f, .57f); lineTo(-1.19f, .29f); lineTo(-1.08f, .33f); lineTo(-.76f, -.12f)
        lineTo(-.6f, .02f); lineTo(-.11f, -.64f); lineTo(.16f, -.31f); lineTo(.31f, -.37f)
        lineTo(.81f, .16f); lineTo(1.04f, -.02f); lineTo(1.45f, .51f); lineTo(1.45f, .75f)
        lineTo(-1.46f, .75f); close()
    }
    private val haze = LinearGradient(0f, -.5f, 0f, .73f,
        intArrayOf(0xB681A99B.toInt(), 0x8691B6A8.toInt(), 0x00BDD5C3), null, Shader.TileMode.CLAMP)

    private fun drawRidges(canvas: Canvas) {
        // Sways by up to .045 units plus lean; later translates stack on this one, so the back
        // copy sits at a net lean offset of -.05 times lean and at y .19.
        canvas.translate(sin(time * .55f) * .045f + lean * .05f, -.12f)
        paint.shader = haze
        canvas.drawPath(ridge, paint)
        canvas.translate(-lean * .10f, .31f)
        canvas.scale(-.88f, .72f)
        canvas.drawPath(ridge, paint)
        paint.shader = null
    }

    override fun onDraw(canvas: Canvas) {
        val unit = anchor.width() * .72f
        if (unit <= 0f) return
        val starfieldWidth = min(width * .49f, unit * 3.2f)
        val starfieldHeight = min(height * .39f, unit * 2.75f)
        canvas.save()
        canvas.translate(anchor.exactCenterX(), anchor.exactCenterY())
        paint.color = Color.WHITE
        canvas.save(); canvas.scale(unit, unit); drawRidges(canvas); canvas.restore()
        if (time > 0f) {
            stars.forEach { star ->
                if (time >= star.birth + star.life || time < star.birth - 1f) star.spawn(time)
                val progress = (time - star.birth) / star.life
                if (progress !in 0f..1f) return@forEach
                val shimmer = sin(PI.toFloat() * progress)
                // The glint path is .09 tall, so this cap keeps star height at most maxStarHeight;
                // at density 2 the cap is 24/.09, about 267.
                val size = min(star.size * unit, maxStarHeight / .09f) * shimmer
                // Over its life a star drifts .06 of the field width to the right and .18 of its
                // height up.
                canvas.save(); canvas.translate((star.x + 0.06f * progress) * starfieldWidth, (star.y - 0.18f * progress) * starfieldHeight)
                canvas.scale(size, size); paint.color = Color.argb((245 * shimmer).toInt(), 0xCA, 0x90, 0x2F)
                canvas.drawPath(glint, paint)
                canvas.scale(.48f, .48f); paint.color = Color.argb((255 * shimmer).toInt(), 0xFF, 0xFB, 0xE2)
                canvas.drawPath(glint, paint)
                canvas.restore()
            }
        }
        // The canvas is still centered on the anchor, so the shadow sits .84 units below it,
        // shifted opposite to lean.
        canvas.scale(unit, unit); canvas.translate(-lean * .14f, .84f)
        canvas.scale(.63f + sin(time * 1.745f) * .025f, .105f)
        paint.style = Paint.Style.FILL; paint.color = Color.WHITE
        paint.shader = shadow
        canvas.drawCircle(0f, 0f, 1f, paint); paint.shader = null
        canvas.restore()
    }

    private val shadow = RadialGradient(0f, 0f, 1f, 0x765D5134, 0x005D5134, Shader.TileMode.CLAMP)
    private val glint = Path().apply {
        moveTo(0f, -.045f); lineTo(.009f, -.009f); lineTo(.037f, 0f); lineTo(.009f, .009f)
        lineTo(0f, .045f); lineTo(-.009f, .009f); lineTo(-.037f, 0f); lineTo(-.009f, -.009f); close()
    }
    private val maxStarHeight = 12f * resources.displayMetrics.density
    private class Star {
        var x = 0f
        var y = 0f
        var size = 0f
        var birth = 0f
        var life = 0f

        fun spawn(time: Float) {
            val angle = Random.nextFloat() * 6.283185f
            val radius = .48f + Random.nextFloat() * .51f
            x = cos(angle) * radius; y = sin(angle) * radius
            // The product of two randoms skews sizes toward the small end of the .72 to 5.12
            // range.
            size = .72f + Random.nextFloat() * Random.nextFloat() * 4.4f; birth = time + Random.nextFloat() * .9f
            life = 1.1f + Random.nextFloat() * .85f
        }
    }
    private val stars = List(18) { Star().also { it.spawn(0f) } }
}

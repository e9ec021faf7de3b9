/*
 * Draws a pulsing radial halo over the whole view whose color and size follow radar threat data
 * from the first device returned for type 36. When the view is attached it looks up such devices
 * on an IO coroutine and shows or hides itself. For a connected device it starts the alpha
 * animator and collects the controller's threat flow on the main thread. Danger entries are queued
 * in dangerQueue, and checkDanger takes one entry per second, mapping its distance to a radius
 * factor and its level to a color, then falls back to green at full radius once the queue is
 * empty. Connection-state callbacks for type 36 re-run the lookup, and the animator's updates
 * drive every redraw.
 */
package im.xingzhe.view.sport

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewTreeLifecycleOwner

import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.ble.characteristic.radar.ThreatData
import im.xingzhe.lib.devices.ble.ble.characteristic.radar.ThreatLevel
import im.xingzhe.lib.devices.ble.radar.RadarLightController
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.devices.utils.DeviceFacade

import java.util.LinkedList
import java.util.Queue

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HaloView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ConnectionListener {


    /**
     * Reused for every draw; only its shader is replaced in onDraw.
     */
    private val paint = Paint()
    private var lastColor = Color.GREEN
    private var currentColor: Int = Color.GREEN
    /**
     * Current animator value (0 to 130), used as the alpha of the gradient's outer color.
     */
    private var fixedAlpha: Int = 0
    /**
     * Fraction of the larger view side used as the gradient radius.
     */
    private var haloWidthFactor: Float = 1.0f

    /**
     * FIFO of threats flagged by isDanger; the flow collector adds to it and checkDanger removes
     * one entry per call.
     */
    val dangerQueue: Queue<ThreatData> = LinkedList()
    private var animator: ValueAnimator? = null

    init {
        // Runs 0 to 130 and back every 500 ms without end. Each frame stores the value and
        // invalidates, so while it runs, color and factor changes from checkDanger (which never
        // invalidates) appear on the next frame.
        animator = ValueAnimator.ofInt(0, 130).apply {
            duration = 500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE   // 往返循环
            addUpdateListener {
                // 获取动画当前的进度
                fixedAlpha = it.getAnimatedValue() as Int
                invalidate()
            }
        }
    }

    fun setHaloColors(currentColor: Int) {
        this.currentColor = currentColor
        invalidate()
    }

    fun setHaloFactor(haloWidthFactor: Float) {
        this.haloWidthFactor = haloWidthFactor
        invalidate()
    }

    private fun dismissPanel(){
        runOnMainThread {
            this@HaloView.visibility = GONE
        }
    }

    private fun showPanel(device: SmartDevice) {
        runOnMainThread {
            this@HaloView.visibility = VISIBLE
        }
        // A null address is looked up as an empty string.
        if (DeviceHelper.isConnected(device.address ?: "")) {
            startAnimation()
            var radarLightController: RadarLightController? = DeviceFacade.getRadarLightController(device.address?:"")
            // Cancels any earlier collector so that repeated initLights calls, one per connection
            // change, leave only one collector running.
            tempJob?.cancel()
            // Without a lifecycle owner tempJob stays null and no threat data is collected.
            tempJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch(Dispatchers.Main) {
                radarLightController?.radarThreatDataFlow?.collect {
                    for (l in it) {
                        if (l.isDanger()) {
                            dangerQueue.add(l)
                        }
                    }
                    // Runs after every emission, even one with no danger entries, in which case
                    // the halo resets to green.
                    checkDanger()
                }
            }
        } else {
            // A disconnected device stops the pulse and the collection, but the view stays
            // visible.
            stopAnimation()
            tempJob?.cancel()

        }
    }


    var tempJob: Job? = null

    private fun startAnimation() {
        runOnMainThread {
            // The guard keeps repeated calls from restarting the pulse at 0.
            if (animator?.isRunning() != true) {
                animator?.start()
            }
        }
    }

    private fun stopAnimation() {
        runOnMainThread {
            animator?.cancel()
        }

    }


    fun checkDanger() {
        val data = dangerQueue.poll()
        if (data != null) {
            // For example, a threat at distance 15 with HighRisk gives factor 0.6 and red.
            haloWidthFactor = getHaloFactor(data.threatDistance)
            currentColor = getHaloColor(data.threatLevel)
            val job = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch(Dispatchers.Main) {
                delay(1000)
                checkDanger()
            }
            // Once the delayed call is scheduled, it takes the next entry after 1 s. If there is
            // no lifecycle owner, the code falls through and resets at once.
            if (job != null) {
                return
            }
        }
        // Reached when the queue is empty; distance 0 maps to the full 1.0 radius.
        haloWidthFactor = getHaloFactor(0)
        currentColor = getHaloColor(ThreatLevel.NoThreat)
    }

    fun getHaloColor(threatLevel: ThreatLevel): Int {
        Log.e("threatData", threatLevel.toString())
        // Left and right variants map like their plain levels, and Reserve is shown like NoThreat.
        when (threatLevel) {
            ThreatLevel.NoThreat -> {
                return Color.GREEN
            }
            ThreatLevel.MediumRisk -> {
                return Color.YELLOW
            }
            ThreatLevel.HighRisk -> {
                return Color.RED
            }
            ThreatLevel.Reserve -> {
                return Color.GREEN
            }
            ThreatLevel.LeftMediumRisk -> {
                return Color.YELLOW
            }
            ThreatLevel.LeftHighRisk -> {
                return Color.RED
            }
            ThreatLevel.RightMediumRisk -> {
                return Color.YELLOW
            }
            ThreatLevel.RightHighRisk -> {
                return Color.RED
            }
        }
    }

    fun getHaloFactor(distance: Int): Float {
        // Closer threats give a tighter halo: 1–9 gives 0.3 and 10–29 gives 0.6. Any other value,
        // including 0, negatives and 30 or more, gives 1.0.
        if (distance in 1..9) {
            return 0.3f
        }
        if (distance in 10..29) {
            return 0.6f
        }
        return 1.0f
    }

    fun initLights() {
        ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch(Dispatchers.IO) {
            // 36: radar device type
            val devicesByType = DeviceHelper.getDevicesByType(36)
            // A null device list leaves the visibility unchanged.
            if (devicesByType != null) {
                if (devicesByType!!.isNotEmpty()) {
                    showPanel(devicesByType!!.get(0))
                } else {
                    dismissPanel()
                }
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initLights()
        DeviceHelper.registerConnectionStateListener(this)
    }

    override fun onConnectionStateChanged(device: SmartDevice, state: Int, detail: Int) {
        // Any state change of a type-36 device repeats the full lookup, which decides visibility
        // again and restarts collection.
        if(device.type == 36){
            initLights()
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the listener is removed here; the coroutines end with the lifecycle owner's scope.
        DeviceHelper.unregisterConnectionStateListener(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2f
        val centerY = height / 2f

        // 计算半径为宽和高中的大值乘以haloWidthFactor
        val radius = max(width, height) * haloWidthFactor
        lastColor = currentColor
        // Transparent at the center, blending out to the pulsing-alpha color at the radius. CLAMP
        // keeps that outer color beyond the radius, so the edges glow and the middle stays clear.
        val radialGradient = RadialGradient(
            centerX, centerY, radius, Color.TRANSPARENT,
            //将color转换结果附上透明度一起返回
            Color.argb(
                fixedAlpha,
                Color.red(ArgbEvaluator().evaluate(fixedAlpha / 100f,lastColor,currentColor) as Int),
                Color.green(ArgbEvaluator().evaluate(fixedAlpha / 100f,lastColor,currentColor) as Int),
                Color.blue(ArgbEvaluator().evaluate(fixedAlpha / 100f,lastColor,currentColor) as Int)
            ),
            Shader.TileMode.CLAMP
        )
        paint.shader = radialGradient
        // Fills the whole view; the shader decides where the color shows.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    class DrawBean(val haloColor: Int, val haloFactor: Float) {

    }

}

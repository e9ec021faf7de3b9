/*
 * Shows a centered popup that lists smart devices in a recycler and dims the host activity while
 * it is open. `show()` loads the devices into the adapter, lowers the window alpha to 0.4 and then
 * displays the popup. Dismissing it cancels the adapter's status-collecting jobs and sets the
 * alpha back to 1. The adapter's callback dismisses the popup when a row opens another screen.
 */
package im.xingzhe.view.sport

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import im.xingzhe.R
import im.xingzhe.databinding.LayoutPopWindowLightsBinding
import im.xingzhe.lib.devices.api.SmartDevice

class LightPopWindow(val context: Context) : PopupWindow(context) {

    val dimAlpha = 0.4f
    val normalAlpha = 1f

    private val binding = LayoutPopWindowLightsBinding.inflate(LayoutInflater.from(context))
    /**
     * The callback runs after a row's settings button starts the device activity, so the popup
     * closes instead of staying over the new screen.
     */
    private val adpater = PopLightItemAdapter(emptyList()) {
        this.dismiss()
    }


    init {
        contentView = binding.root
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        this.animationStyle = R.style.windowAnimationLeftScaleIn
        this.setBackgroundDrawable(null)
        this.elevation = 8f
        this.isOutsideTouchable = true
        // With outside touches allowed and focus taken, a tap outside the popup dismisses it and
        // runs the dismiss listener below.
        this.isFocusable = true

        binding.rvLights.adapter = adpater

        // Every way of closing, whether an outside tap, the settings button or an explicit
        // dismiss, passes through here, so the dim is always undone and the collectors are always
        // cancelled.
        setOnDismissListener {
            clearAdapter()
            setBackgroundDim(context, normalAlpha)
        }
    }

    private fun clearAdapter() {
        adpater.clear()
    }

    private fun setBackgroundDim(context: Context, alpha: Float) {
        // Only an Activity context has a window to dim; any other context leaves the screen
        // unchanged both when showing and when dismissing.
        if (context is Activity) {
            val wl = context.window.attributes
            wl.alpha = alpha
            context.window.attributes = wl
        }
    }

    fun show(anchor: ViewGroup, items: List<SmartDevice>) {
        // The list is set before the window appears, so rows bind on first layout.
        adpater.setList(items)

        setBackgroundDim(context, dimAlpha)
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }
}

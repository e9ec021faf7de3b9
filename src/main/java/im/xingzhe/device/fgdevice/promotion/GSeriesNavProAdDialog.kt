/*
 * Builds the Nav Pro promotion bottom sheet for G-series device pages and reports its exposure,
 * click, close and mute analytics events. show inflates a custom layout through DialogXUtils.
 * Local flags are captured by both the bind callback and the lifecycle callback, and they keep
 * each event to a single report per dialog. Binding highlights the product name in the title and
 * wires the checkbox and buttons. Dismissal reports the outcome and hands the checkbox state back
 * to the caller.
 */
package im.xingzhe.device.fgdevice.promotion

import android.app.Activity
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.EventTracker
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.umeng.analytics.MobclickAgent
import im.xingzhe.R
import im.xingzhe.util.DialogXUtils

object GSeriesNavProAdDialog {

    /**
     * Returns the dialog already shown. onDismiss receives true when the don't-remind box was
     * checked at dismissal. onLearnMore runs after the dialog has been told to dismiss.
     */
    fun show(
        activity: Activity,
        deviceModel: String,
        onLearnMore: () -> Unit,
        onDismiss: (Boolean) -> Unit
    ): BottomDialog {
        // State shared by both callbacks of this one dialog. Once exitTracked is set, dismissal
        // has been handled and later learn-more taps are ignored.
        var clicked = false
        var exitTracked = false
        var dontRemindAgain = false
        var exposureTracked = false

        val dialog = DialogXUtils.showBottomFullCustomDialog(
            object : OnBindView<BottomDialog>(R.layout.dialog_g_series_nav_pro_ad) {
                override fun onBind(dialog: BottomDialog, view: View) {
                    bindTitle(view.findViewById<TextView>(R.id.tv_nav_pro_ad_title)!!)

                    if (!exposureTracked) {
                        exposureTracked = true
                        // 发送曝光埋点
                        MobclickAgent.onEventValue(view.context.applicationContext, "ad_show_device_detail_navpro", EventTracker.params(0, null, null, deviceModel), 1)
                    }

                    val dontRemindCheckBox = view.findViewById<CheckBox>(R.id.cb_nav_pro_ad_dont_remind)!!
                    // The box is cleared before its listener is attached, so this reset does not
                    // write dontRemindAgain itself.
                    dontRemindCheckBox.isChecked = false
                    dontRemindCheckBox.setOnCheckedChangeListener { _, isChecked ->
                        dontRemindAgain = isChecked
                    }

                    view.findViewById<View>(R.id.btn_nav_pro_ad_close)!!.setOnClickListener {
                        dialog.dismiss()
                    }

                    view.findViewById<View>(R.id.btn_nav_pro_ad_learn_more)!!.setOnClickListener {
                        // Only the first tap before dismissal counts. It records the click,
                        // dismisses, then calls onLearnMore. Setting clicked first also stops
                        // onDismiss from sending the close event.
                        if (!clicked && !exitTracked) {
                            clicked = true
                            // 发送点击埋点
                            MobclickAgent.onEventValue(view.context.applicationContext, "ad_click_device_detail_navpro", EventTracker.params(1, "web", null, deviceModel), 1)
                            dialog.dismiss()
                            onLearnMore()
                        }
                    }
                }
            },
            activity,
            true,
            16f
        )

        dialog.setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog>() {
            override fun onDismiss(dialog: BottomDialog) {
                super.onDismiss(dialog)
                // This guard makes the reports and the caller's onDismiss run only once, even if
                // this callback fires again.
                if (exitTracked) return
                exitTracked = true
                
                // Close and mute are sent only after an exposure was recorded. Close means the
                // dialog was dismissed without a learn-more click, and mute is added when the box
                // is checked. For example, the close button with the box ticked sends both.
                if (exposureTracked) {
                    if (!clicked) {
                        EventTracker.record(activity, "ad_close_device_detail_navpro", 0, null, null, deviceModel)
                    }
                    if (dontRemindAgain) {
                        EventTracker.record(activity, "ad_mute_device_detail_navpro", 0, null, null, deviceModel)
                    }
                }
                onDismiss(dontRemindAgain)
            }
        })

        return dialog
    }

    private fun bindTitle(textView: TextView) {
        val fullText = textView.context.getString(R.string.st_g_nav_pro_ad_title)
        val highlightText = textView.context.getString(R.string.st_device_nav_pro_name)
        // indexOf gives -1 when the title text lacks the product name. In that case the plain text
        // is shown without spans.
        val startIndex = fullText.indexOf(highlightText)
        val spannable = SpannableString(fullText)
        
        if (startIndex >= 0) {
            val endIndex = startIndex + highlightText.length
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(textView.context, R.color.color_yellow_FFAF25)
                ),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = spannable
    }
}

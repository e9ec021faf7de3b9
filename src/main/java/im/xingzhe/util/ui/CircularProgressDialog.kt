/*
 * Shows a modal loading dialog holding a spinner, an optional message and a hidden done image, all
 * inflated from one layout. The constructor builds and centres the AlertDialog once, so show and
 * dismiss calls can repeat on the same instance. dismissWithDoneAnimation chains timed animations:
 * spinner fade-out, then the done image scaling in, then dismissal. It restores the spinner at the
 * end so the next show starts from the loading state.
 */
package im.xingzhe.util.ui

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import im.xingzhe.R

class CircularProgressDialog(
    private val context: Context,
    cancelable: Boolean,
    canceledOnTouchOutside: Boolean,
    listener: DialogInterface.OnCancelListener?
) {

    /**
     * All four are nullable because findViewById returns null when the layout lacks an id.
     * Accordingly, the dismiss paths use safe calls.
     */
    private val materialDialog: AlertDialog?
    private val messageView: TextView?
    private val progress: ProgressBar?
    private val imageDone: ImageView?

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.loading_progress_layout, null)
        messageView = contentView.findViewById(R.id.message_text)
        progress = contentView.findViewById(R.id.progress)
        imageDone = contentView.findViewById(R.id.img_done)

        materialDialog = AlertDialog.Builder(context, R.style.AppTheme_Dialog)
            .setView(contentView)
            .setCancelable(cancelable)
            .setOnCancelListener(listener)
            .create()

        // DialogUtil centres the window and sets its width to 90% of the current width, or of the
        // screen width when the width is negative (match or wrap).
        DialogUtil.adjustDialogGravityCenter(materialDialog)
        materialDialog!!.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    fun dismiss() {
        materialDialog?.dismiss()
    }

    /**
     * Timeline: 0 ms spinner fades out, 300 ms spinner hidden and check scales in, 550 ms dialog
     * dismissed.
     */
    fun dismissWithDoneAnimation() {
        if (null == materialDialog) {
            return
        }

        // 隐藏刷新图标
        progress?.apply {
            clearAnimation()

            // The fade starts from the view's current alpha, so a partly faded spinner does not
            // jump back to opaque.
            val hideAnimation = AlphaAnimation(alpha, 0f)
            hideAnimation.duration = 300
            startAnimation(hideAnimation)
        }

        // The 300 ms delay matches the fade, so the spinner is removed only once it is invisible.
        progress?.postDelayed(Runnable {
            progress?.visibility = View.GONE
            imageDone?.visibility = View.VISIBLE
            imageDone?.apply {
                clearAnimation()

                val showAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                showAnimation.duration = 300
                startAnimation(showAnimation)
            }

            // A 250 ms delay dismisses 50 ms before the scale finishes. It then resets visibility
            // so a later show() displays the spinner, not the check.
            imageDone?.postDelayed({
                materialDialog.dismiss()
                imageDone?.visibility = View.GONE
                progress?.visibility = View.VISIBLE
            }, 300L - 50
            )
        }, 300)
    }

    /**
     * A null or empty text hides the message row entirely instead of leaving a blank line.
     */
    fun show(cs: CharSequence?) {
        messageView!!.text = cs
        messageView!!.visibility = if (TextUtils.isEmpty(cs)) View.GONE else View.VISIBLE
        show()
    }

    fun show(@StringRes msgId: Int) {
        val cs = context.getString(msgId)
        show(cs)
    }

    fun show() {
        materialDialog?.show()
    }


}

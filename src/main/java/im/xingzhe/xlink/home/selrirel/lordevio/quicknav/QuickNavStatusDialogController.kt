/*
 * Shows a small modal status dialog during route planning and sending, with every view built in
 * code. render asks QuickNavStateMapper.statusFor what the phase needs. It dismisses the dialog
 * when nothing is needed; otherwise it shows the dialog and toggles the spinner, percent, check
 * and close views. The dialog and its child views are built lazily on the first visible render and
 * kept in fields for reuse. dispose dismisses the dialog and drops these fields, and any later
 * render builds a fresh dialog.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import im.xingzhe.R

/**
 * activity owns the dialog window and supplies the resources for dp conversion. onClose is called
 * from the close button and from nowhere else.
 */
class QuickNavStatusDialogController(
    private val activity: Activity,
    private val onClose: () -> Unit
) {
    /**
     * Created on the first show and then cached. It is reset to null when show throws, so the next
     * visible render rebuilds it.
     */
    private var statusDialog: Dialog? = null
    /**
     * These view fields are filled as a side effect of buildContent, so they stay null until the
     * first dialog is created.
     */
    private var progressView: QuickNavCircleProgressView? = null
    private var percentText: TextView? = null
    private var checkIcon: ImageView? = null
    private var statusText: TextView? = null
    private var closeButton: ImageView? = null

    fun render(state: QuickNavUiState) {
        val status = QuickNavStateMapper.statusFor(state.phase)
        if (!status.dialogVisible) {
            dismissDialog()
            return
        }

        // showDialog returns early when the dialog is already up, so calling render on every state
        // change neither re-shows nor rebuilds it.
        showDialog()
        progressView?.visibility = if (status.progressVisible) View.VISIBLE else View.GONE
        percentText?.visibility = if (status.percentVisible) View.VISIBLE else View.GONE
        checkIcon?.visibility = if (status.checkVisible) View.VISIBLE else View.GONE
        closeButton?.visibility = if (status.closeVisible) View.VISIBLE else View.GONE

        // PLAN_SUCCESS and SENT change only the text. The spinner keeps its last state but is
        // hidden by the visibility flags above.
        when (state.phase) {
            QuickNavPhase.PLANNING -> {
                progressView?.showPlanning()
                statusText?.setText(R.string.quick_nav_planning)
            }
            QuickNavPhase.PLAN_SUCCESS -> {
                statusText?.setText(R.string.quick_nav_plan_success)
            }
            QuickNavPhase.SENDING -> {
                progressView?.showSending(state.progress)
                // Only the label is clamped: 130 shows "100%" and -5 shows "0%", while showSending
                // receives the raw value.
                percentText?.text = "${state.progress.coerceIn(0, 100)}%"
                statusText?.setText(R.string.quick_nav_sending)
            }
            QuickNavPhase.SENT -> {
                statusText?.setText(R.string.quick_nav_send_success)
            }
            else -> Unit
        }
    }

    /**
     * Dismisses first, because once the references are dropped nothing here can dismiss a dialog
     * that is still showing.
     */
    fun dispose() {
        dismissDialog()
        statusDialog = null
        progressView = null
        percentText = null
        checkIcon = null
        statusText = null
        closeButton = null
    }

    private fun showDialog() {
        val dialog = statusDialog ?: createDialog().also { statusDialog = it }
        // Skips the show when the dialog is already up or the activity is finishing or destroyed.
        if (dialog.isShowing || activity.isFinishing || activity.isDestroyed) return
        // A throwing show is caught, and the cached dialog is dropped so the next visible render
        // builds a new one. Window settings are applied only after a successful show.
        runCatching { dialog.show() }
            .onSuccess { applyDialogWindow(dialog) }
            .onFailure { statusDialog = null }
    }

    private fun dismissDialog() {
        // Only a showing dialog is dismissed, and any failure is swallowed. The Dialog stays
        // cached for the next show.
        statusDialog?.takeIf { it.isShowing }?.let { dialog ->
            runCatching { dialog.dismiss() }
        }
    }

    private fun createDialog(): Dialog {
        return Dialog(activity, R.style.AppTheme_Dialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Back presses and outside taps cannot close the dialog. It goes away only through
            // render or dispose.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setContentView(
                buildContent(),
                ViewGroup.LayoutParams(dpToPx(STATUS_DIALOG_SIZE_DP), dpToPx(STATUS_DIALOG_SIZE_DP))
            )
            // A transparent window background lets only the white rounded panel from buildContent
            // show.
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                decorView.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Runs after each successful show. It dims the activity behind by half, centers the window and
     * fixes it to the same 136 dp square as the content.
     */
    private fun applyDialogWindow(dialog: Dialog) {
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.5f)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setGravity(Gravity.CENTER)
            setLayout(
                dpToPx(STATUS_DIALOG_SIZE_DP),
                dpToPx(STATUS_DIALOG_SIZE_DP)
            )
        }
    }

    /**
     * Builds a tree of content, then a panel styled as a white rounded card, then an icon frame
     * plus the status text, with the close button at the content's top-end corner. Each view that
     * render needs is stored in its field along the way.
     */
    private fun buildContent(): View {
        val content = FrameLayout(activity).apply {
            layoutParams = ViewGroup.LayoutParams(
                dpToPx(STATUS_DIALOG_SIZE_DP),
                dpToPx(STATUS_DIALOG_SIZE_DP)
            )
        }

        val panel = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.WHITE)
                cornerRadius = dpToPx(8).toFloat()
            }
            elevation = dpToPx(6).toFloat()
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // Spinner, percent label and check are stacked in one 64 dp square. The percent sits
        // centered over the spinner, and the check takes the same spot.
        val iconFrame = FrameLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(
                dpToPx(STATUS_ICON_SIZE_DP),
                dpToPx(STATUS_ICON_SIZE_DP)
            )
        }
        val progress = QuickNavCircleProgressView(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }.also { progressView = it }
        val percent = TextView(activity).apply {
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(activity, R.color.grey_666666))
            textSize = 13f
            visibility = View.GONE
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }.also { percentText = it }
        val check = ImageView(activity).apply {
            setImageResource(R.drawable.ic_quick_nav_status_check)
            setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
            visibility = View.GONE
            layoutParams = FrameLayout.LayoutParams(
                dpToPx(STATUS_ICON_SIZE_DP),
                dpToPx(STATUS_ICON_SIZE_DP)
            )
        }.also { checkIcon = it }
        val text = TextView(activity).apply {
            setTextColor(ContextCompat.getColor(activity, R.color.color_222))
            // Starts at the maximum size. Autosize may shrink it in 1 sp steps down to 10 sp to
            // fit two lines in 112 dp of width (136 minus two 12 dp margins), and the text is
            // ellipsized after that.
            textSize = STATUS_TEXT_MAX_SP.toFloat()
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = dpToPx(STATUS_TEXT_HORIZONTAL_MARGIN_DP)
                rightMargin = dpToPx(STATUS_TEXT_HORIZONTAL_MARGIN_DP)
                topMargin = dpToPx(9)
            }
            gravity = Gravity.CENTER
            maxLines = STATUS_TEXT_MAX_LINES
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                STATUS_TEXT_MIN_SP,
                STATUS_TEXT_MAX_SP,
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }.also { statusText = it }

        val close = ImageView(activity).apply {
            setImageResource(R.drawable.ic_quick_nav_close)
            contentDescription = activity.getString(R.string.close)
            setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6))
            visibility = View.GONE
            // Only forwards to onClose. The dialog stays up until render gets a phase that hides
            // it.
            setOnClickListener { onClose.invoke() }
            layoutParams = FrameLayout.LayoutParams(
                dpToPx(STATUS_CLOSE_BUTTON_SIZE_DP),
                dpToPx(STATUS_CLOSE_BUTTON_SIZE_DP),
                Gravity.TOP or Gravity.END
            ).apply {
                topMargin = dpToPx(STATUS_CLOSE_BUTTON_MARGIN_DP)
                marginEnd = dpToPx(STATUS_CLOSE_BUTTON_MARGIN_DP)
            }
        }.also { closeButton = it }

        iconFrame.addView(progress)
        iconFrame.addView(percent)
        iconFrame.addView(check)
        panel.addView(iconFrame)
        panel.addView(text)
        content.addView(panel)
        content.addView(close)
        return content
    }

    /**
     * Rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5 = 17 px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
    }

    private companion object {
        const val STATUS_DIALOG_SIZE_DP = 136
        const val STATUS_ICON_SIZE_DP = 64
        const val STATUS_TEXT_HORIZONTAL_MARGIN_DP = 12
        const val STATUS_TEXT_MAX_SP = 14
        const val STATUS_TEXT_MIN_SP = 10
        const val STATUS_TEXT_MAX_LINES = 2
        const val STATUS_CLOSE_BUTTON_SIZE_DP = 32
        const val STATUS_CLOSE_BUTTON_MARGIN_DP = 4
    }
}

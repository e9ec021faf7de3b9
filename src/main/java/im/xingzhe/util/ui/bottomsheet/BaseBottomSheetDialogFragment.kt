/*
 * Bottom sheet dialog fragment base whose content is shown over a transparent window with no dim
 * behind it. onCreateDialog builds a BottomSheetDialog with the transparent style, and onStart
 * then adjusts that dialog's window. Subclasses can override getTopOffset and getHeight to size
 * the sheet.
 */
package im.xingzhe.util.ui.bottomsheet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import im.xingzhe.R
import im.xingzhe.util.DensityUtils

/**
 * 基础BottomSheetDialog
 * 支持底部弹出
 * */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Gap in px left above the sheet; 30dp gives, for example, 90 px at density 3.
     */
    open fun getTopOffset(): Int = DensityUtils.dp2px(30f)

    /**
     * BottomSheetDialog可以拉出的高度
     * @return px
     * */
    @Suppress("DEPRECATION")
    open fun getHeight(): Int {
        // Height is the display height minus getTopOffset, for example 1920 - 90 = 1830 px; with
        // no context it returns 1920.
        if (context != null) {
            val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val outMetrics = Point()
            windowManager.defaultDisplay.getSize(outMetrics)
            val height = outMetrics.y

            return height - getTopOffset()
        }
        return 1920
    }

    open val behavior: BottomSheetBehavior<FrameLayout>? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the default dialog is returned, without the transparent style.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }

        return BottomSheetDialog(requireContext(), R.style.TransparentBottomSheetStyle)
    }

    override fun onStart() {
        super.onStart()
        // Hides the soft keyboard, removes the dim behind the dialog and makes the window
        // background transparent; any exception is only printed.
        try {
            val dialog: Dialog? = getDialog()
            if(null == dialog){
                return
            }

            val win: Window? = dialog.window
            win?.apply {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

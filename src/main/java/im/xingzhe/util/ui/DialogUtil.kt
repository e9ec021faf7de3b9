package im.xingzhe.util.ui

import android.app.Dialog
import android.view.Gravity

object DialogUtil {

    /**
     * 设置不同方向位置
     * @param gravity Gravity
     */
    @JvmStatic
    fun adjustDialogGravity(dialog: Dialog?, gravity: Int = Gravity.CENTER) {
        // A null dialog or a dialog without a window leaves nothing changed.
        if(null != dialog) {
            dialog.window?.apply {
                val params = dialog.window?.attributes
                if (params != null) {
                    params.gravity = gravity
                    // Scales the existing width, e.g. 1000 becomes 900, or the screen width when the
                    // width is match-parent or wrap-content. A second call compounds this to 810.
                    val baseWidth = if (params.width < 0) dialog.context.resources.displayMetrics.widthPixels else params.width
                    params.width = (baseWidth*0.9).toInt()
                }
                attributes = params
            }
        }
    }

    /**
     * 居中位置
     */
    @JvmStatic
    fun adjustDialogGravityCenter(dialog: Dialog?) {
        adjustDialogGravity(dialog, Gravity.CENTER)
    }
}

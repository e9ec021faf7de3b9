/*
 * Shows a bottom sheet-style dialog where a NumberPicker chooses a distance from a fixed list of
 * 29 values. The list runs 0.1 to 0.9 and then 1 to 20. The picker's index maps straight into
 * distanceValues, and selectedDistance tracks the latest scroll. Done reports that value through
 * DistancePickListener. Cancel, back or an outside tap report onDialogDismiss instead. Window
 * width and gravity are set once after create and set again after each show.
 */
package im.xingzhe.util.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import im.xingzhe.R

class CustomDistancePickerDialog(private val context: Context) : View.OnClickListener {

    interface DistancePickListener {
        fun onDistancePick(distance: Float)
        // 对话框销毁事件
        fun onDialogDismiss()
    }

    private var alertDialog: AlertDialog? = null
    private var distancePickListener: DistancePickListener? = null
    private var numberPickerDistance: NumberPicker? = null
    /**
     * Mirrors the picker; it only changes through the value listener or setDefaultDistance.
     */
    private var selectedDistance = 5f

    // 定义0.1-20公里的选项
    private val distanceValues = ArrayList<Float>().apply {
        // 0.1, 0.2,... 0.9
        for (i in 1..9) {
            // i / 10f yields 0.1f through 0.9f for indices 0 to 8.
            add(i / 10f)
        }
        // 1.0, 2.0,... 20.0
        for (i in 1..20) {
            // i * 10 / 10f equals i as a float, e.g. i = 3 gives 30 / 10f = 3.0, filling indices 9
            // to 28.
            add(i * 10 / 10f)
        }
    }

    /**
     * Values below 1 keep one decimal ("0.3"), whole values drop it ("5"), so each label matches
     * its index in distanceValues.
     */
    private val distanceDisplayValues = distanceValues.map {
        if (it < 1) {
            String.format("%.1f", it)
        } else {
            String.format("%.0f", it)
        }
    }.toTypedArray()

    init {
        initDialog()
    }

    /**
     * 调整对话框大小
     */
    private fun adjustDialogGravityParam() {
        // Runs after show(), reapplying full screen width and bottom-centre gravity to the shown
        // window.
        val params = alertDialog?.window?.attributes
        if (null != params) {
            params.width = context.resources.displayMetrics.widthPixels
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            alertDialog?.window?.attributes = params
        }
    }

    /**
     * The OnCancelListener fires only on cancel (back or outside tap), not on dismiss(). The
     * Cancel button therefore calls onDialogDismiss itself, and each close path notifies exactly
     * once.
     */
    private fun initDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_custom_distance_picker, null)
        val tvCancel  = view.findViewById<TextView>(R.id.tvCancel)!!
        val tvDone  = view.findViewById<TextView>(R.id.tvDone)!!
        numberPickerDistance = view.findViewById(R.id.numberPickerDistance)
        tvCancel.setOnClickListener(this)
        tvDone.setOnClickListener(this)
        
        // 配置数字选择器
        setupNumberPicker()

        alertDialog = AlertDialog.Builder(context)
            .setCancelable(true)
            .setView(view)
            .setOnCancelListener {
                distancePickListener?.onDialogDismiss()
            }
            .create()
        setupDialogWindow()
    }
    
    /**
     * 设置对话框窗口属性
     */
    private fun setupDialogWindow() {
        try {
            val dialogWindow = alertDialog?.window
            if (dialogWindow != null) {
                // 设置对话框在底部
                dialogWindow.setGravity(Gravity.BOTTOM)
                
                // 设置对话框宽度为全屏宽度
                val layoutParams = dialogWindow.attributes
                layoutParams.width = dialogWindow.context.resources.displayMetrics.widthPixels
                
                // A zero y offset keeps the dialog flush with the bottom edge.
                layoutParams.y = 0 // 底部对齐
                
                dialogWindow.attributes = layoutParams
                
                // 设置动画
                dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 设置数字选择器
     */
    private fun setupNumberPicker() {
        numberPickerDistance?.apply {
            minValue = 0
            // 29 entries give indices 0 to 28.
            maxValue = distanceDisplayValues.size - 1
            displayedValues = distanceDisplayValues
            wrapSelectorWheel = false
            
            // 默认设置为5.0公里
            val defaultIndex = distanceValues.indexOf(5.0f)
            if (defaultIndex != -1) {
                value = defaultIndex
                selectedDistance = 5.0f
            }
            
            setOnValueChangedListener { _, _, newVal ->
                selectedDistance = distanceValues[newVal]
            }
        }
    }

    fun dismiss() {
        alertDialog?.dismiss()
    }

    /**
     * Done reports the distance before dismissing. A listener that reads the dialog state
     * therefore still sees it open.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCancel -> {
                dismiss()
                distancePickListener?.onDialogDismiss()
            }
            R.id.tvDone -> {
                distancePickListener?.onDistancePick(selectedDistance)
                dismiss()
            }
        }
    }

    /**
     * 设置默认选中的距离
     */
    fun setDefaultDistance(distance: Float) {
        // indexOf uses exact float equality, so a value not among the 29 options, e.g. 2.5, leaves
        // both picker and selection unchanged.
        val index = distanceValues.indexOf(distance)
        if (index != -1) {
            selectedDistance = distance
            numberPickerDistance?.value = index
        }
    }

    /**
     * Returns this so the listener can be chained with show().
     */
    fun setDistancePickListener(listener: DistancePickListener): CustomDistancePickerDialog {
        this.distancePickListener = listener
        return this
    }

    /**
     * Returns the dialog, which may be null, so callers can attach further listeners.
     */
    fun show(): AlertDialog? {
        alertDialog?.show()
        adjustDialogGravityParam()
        return alertDialog
    }
    
}

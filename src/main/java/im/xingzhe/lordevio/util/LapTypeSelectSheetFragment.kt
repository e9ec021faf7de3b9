/*
 * Shows a bottom sheet for picking a lap type. newInstance stores the starting type and the
 * listener on a new fragment and records it in instance. onCreateView binds lapType and installs a
 * tap handler. A type tap updates the binding, informs the listener and closes the sheet. Taps
 * within 800 ms of the last accepted tap are dropped.
 */
package im.xingzhe.lordevio.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import im.xingzhe.databinding.FragmentChooseLapTypeBinding
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment
import kotlin.jvm.JvmStatic

/**
 * 圈类型选择
 */
class LapTypeSelectSheetFragment : BaseBottomSheetDialogFragment() {

    // 上次点击时间
    private var lastClickTime: Long = 0

    private var binding: FragmentChooseLapTypeBinding? = null

    /**
     * This is the default used when newInstance does not set a type. The value is kept only on the
     * object, not in arguments, so a fragment recreated by the framework starts at 2 with no
     * listener.
     */
    private var lapType = 2

    private var listener: TypeChangeListener? = null

    /**
     * 判断是否是快速点击(是:true ，否:false)
     */
    private val isFastClick: Boolean
        get() {
            // lastClickTime moves only when a tap is accepted. For example, with an accepted tap
            // at 1000 ms, a tap at 1500 is dropped (500 < 800), and a tap at 1900 is accepted and
            // becomes the new base.
            val curClickTime = System.currentTimeMillis()
            val timeD = curClickTime - lastClickTime
            if (timeD < 800) return true
            lastClickTime = curClickTime
            return false
        }

    interface TypeChangeListener {
        fun onTypeChanged(type: Int)
    }

    /**
     * 修改binding里面的属性数据后重新赋值,让数据监听拿到最新值
     */
    fun applyChange(applyFun : (FragmentChooseLapTypeBinding) -> Unit){
        // Does nothing until onCreateView has set binding. Reassigning lapType after applyFun
        // makes the binding push the current value to its observers.
        binding?.let {
            applyFun(it)
            it.lapType = it.lapType
        }
    }

    override fun getTopOffset(): Int {
        return DensityUtils.dp2px(50f)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer sheet made by a later newInstance call from being
        // cleared when an older one is destroyed.
        if (instance === this) instance = null
    }

    companion object {

        @JvmStatic
        fun newInstance(
            type: Int,
            listener: TypeChangeListener?
        ): LapTypeSelectSheetFragment {
            val fragment = LapTypeSelectSheetFragment()
            fragment.lapType = type
            fragment.listener = listener
            LapTypeSelectSheetFragment.instance = fragment
            return fragment
        }

        var instance: LapTypeSelectSheetFragment? = null
            private set

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentChooseLapTypeBinding.inflate(inflater, container, false)
        binding?.lapType = lapType

        /**
         * 圈类型选择回调
         */
        binding?.actionHandler = object :RouteTypeListener {

            override fun onCloseClick() {
                dismissAllowingStateLoss()
            }

            override fun onTypeChanged(type: Int) {
                if (isFastClick) return
                applyChange { typeBinding->
                    typeBinding.lapType = type
                    // The listener call and the dismiss both run inside applyChange, so neither
                    // happens while binding is null. With no listener, the sheet stays open and
                    // shows the new selection.
                    listener?.let {
                        it.onTypeChanged(type)
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
        return binding?.root
    }
}

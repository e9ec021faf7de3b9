/*
 * Presents a bottom sheet for choosing a route line type. newInstance keeps the starting type and
 * the listener and stores the fragment in instance. onCreateView binds routeType and installs a
 * tap handler. A type tap updates the binding, informs the listener and closes the sheet. Repeat
 * taps within 800 ms of the last accepted one are ignored.
 */
package im.xingzhe.lordevio.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import im.xingzhe.databinding.FragmentChooseRouteLineTypeBinding
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment
import kotlin.jvm.JvmStatic

/**
 * 轨道边框选择类型
 */
class RouteLineTypeSheetFragment : BaseBottomSheetDialogFragment() {

    // 上次点击时间
    private var lastClickTime: Long = 0

    private var binding: FragmentChooseRouteLineTypeBinding? = null

    /**
     * Stays 0 unless newInstance sets it. It is kept only on the object, so a fragment recreated
     * by the framework starts again at 0 with no listener.
     */
    private var routeType = 0

    private var listener: TypeChangeListener? = null

    /**
     * 判断是否是快速点击(是:true ，否:false)
     */
    private val isFastClick: Boolean
        get() {
            val curClickTime = System.currentTimeMillis()
            val timeD = curClickTime - lastClickTime
            // On the first tap lastClickTime is 0, so the gap is the whole epoch time and the tap
            // is accepted.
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
    fun applyChange(applyFun : (FragmentChooseRouteLineTypeBinding) -> Unit){
        binding?.let {
            applyFun(it)
            // Assigning routeType to itself after applyFun has run makes the binding notify its
            // observers. With no binding yet, the lambda is not run at all.
            it.routeType = it.routeType
        }
    }

    override fun getTopOffset(): Int {
        return DensityUtils.dp2px(50f)
    }

    companion object {

        @JvmStatic
        fun newInstance(
            type: Int,
            listener: TypeChangeListener?
        ): RouteLineTypeSheetFragment {
            val fragment = RouteLineTypeSheetFragment()
            fragment.routeType = type
            fragment.listener = listener
            // Each newInstance call replaces instance, so it refers to the most recently created
            // sheet.
            instance = fragment
            return fragment
        }

        var instance: RouteLineTypeSheetFragment? = null
            private set

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentChooseRouteLineTypeBinding.inflate(inflater, container, false)
        binding?.routeType = routeType

        /**
         * 路线类型选择回调
         */
        binding?.actionHandler = object :RouteTypeChangeListener {

            override fun onCloseClick() {
                dismissAllowingStateLoss()
            }

            override fun onTypeChanged(type: Int) {
                if (isFastClick) return
                applyChange { typeBinding->
                    typeBinding.routeType = type
                    // The listener is called before the dismiss is requested. With no listener,
                    // the sheet stays open and shows the new selection.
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

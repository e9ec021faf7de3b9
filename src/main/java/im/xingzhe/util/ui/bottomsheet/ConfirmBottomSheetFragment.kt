/*
 * Bottom sheet that shows a configurable confirmation page with a positive and a negative button.
 * newInstance stores a ChoiceBean in the arguments, and onCreate reads it back. onCreateView binds
 * the bean to the layout, connects both buttons to the bean's handler and adds one numbered row
 * per tip. onStart runs the base class's window setup, then fully expands the sheet with a
 * transparent background.
 */
package im.xingzhe.util.ui.bottomsheet

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import im.xingzhe.databinding.FragmentBottomSheetConfirmBinding
import im.xingzhe.databinding.LayoutChooseDialogTipsItemBinding
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * 通用回函 在BaseBottomSheetDialogFragment上多加一组取消/确定按钮
 * 肯定或否定都需要给下一步处理
 * @see ChoiceBean 作为入参用于初始化配置
 * @see ChoiceBottomSheetFragmentActionHandler 需实现接口中的按钮事件
 * */
open class ConfirmBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private lateinit var binding: FragmentBottomSheetConfirmBinding

    private var choiceBean: ChoiceBean? = null

    private var mBottomSheetBehavior: BottomSheetBehavior<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads the bean under the same key newInstance writes. With no arguments choiceBean
            // stays null, so both buttons just dismiss and the tips layout is hidden.
            choiceBean = it.getSerializable("choiceBean") as ChoiceBean?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = FragmentBottomSheetConfirmBinding.inflate(inflater, container, false)
        binding.bean = choiceBean
        val fragment : ConfirmBottomSheetFragment = this
        // When a handler is present the fragment is not dismissed here; the handler receives the
        // fragment and has to close it itself.
        binding.allowView.setOnClickListener {
            val handler = choiceBean?.handler
            if (null == handler) {
                dismiss()
            } else {
                handler.onPositiveBtnClick(fragment)
            }
        }
        binding.deniedView.setOnClickListener {
            val handler = choiceBean?.handler
            if (null == handler) {
                dismiss()
            } else {
                handler.onNegativeBtnClick(fragment)
            }
        }
        val tipResArray: List<Int>? = choiceBean?.tips
        if(null == tipResArray){
            binding.tipsLayout.visibility = View.GONE
        }else {
            // index counts every entry, including skipped non-positive ids, so tips [a, 0, b] are
            // labelled 1 and 3. An empty list leaves tipsLayout visible but with no rows.
            var index = 0
            for (id in tipResArray) {
                index++
                if (id > 0) {
                    val itemBinding = LayoutChooseDialogTipsItemBinding.inflate(layoutInflater)
                    itemBinding.indexText.text = index.toString()
                    val string = getString(id)
                    itemBinding.contentText.text = string
                    binding.tipsLayout.addView(itemBinding.root)
                }
            }
        }
        return binding.root
    }

    /**
     * Config the page and bottom sheet behaviour when start
     * */
    override fun onStart() {
        super.onStart()
        try {
            // Any failure here, such as the dialog not being a BottomSheetDialog or a missing
            // window or sheet view, is caught and printed, and the sheet keeps its default state.
            val d: BottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet: View = d.window!!.findViewById<View>(R.id.design_bottom_sheet)!!
            bottomSheet.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val bottomSheetBehaviour = BottomSheetBehavior.from(bottomSheet)
            // Behaviour
            bottomSheetBehaviour?.state = BottomSheetBehavior.STATE_EXPANDED
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 通用参数封装
     * @param pageTitle dialog title string res id
     * @param title string res id
     * @param icon drawable res id
     * @param des string res id
     * @param desStringBottom string
     * */
    class ChoiceBean : Serializable {
        /**
         * Transient, so the handler is not written when the bean is serialized. A bean restored
         * from serialized form has a null handler, and both buttons then fall back to dismiss().
         */
        @Transient
        var handler: ChoiceBottomSheetFragmentActionHandler? = null

        @DrawableRes
        var icon: Int = 0
        @StringRes
        var des: Int = im.xingzhe.R.string.st_empty_string
        var desString: String = ""
        var desStringBottom: String = ""
        @StringRes
        var pageTitle: Int = im.xingzhe.R.string.st_empty_string
        @StringRes
        var title: Int = im.xingzhe.R.string.st_empty_string
        @StringRes
        var tips: List<Int> = emptyList()
        // 确定
        @StringRes
        var positiveBt: Int = im.xingzhe.R.string.st_empty_string
        // 取消
        @StringRes
        var negativeBt: Int = im.xingzhe.R.string.st_empty_string

        /**
         * Returns true unless res equals st_empty_string, the default that marks every string res
         * field as unset; visibilityDrawable treats 0 as an unset drawable in the same way.
         */
        fun visibility(@StringRes res : Int): Boolean {
            return res != im.xingzhe.R.string.st_empty_string
        }

        fun visibilityDrawable(@DrawableRes res : Int): Boolean {
            return res != 0
        }
    }

    companion object {
        /**
         * @param choiceBean see @ChoiceBean  for detail
         */
        @JvmStatic
        fun newInstance(choiceBean: ChoiceBean): ConfirmBottomSheetFragment {
            val fragment = ConfirmBottomSheetFragment()
            val args = Bundle()
            args.putSerializable("choiceBean", choiceBean)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both callbacks receive the fragment, so the implementer decides whether to dismiss it or
     * keep it open.
     */
    interface ChoiceBottomSheetFragmentActionHandler {
        fun onPositiveBtnClick(fragment : BottomSheetDialogFragment)
        fun onNegativeBtnClick(fragment : BottomSheetDialogFragment)
    }
}

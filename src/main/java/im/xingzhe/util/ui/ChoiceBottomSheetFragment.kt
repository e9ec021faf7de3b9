/*
 * Shows a bottom sheet built from a ChoiceBean: newInstance stores the bean in the fragment
 * arguments, onCreate reads it back, and onCreateView binds it to the layout, wires the two
 * buttons to the bean's handler and adds a numbered row per tip. onStart makes the sheet's frame
 * transparent and opens it fully expanded. The bean's visibility helpers let the layout hide parts
 * whose resource is the empty string resource or zero.
 */
package im.xingzhe.util.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import im.xingzhe.R
import im.xingzhe.databinding.FragmentBottomSheetChoiceBinding
import im.xingzhe.databinding.LayoutChooseDialogTipsItemBinding
import java.io.Serializable

open class ChoiceBottomSheetFragment : BottomSheetDialogFragment() {
    private lateinit var binding: FragmentBottomSheetChoiceBinding
    private var mBottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var choiceBean: ChoiceBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Null when no arguments or no bean were set; the view then shows nothing from a bean
            // and the buttons do nothing.
            choiceBean = it.getSerializable(ARG_PARAM1) as ChoiceBean?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBottomSheetChoiceBinding.inflate(inflater, container, false)
        binding.bean = choiceBean
        binding.allow.setOnClickListener {
            // The fragment is passed so the handler decides whether to dismiss; the sheet does not
            // close itself on a click.
            choiceBean?.handler?.onPositiveBtnClick(this@ChoiceBottomSheetFragment)
        }
        binding.denied.setOnClickListener {
            choiceBean?.handler?.onNegativeBtnClick(this@ChoiceBottomSheetFragment)
        }

        // tips is non-null by type, so this hides the list only when no bean was passed; an empty
        // list leaves the container shown with no rows.
        if (choiceBean?.tips == null){
            binding.llTips.visibility = View.GONE
        }else{
            choiceBean?.apply {
                tips.forEachIndexed { index, i ->
                    if (i > 0) {
                        binding.llTips.addView(LayoutChooseDialogTipsItemBinding.inflate(layoutInflater)
                            .apply {
                                indexText.text = "${index+1}"
                                contentText.text = getString(i)
                            }.root)
                    }
                }
            }

        }
        return binding.root
    }


    override fun onStart() {
        super.onStart()

        try {
            // A failed cast or missing sheet view is caught and printed; the sheet then keeps its
            // default background and state.
            val dialog: BottomSheetDialog = getDialog() as BottomSheetDialog
            val bottomSheet: View = dialog.getWindow()!!
                .findViewById<View>(R.id.design_bottom_sheet)!!
            bottomSheet.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val behavior =
                BottomSheetBehavior.from(bottomSheet)

            if (behavior != null) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    interface ChoiceBottomSheetFragmentActionHandler {
        fun onPositiveBtnClick(dialog: BottomSheetDialogFragment)
        fun onNegativeBtnClick(dialog: BottomSheetDialogFragment)
    }

    class ChoiceBean : Serializable {

        //影响布局有关，以下参数需要同步
        //布局gone时需将其置为"",数值置0
        //将其注册在xml的layout中作为按钮点击回调事件
        var handler: ChoiceBottomSheetFragmentActionHandler? = null

        //1.包装有icon的
        //icon没有就不显示了
        var icon = 0

        //2.包装有描述
        var des = R.string.st_empty_string

        //描述下面列表可要可不要
        var tips: List<Int> = emptyList()

        //3.包装无描述纯文本
        var desString = ""

        //4.包装无描述纯文本
        var desStringBottom = ""


        //pageTitle在有些setting标题就不用显示了
        var pageTitle = des

        /**
         * These take des's value when the bean is built; setting des afterwards leaves them as
         * they are.
         */
        var title = des
        var positiveBt = des
        var negativeBt = des

        /**
         * The empty string resource means hidden, for example visibility(R.string.st_empty_string)
         * is false.
         */
        fun visibility(res: Int): Boolean {
            return res != R.string.st_empty_string
        }

        /**
         * A resource id of 0 means no drawable.
         */
        fun visibilityDrawable(res: Int): Boolean {
            return res != 0
        }
    }

    companion object {

        private const val ARG_PARAM1 = "choiceBean"

        /**
         * Use this rather than the constructor so the bean survives in the arguments.
         */
        @JvmStatic
        fun newInstance(choiceBean: ChoiceBean): ChoiceBottomSheetFragment {
            val fragment = ChoiceBottomSheetFragment()
            val args = Bundle()
            args.putSerializable(ARG_PARAM1, choiceBean)
            fragment.setArguments(args)
            return fragment
        }
    }
}

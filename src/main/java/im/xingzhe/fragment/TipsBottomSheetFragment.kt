/*
 * Shows a simple tip in a bottom sheet with a close button. The title and description come either
 * from string resource ids or from plain strings in a serializable TipsBean. newInstance puts the
 * bean and a dim flag into the arguments, and also sets the dim flag and a dismiss callback
 * directly on the fragment. onCreateDialog turns off background dimming when asked, onCreateView
 * fills the texts, and onDismiss runs the callback before the normal dismiss handling.
 */
package im.xingzhe.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes

import com.google.android.material.bottomsheet.BottomSheetDialog

import im.xingzhe.databinding.FragmentBottomSheetTipsBinding
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment

import java.io.Serializable

/**
 * Tips展示
 * 简单Tips only
 */
class TipsBottomSheetFragment : BaseBottomSheetDialogFragment() {
    private lateinit var binding: FragmentBottomSheetTipsBinding

    /**
     * Public so callers may replace it. It is held only in memory, so a recreated fragment falls
     * back to this no-op default.
     */
    var dissmissCallBack: () -> Unit = {}

    private var tipsBean: TipsBean? = null

    /**
     * Defaults to true until the copy in the arguments overrides it.
     */
    private var dimEnabled = true

    override fun getTopOffset(): Int {
        return DensityUtils.dp2px(378f)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // dimEnabled is kept in the arguments by newInstance and read back here, so this check sees
        // the caller's value even after the fragment is recreated.
        arguments?.let { dimEnabled = it.getBoolean("dimEnabled", dimEnabled) }
        if (!dimEnabled) {
            // A dim amount of 0 leaves the content behind the sheet undimmed.
            dialog.window?.setDimAmount(0f)
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismiss, including the one started by the close button.
        dissmissCallBack()
        super.onDismiss(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            tipsBean = it.getSerializable("tipsBean") as TipsBean?
        }

        binding = FragmentBottomSheetTipsBinding.inflate(inflater, container, false)

        if (tipsBean != null) {
            // A resource id of 0 selects the plain string instead, so a bean with neither set
            // shows an empty title.
            if (tipsBean!!.title == 0) {
                binding.txtTitle.text = tipsBean!!.titleStr
            }else{
                binding.txtTitle.setText(tipsBean!!.title)
            }

            // The description follows the same rule: a desc id of 0 falls back to descStr.
            if (tipsBean!!.desc==0){
                binding.txtDesc.text = tipsBean!!.descStr
            }else{
                binding.txtDesc.setText(tipsBean!!.desc)
            }
        }

        binding.tvClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance(
            dimEnabled: Boolean,
            tipsBean: TipsBean,
            dissmissCallBack: () -> Unit = {}
        ): TipsBottomSheetFragment {
            val fragment = TipsBottomSheetFragment()
            fragment.dimEnabled = dimEnabled
            fragment.dissmissCallBack = dissmissCallBack
            val bundle = Bundle()
            bundle.putSerializable("tipsBean", tipsBean)
            bundle.putBoolean("dimEnabled", dimEnabled)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each text comes from its id when that id is non-zero, otherwise from its String field, which
     * defaults to empty.
     */
    class TipsBean : Serializable {
        @StringRes
        var title: Int = 0
        @StringRes
        var desc: Int = 0

        var titleStr: String = ""
        var descStr: String = ""
    }
}

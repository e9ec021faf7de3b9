/*
 * Shows a bottom sheet dialog listing the tips as numbered rows (1, 2, 3 …) under a close text
 * that dismisses it. The dialog is built and shown in one call, and nothing is kept afterwards, so
 * each call opens a new dialog.
 */
package im.xingzhe.util.ui

import android.content.Context
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import im.xingzhe.R
import im.xingzhe.databinding.FragmentBottomSheetTipsWithIndicatorBinding
import im.xingzhe.databinding.LayoutXpairIntroItemBinding
import java.io.Serializable

class IndicatorTipsBottomSheetDialog {

    class IndicatorTipsBean(
        var tips: List<String> = emptyList()
    ): Serializable

    companion object {

        fun show(context: Context, inflater: LayoutInflater, indicatorTipsBean: IndicatorTipsBean) {
            val dialog = BottomSheetDialog(context, R.style.TransparentBottomSheetStyle)
            // Inflated without a parent because the dialog receives the root through
            // setContentView.
            val binding = FragmentBottomSheetTipsWithIndicatorBinding.inflate(inflater, null, false)
            indicatorTipsBean.tips.forEachIndexed { index, s ->
                binding.llContent.addView(
                    LayoutXpairIntroItemBinding.inflate(inflater).apply {
                    // Rows are numbered from 1 in list order.
                    tvIndex.text = "${index + 1}"
                    tvContent.text = s
                }.root)
            }
            binding.tvClose.setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(binding.root)
            dialog.show()
        }
    }


}

/*
 * Builds and shows a bottom sheet of numbered tips. Each string in the bean becomes an inflated
 * row showing its position and text, added to a container in the sheet's layout, and a close view
 * dismisses the dialog. A new dialog is created on every call, and nothing is kept afterwards.
 */
package im.xingzhe.util.ui.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import im.xingzhe.R
import im.xingzhe.databinding.FragmentBottomSheetTipsWithIndicatorBinding
import im.xingzhe.databinding.LayoutXpairIntroItemBinding
import java.io.Serializable

class IndicatorTipsBottomSheetDialog {
    class IndicatorTipsBean(var tips: List<String> = listOf()) : Serializable

    companion object {
        fun show(
            context: Context,
            inflater: LayoutInflater,
            indicatorTipsBean: IndicatorTipsBean
        ) {
            val bottomSheetDialog = BottomSheetDialog(context, R.style.TransparentBottomSheetStyle)
            val binding =
                FragmentBottomSheetTipsWithIndicatorBinding.inflate(inflater, null, false)
            // An empty tips list adds no rows, so only the base layout and the close view appear.
            indicatorTipsBean.tips.forEachIndexed { index, text ->
                val indicatorBinding = LayoutXpairIntroItemBinding.inflate(inflater)
                // The index starts at zero, so the first tip is labelled 1.
                indicatorBinding.tvIndex.text = "${index + 1}"
                indicatorBinding.tvContent.text = text
                binding.llContent.addView(indicatorBinding.root)
            }
            binding.tvClose.setOnClickListener {
                bottomSheetDialog.dismiss()
            }
            // Rows are added before the content is set, so the sheet opens already filled.
            bottomSheetDialog.setContentView(binding.root)
            bottomSheetDialog.show()
        }
    }
}

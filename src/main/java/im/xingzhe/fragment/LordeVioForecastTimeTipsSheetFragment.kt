/*
 * Shows a bottom sheet whose title and description come from string resource ids in a serializable
 * TipsBean. newInstance stores the bean in the arguments under "tipsBean", and onCreateView reads
 * it back and fills the title. It also bolds the "Easy Ride" and "Fastest Ride" labels in the
 * description, checking the simplified Chinese, English and traditional Chinese form of each. The
 * close button dismisses with state loss allowed.
 */
package im.xingzhe.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes

import im.xingzhe.databinding.FragmentBottomSheetForecastTimeTipsBinding
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment

import java.io.Serializable

class LordeVioForecastTimeTipsSheetFragment : BaseBottomSheetDialogFragment() {
    private lateinit var binding: FragmentBottomSheetForecastTimeTipsBinding

    private var tipsBean: TipsBean? = null

    /**
     * Returns 378dp converted to pixels, so the value handed to the base sheet class scales with
     * screen density.
     */
    override fun getTopOffset(): Int {
        return DensityUtils.dp2px(378f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The bean is read back from the arguments each time the view is built; with no arguments
        // it stays null and the layout keeps its own texts.
        arguments?.let {
            tipsBean = it.getSerializable("tipsBean") as TipsBean?
        }

        binding = FragmentBottomSheetForecastTimeTipsBinding.inflate(inflater, container, false)

        if (tipsBean != null) {
            binding.titleView.text = getString(tipsBean!!.title)

            // start and end are shared by both labels; when a label is absent they stay at 0,
            // giving an empty span at index 0 that bolds nothing.
            var start = 0
            var end = 0
            val resultText = getString(tipsBean!!.des)
            val result = SpannableStringBuilder(resultText)
            // Each Chinese label is four characters plus a full-width colon, hence the fixed
            // length 5; a label found at index 12 is bolded over 12..17. Only the first occurrence
            // is bolded.
            if (resultText.contains("轻松骑行：")) {
                val easyStart = resultText.indexOf("轻松骑行：")
                start = easyStart
                end = easyStart + 5
            } else if (resultText.contains("Easy Ride:")) {
                val easyStart = resultText.indexOf("Easy Ride:")
                start = easyStart
                end = easyStart + "Easy Ride:".length
            } else if (resultText.contains("輕鬆騎行：")) {
                val easyStart = resultText.indexOf("輕鬆騎行：")
                start = easyStart
                end = easyStart + 5
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the label out of the
            // bold style.
            result.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            if (resultText.contains("最快骑行：")) {
                val easyStart = resultText.indexOf("最快骑行：")
                start = easyStart
                end = easyStart + 5
            } else if (resultText.contains("Fastest Ride:")) {
                val easyStart = resultText.indexOf("Fastest Ride:")
                start = easyStart
                end = easyStart + "Fastest Ride:".length
            } else if (resultText.contains("最快騎行：")) {
                val easyStart = resultText.indexOf("最快騎行：")
                start = easyStart
                end = easyStart + 5
            } else {
                // Resets the range so the Easy Ride range left over from above is not given a
                // second span.
                start = 0
                end = 0
            }
            result.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            binding.descView.text = result
        }

        binding.closeView.setOnClickListener {
            dismissAllowingStateLoss()
        }

        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance(tipsBean: TipsBean): LordeVioForecastTimeTipsSheetFragment {
            val fragment = LordeVioForecastTimeTipsSheetFragment()
            val bundle = Bundle()
            bundle.putSerializable("tipsBean", tipsBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Serializable so it can travel in the fragment arguments; title and des are resource ids
     * passed straight to getString.
     */
    class TipsBean : Serializable{
        @StringRes
        var title:Int = 0
        @StringRes
        var des:Int = 0
    }
}

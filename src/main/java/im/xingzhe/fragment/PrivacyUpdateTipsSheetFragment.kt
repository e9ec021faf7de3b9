/*
 * Shows a privacy-update notice as a bottom sheet that the user answers with agree or disagree.
 * Two clickable, underlined blue spans in the description forward to the AgreementListener for the
 * user agreement and privacy pages. The two buttons report the choice and then dismiss the sheet.
 * Back-press and outside-touch cancelling are switched off in onStart, and onDismiss and onCancel
 * are left empty.
 */
package im.xingzhe.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import im.xingzhe.R
import im.xingzhe.databinding.FragmentBottomSheetPrivacyUpdateTipsBinding
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment

class PrivacyUpdateTipsSheetFragment : BaseBottomSheetDialogFragment() {
    private lateinit var binding: FragmentBottomSheetPrivacyUpdateTipsBinding

    private var actionHandler: AgreementListener? = null

    override fun getTopOffset(): Int {
        return DensityUtils.dp2px(378f)
    }

    // Deliberately does not call super; the sheet is closed only through its buttons.
    override fun onDismiss(dialog: DialogInterface) {
    }

    // Deliberately does not call super; the sheet is closed only through its buttons.
    override fun onCancel(dialog: DialogInterface) {
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog exists by then; the null-safe calls skip this when
        // the fragment has no dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBottomSheetPrivacyUpdateTipsBinding.inflate(inflater, container, false)

        binding.titleView.text = getString(R.string.st_privacy_update_title)
        // Plain-text placeholder, replaced by the spannable version further down.
        binding.descView.text = getString(R.string.st_privacy_update_content)
        val originalText = getString(R.string.st_privacy_update_content)
        val agree =
            SpannableString(originalText)
        // Finds the sentence that links to the full documents; both spans are placed at fixed
        // offsets from its start.
        val startIndex =
            agree.toString().indexOf("查看完整版《用户协议》")
        val endIndex = startIndex + "查看完整版《用户协议》".length
        // The span starts 5 characters in, past 查看完整版, so only 《用户协议》 is clickable; the phrase is
        // 11 characters long, so startIndex 10 gives 15..21.
        agree.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                actionHandler?.onShowUserAgreement()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = Color.BLUE
            }
        }, startIndex + 5, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The second link covers the six characters right after the first,
        // endIndex..startIndex+17; startIndex 10 gives 21..27.
        agree.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                actionHandler?.onShowPrivacy()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = Color.BLUE
            }
        }, endIndex, startIndex + 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.descView.text = agree
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        binding.descView.movementMethod = LinkMovementMethod.getInstance()

        // The listener hears the choice first, then the sheet is dismissed.
        binding.agreeButton.setOnClickListener {
            actionHandler?.onAgree()
            dismiss()
        }

        binding.disagreeButton.setOnClickListener {
            actionHandler?.onDisagee()
            dismiss()
        }

        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance(actionHandler: AgreementListener): PrivacyUpdateTipsSheetFragment {
            val fragment =
                PrivacyUpdateTipsSheetFragment()
            // The listener is kept only as an in-memory field, not in the arguments. A fragment
            // rebuilt by the system gets null here, and the ?. calls then do nothing.
            fragment.actionHandler = actionHandler
            return fragment
        }
    }
}

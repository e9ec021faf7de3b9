/*
 * A bottom sheet that switches a binding flag, isManualAdvanced, between two choices and reports
 * it only when Save is clicked. newInstance stores the initial mode in the arguments and the
 * listener in a field. onCreate reads the mode back, and onCreateView seeds the binding with it
 * and installs the click handler. The auto and manual clicks change the flag through applyChange
 * unless they come within 800 ms of the last accepted click, in which case a toast is shown. Save
 * passes the flag to the listener and dismisses the sheet.
 */
package im.xingzhe.util.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import im.xingzhe.R
import im.xingzhe.databinding.FragmentBottomRecordTypeBinding
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment
import kotlin.jvm.JvmStatic

open class X2ProRecordTypeSheetFragment : BaseBottomSheetDialogFragment() {
    /**
     * This stays null until onCreateView, so handlers and applyChange do nothing before then.
     */
    private var binding: FragmentBottomRecordTypeBinding? = null

    /**
     * This holds only the initial mode. The live choice is kept in the binding's flag.
     */
    private var isManual: Boolean = false
    /**
     * The listener is not saved in the arguments, so a sheet the system recreates has none, and
     * Save only dismisses it.
     */
    private var manualListener: RecordTypeChangeListener? = null

    companion object {
        private const val ARG_IS_MANUAL = "arg_is_manual"

        /**
         * Set in newInstance and again in onCreate, so a sheet the system recreates replaces the
         * destroyed one. Never cleared here, so it holds the last fragment created, even one
         * already dismissed.
         */
        private var instanceNullable: X2ProRecordTypeSheetFragment? = null

        fun getInstance(): X2ProRecordTypeSheetFragment? {
            return instanceNullable
        }

        @JvmStatic
        fun newInstance(
            isManual: Boolean,
            manualListener: RecordTypeChangeListener?
        ): X2ProRecordTypeSheetFragment {
            val x = X2ProRecordTypeSheetFragment()
            // Kept in the arguments, so a sheet the system recreates shows the same mode.
            x.arguments = Bundle().apply { putBoolean(ARG_IS_MANUAL, isManual) }
            x.manualListener = manualListener
            instanceNullable = x
            return x
        }
    }

    override fun getTopOffset(): Int {
        return DensityUtils.dp2px(50f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or key gives false, the automatic choice.
        isManual = arguments?.getBoolean(ARG_IS_MANUAL, false) ?: false
        instanceNullable = this
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the returned root is attached by the fragment machinery.
        binding = FragmentBottomRecordTypeBinding.inflate(inflater, container, false)
        binding?.isManualAdvanced = isManual
        binding?.actionHandler = object : RecordTypeActionHandler {
            override fun onAutoClick() {
                // The auto and manual clicks share clickTimeStamp, so a click on either one within
                // 800 ms of the last accepted click on either is refused.
                if (isFastClick()) {
                    Toast.makeText(
                        context, getString(R.string.st_click_too_fast),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    applyChange { it.isManualAdvanced = false }
                }
            }

            override fun onManualClick() {
                if (isFastClick()) {
                    Toast.makeText(
                        context,
                        getString(R.string.st_click_too_fast),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    applyChange { it.isManualAdvanced = true }
                }
            }

            override fun onSaveClick() {
                // The value is null only when the binding is null. In that case the listener is
                // skipped, but the sheet is still dismissed.
                val newState = binding?.isManualAdvanced
                newState?.let { manualListener?.onTypeChanged(it) }
                dismissAllowingStateLoss()
            }
        }
        return binding?.root
    }

    private var clickTimeStamp = 0L
    private fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        // With the last accepted click at 10000, a click at 10500 gives 500 < 800 and is refused
        // with the stamp unchanged. A click at 10800 gives 800 and is accepted.
        if (now - clickTimeStamp < 800) {
            return true
        }
        clickTimeStamp = now
        return false
    }

    /**
     * This does nothing when the binding is null.
     */
    fun applyChange(applyFun: (b: FragmentBottomRecordTypeBinding) -> Unit) {
        binding?.let {
            applyFun(it)
            // Set the value again so the binding refreshes its views
            it.isManualAdvanced = it.isManualAdvanced
        }
    }

    interface RecordTypeChangeListener {
        fun onTypeChanged(isManual: Boolean)
    }
}

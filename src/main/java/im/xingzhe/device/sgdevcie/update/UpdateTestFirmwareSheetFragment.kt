/*
 * Shows a bottom sheet that binds a name, a description and an action handler into its
 * data-binding layout. newInstance stores these values directly in fields and records the new
 * sheet in the companion, so dismissSelf can close the latest sheet from anywhere. onStart expands
 * the sheet each time it starts.
 */
package im.xingzhe.device.sgdevcie.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import im.xingzhe.databinding.FragmentBottomUpdateTestFirmwareBinding
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment

class UpdateTestFirmwareSheetFragment : BaseBottomSheetDialogFragment() {

    private lateinit var binding: FragmentBottomUpdateTestFirmwareBinding
    private var actionHandler: ActionHandler? = null
    private var name: String? = null
    private var desc: String? = null

    companion object {

        /**
         * Holds the last instance from newInstance, so dismissSelf closes only the most recently
         * created sheet. It is cleared when that sheet is destroyed.
         */
        var sheetFragment: UpdateTestFirmwareSheetFragment? = null

        /**
         * Does nothing when no sheet is recorded; the state-loss variant lets it run even after
         * state has been saved.
         */
        fun dismissSelf() {
            sheetFragment?.dismissAllowingStateLoss()
        }

        @JvmStatic
        fun newInstance(
            name: String?,
            desc: String?,
            actionHandler: ActionHandler
        ): UpdateTestFirmwareSheetFragment {
            val newFragment = UpdateTestFirmwareSheetFragment()
            newFragment.actionHandler = actionHandler
            newFragment.name = name
            newFragment.desc = desc
            return newFragment.apply {
                sheetFragment = this
            }
        }
    }


    override fun getTopOffset(): Int {
        // A 20 dp top offset, converted to pixels.
        return DensityUtils.dp2px(20f)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check means that destroying an older sheet leaves the reference to a newer
        // one in place.
        if (sheetFragment === this) {
            sheetFragment = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // All three values are assigned before the root is returned, so the layout expressions see
        // them on first bind.
        binding = FragmentBottomUpdateTestFirmwareBinding.inflate(inflater, container, false)
        binding.actionHandler = actionHandler
        binding.name = name
        binding.desc = desc

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog
        // R here is the Material library's R, so this finds the sheet container inside the
        // BottomSheetDialog.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet!!.let {
            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }


}

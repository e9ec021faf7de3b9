/*
 * Bottom sheet of extra actions for a detail screen. newInstance sets the display flags and the
 * action handler, and stores the new sheet in a shared companion field. That field lets
 * dismissSelf close the sheet from anywhere. onCreateView binds the handler into the layout, and
 * onViewCreated then shows or hides the navigation-start and participate views from the two flags.
 */
package im.xingzhe.lordevio.detail.utils.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import im.xingzhe.databinding.FragmentBottomLordevioDetailMoreBinding
import im.xingzhe.util.DensityUtil
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment

open class LordeVioDetailMoreSheetFragment : BaseBottomSheetDialogFragment() {

    private lateinit var binding: FragmentBottomLordevioDetailMoreBinding

    // 根据showPrimary控制一级目录的显示与隐藏
    private var showPrimary: Boolean = false

    // 为 true 时隐藏一级、二级菜单
    private var compactMode: Boolean = false

    /**
     * Set only through newInstance; it is null on an instance built by the bare constructor.
     */
    private var actionHandler: LordeVioDetailMoreActionHandler? = null

    override fun getTopOffset(): Int {
        return DensityUtil.dp2px(50F)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared field only if it still points at this sheet, so destroying an older
        // sheet never drops a newer one set by a later newInstance.
        if (sheetFragment === this) {
            sheetFragment = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBottomLordevioDetailMoreBinding.inflate(inflater, container, false)
        // binding is lateinit, so onViewCreated relies on this having run first.
        binding.actionHandler = actionHandler
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (showPrimary) {
            binding.flNavigationStart.visibility = View.VISIBLE
            binding.cvParticipate.visibility = View.VISIBLE
        }else{
            binding.cvParticipate.visibility = View.GONE
            binding.flNavigationStart.visibility = View.GONE
        }
        // Checked after showPrimary so it wins: showPrimary = true with compactMode = true still
        // leaves both views GONE.
        if(compactMode){
            binding.cvParticipate.visibility = View.GONE
            binding.flNavigationStart.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Holds the most recently created sheet. Each newInstance overwrites it, and it is
         * cleared when that sheet is destroyed.
         */
        var sheetFragment: LordeVioDetailMoreSheetFragment? = null

        /**
         * Does nothing when no sheet is current; allowing state loss lets it run even after the
         * host has saved its state.
         */
        fun dismissSelf() {
            sheetFragment?.dismissAllowingStateLoss()
        }

        @JvmStatic
        fun newInstance(showPrimary: Boolean, compactMode: Boolean, actionHandler: LordeVioDetailMoreActionHandler): LordeVioDetailMoreSheetFragment =
            LordeVioDetailMoreSheetFragment().apply {
                this.showPrimary = showPrimary
                this.compactMode = compactMode
                this.actionHandler = actionHandler
                sheetFragment = this
            }
    }
}

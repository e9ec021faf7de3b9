/*
 * Shows a bottom sheet of workout actions whose items are shown or hidden by flags given to
 * newInstance. newInstance stores the flags and the action handler on a new fragment and records
 * it in sheetFragment. onCreateView hands the handler to the layout binding, and onViewCreated
 * sets each item's visibility from the flags. dismissSelf closes whichever sheet newInstance
 * recorded last, and onDestroy clears that record only when the recorded sheet is the one being
 * destroyed.
 */
package im.xingzhe.activity.workout.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import im.xingzhe.R
import im.xingzhe.databinding.FragmentBottomLordevioWorkoutMoreBinding
import im.xingzhe.util.UiUtils
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment

import handler.ActionHandler

import kotlin.jvm.JvmStatic

class WorkoutDetailMoreSheetFragment : BaseBottomSheetDialogFragment() {

    /**
     * When false, every menu item is hidden and the other flags have no effect.
     */
    private var showMenu: Boolean = false;
    private var showDeleteItem: Boolean = false;
    /**
     * Picks the hide toggle's icon and label: true offers to show the workout, false offers to
     * hide it.
     */
    private var isHidden: Boolean = false;
    private var showEditItem: Boolean = false;
    private lateinit var binding: FragmentBottomLordevioWorkoutMoreBinding
    /**
     * Passed to the binding in onCreateView. It stays null if the fragment is built without
     * newInstance.
     */
    private var actionHandler: ActionHandler? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBottomLordevioWorkoutMoreBinding.inflate(inflater, container, false)

        binding.actionHandler = actionHandler

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, showMenu true, showEditItem true and showDeleteItem false shows edit and
        // the three middle items but hides delete.
        if(showMenu) {
            if (showEditItem) {
                binding.editItem.visibility = View.VISIBLE;
            } else {
                binding.editItem.visibility = View.GONE;
            }
            binding.firstMenuItem.visibility = View.VISIBLE;
            binding.secondMenuItem.visibility = View.VISIBLE;
            binding.thirdMenuItem.visibility = View.VISIBLE;
            if (showDeleteItem) {
                binding.deleteItem.visibility = View.VISIBLE;
            } else {
                binding.deleteItem.visibility = View.GONE;
            }
            if (isHidden) {
                binding.hideToggleIcon.setImageResource(R.drawable.ic_btn_hide);
                binding.hideToggleText.setText(R.string.workout_menu_show)
            } else {
                binding.hideToggleIcon.setImageResource(R.drawable.ic_btn_show);
                binding.hideToggleText.setText(R.string.workout_menu_hide)
            }
        } else {
            binding.editItem.visibility = View.GONE;
            binding.firstMenuItem.visibility = View.GONE;
            binding.secondMenuItem.visibility = View.GONE;
            binding.thirdMenuItem.visibility = View.GONE;
            binding.deleteItem.visibility = View.GONE;
        }

    }

    /**
     * Returns 50 dp converted to pixels for the current screen density.
     */
    override fun getTopOffset(): Int {
        return UiUtils.dp2px(50f)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops the destruction of an older sheet from clearing a newer sheet
        // that has replaced it in sheetFragment.
        if (sheetFragment === this) {
            sheetFragment = null
        }
    }

    companion object {
        /**
         * Holds only the most recently created sheet. It is cleared when that sheet is destroyed.
         */
        var sheetFragment: WorkoutDetailMoreSheetFragment? = null

        /**
         * Does nothing when no sheet is recorded. Allowing state loss lets the dismiss go through
         * even after the host has saved its state.
         */
        fun dismissSelf() {
            sheetFragment?.dismissAllowingStateLoss()
        }
        @JvmStatic
        fun newInstance(showMenu: Boolean, showDeleteItem: Boolean, isHidden: Boolean, showEditItem: Boolean, actionHandler: ActionHandler): WorkoutDetailMoreSheetFragment {
            val fragment = WorkoutDetailMoreSheetFragment();
            fragment.showMenu = showMenu;
            fragment.showDeleteItem = showDeleteItem;
            fragment.isHidden = isHidden;
            fragment.showEditItem = showEditItem;
            fragment.actionHandler = actionHandler;
            // This overwrites any earlier sheet, so dismissSelf acts only on the newest one.
            sheetFragment = fragment;
            return fragment;
        }
    }
}

/*
 * Lists the workouts held by the shared XLinkStorageViewModel, sorted by name, and lets the user
 * resync or delete them, either singly from a long-press dialog or in bulk from an edit mode
 * toggled in the options menu. Edit mode lives in both the fragment's editMode flag, which picks
 * the menu, and the adapter's flag, which the select-all check boxes consult. Each selection
 * change runs refreshSelectionState, which mirrors the adapter back into the buttons and boxes.
 */
package im.xingzhe.xlink.home.selrirel.storage.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import co.lorvodex.xlink.core.model.data.WorkoutStruct
import com.kongzue.dialogx.dialogs.PopTip
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXlinkWorkoutsManageBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.DialogXUtils
import im.xingzhe.xlink.home.selrirel.storage.XLinkStorageViewModel
import im.xingzhe.xlink.home.selrirel.storage.ui.adapter.XLinkWorkoutManageAdapter
import kotlinx.coroutines.launch

class XLinkWorkoutsManageFragment : BaseDBFragment<FragmentXlinkWorkoutsManageBinding>(
    R.layout.fragment_xlink_workouts_manage
) {

    /**
     * Scoped to the host activity, so the workout list and effects outlive this fragment's view.
     */
    private val viewModel by activityViewModels<XLinkStorageViewModel>()
    /**
     * Created with the fragment rather than its view, so the same adapter is reattached if the
     * view is recreated.
     */
    private val adapter = XLinkWorkoutManageAdapter()

    init {
        // Any selection change in the adapter comes back here to keep the buttons and check boxes
        // in step.
        adapter.onCheckedChanged = { refreshSelectionState() }
        adapter.onItemLongClick = { item, _, _ ->
            showWorkoutActionDialog(item)
            true
        }
    }

    /**
     * Read by onCreateOptionsMenu; the menu handlers flip it, then invalidate the menu to swap the
     * edit and done items.
     */
    private var editMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(
            if (!editMode) R.menu.menu_edit
            else R.menu.menu_done, menu
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Entering edit mode starts with an empty selection, so delete and resync begin
            // disabled and both boxes unchecked.
            R.id.menu_item_edit -> {
                editMode = true
                activity?.invalidateOptionsMenu()
                binding?.llBottomPannel?.visibility = View.VISIBLE
                adapter.editMode = true
                adapter.clearChecked()
                refreshSelectionState()
                binding?.tvEmpty?.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                return true
            }
            R.id.menu_item_done -> {
                editMode = false
                activity?.invalidateOptionsMenu()
                binding?.llBottomPannel?.visibility = View.GONE
                adapter.editMode = false
                adapter.clearChecked()
                binding?.tvEmpty?.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun initView(binding: FragmentXlinkWorkoutsManageBinding) {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
        }
        binding.recyclerView.adapter = adapter

        // If cbSynced was checked, unchecking it fires its listener with false, which clears the
        // selection before checkAll runs, so the net result is every row checked and the two boxes
        // stay mutually exclusive.
        binding.cbAll.setOnCheckedChangeListener { _, isChecked ->
            if (!adapter.editMode) return@setOnCheckedChangeListener
            if (isChecked) {
                binding.cbSynced.isChecked = false
                adapter.checkAll()
            } else {
                adapter.clearChecked()
            }
        }
        binding.cbSynced.setOnCheckedChangeListener { _, isChecked ->
            if (!adapter.editMode) return@setOnCheckedChangeListener
            if (isChecked) {
                // Same order as for cbAll: any clear from the cbAll listener happens first, then
                // only synced rows are checked.
                binding.cbAll.isChecked = false
                adapter.checkSyncedOnly()
            } else {
                adapter.clearChecked()
            }
        }
        binding.tvDelete.setOnClickListener {
            deleteWorkouts(adapter.getCheckedStructs())
        }
        binding.tvReSync.setOnClickListener {
            resyncWorkouts2(adapter.getCheckedStructs())
        }

        // Both collectors stop when the view drops below STARTED and restart on return.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.effects.collect { message ->
                        PopTip(message).showShort()
                    }
                }
                launch {
                    viewModel.workouts.collect { structs ->
                        val sorted = structs.orEmpty().sortedByDescending { it.name }
                        adapter.submit(sorted)
                        binding.tvEmpty.visibility =
                            if (sorted.isEmpty()) View.VISIBLE else View.GONE
                        activity?.invalidateOptionsMenu()
                    }
                }
            }
        }

        // Defers the first load until after the view is attached; the fragment may be gone by
        // then, hence the isAdded check inside.
        binding.root.post {
            refreshIfSupported()
        }
    }

    private fun refreshSelectionState() {
        // Zero checked rows disables both actions; one or more enables them.
        val size = adapter.getCheckedStructs().size
        binding?.let { binding ->
            binding.tvDelete.isEnabled = size > 0
            binding.tvReSync.isEnabled = size > 0
            // Detach listeners while syncing the check boxes with the adapter state
            binding.cbAll.setOnCheckedChangeListener(null)
            binding.cbSynced.setOnCheckedChangeListener(null)
            binding.cbAll.isChecked = adapter.isAllChecked()
            binding.cbSynced.isChecked = adapter.isSyncedAllChecked()
            binding.cbAll.setOnCheckedChangeListener { _, isChecked ->
                if (!adapter.editMode) return@setOnCheckedChangeListener
                if (isChecked) {
                    binding.cbSynced.isChecked = false
                    adapter.checkAll()
                } else {
                    adapter.clearChecked()
                }
            }
            binding.cbSynced.setOnCheckedChangeListener { _, isChecked ->
                if (!adapter.editMode) return@setOnCheckedChangeListener
                if (isChecked) {
                    binding.cbAll.isChecked = false
                    adapter.checkSyncedOnly()
                } else {
                    adapter.clearChecked()
                }
            }
        }
    }

    private fun showWorkoutActionDialog(item: WorkoutStruct) {
        // A blank workout name falls back to the generic manage-workouts title.
        val title = item.name.ifBlank { getString(R.string.st_manage_workouts) }
        DialogXUtils.showBottomSingleChoiceDialog(
            title = title,
            options = listOf(
                getString(R.string.st_re_sync),
                getString(R.string.device_sprint_sync_delete_workout)
            ),
            onSelected = { index ->
                when (index) {
                    // Indexes follow the options list order: 0 is resync, 1 is delete.
                    0 -> {
                        resyncWorkouts2(listOf(item))
                    }
                    1 -> {
                        deleteWorkouts(listOf(item))
                    }
                }
            },
            activity = activity
        )
    }


    private fun deleteWorkouts(structs: List<WorkoutStruct>) {
        if (structs.isEmpty()) return
        viewModel.deleteDeletable(structs) {
            // The callback can arrive after detachment, so the list is reloaded only while the
            // fragment is still added.
            if (!isAdded) return@deleteDeletable
            viewModel.refreshWorkoutList()
        }
    }

    private fun resyncWorkouts2(structs: List<WorkoutStruct>) {
        if (structs.isEmpty()) return
        viewModel.resyncWorkouts(structs) {
        }
        // The completion callback is empty, and the host activity is finished right after the
        // request, without waiting for the resync.
        activity?.finish()
    }

    private fun refreshIfSupported() {
        if (!isAdded) return
        // Without workout support no load is requested and a short tip is shown instead.
        if (viewModel.featureConfig.supportsWorkouts) {
            viewModel.refreshWorkoutList()
            return
        }
        PopTip("设备不支持训练记录列表").showShort()
    }
}

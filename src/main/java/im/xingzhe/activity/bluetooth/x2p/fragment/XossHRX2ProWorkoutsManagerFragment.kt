/*
 * Shows the workouts stored on the heart-rate device and lets the user select rows in an edit
 * mode. Selected rows are either deleted through the view model, or marked for re-sync and
 * returned to the host activity as its result. Flows and live data from the view model supply the
 * list, the sync progress, the row currently syncing and the device state. The adapter owns the
 * checked state, and the two header checkboxes and the bottom buttons only mirror it through
 * updateBottomButtonState. The checkbox listeners act only while the adapter is in edit mode, so
 * resetting the checkboxes outside edit mode leaves the selection unchanged.
 */
package im.xingzhe.activity.bluetooth.x2p.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.x2p.fragment.adapter.XossHRX2ProWorkoutsManageAdapter
import im.xingzhe.activity.bluetooth.x2p.viewmodel.XossHeartrateX2ProViewModel
import im.xingzhe.databinding.FragmentXossSGDeviceWorkoutsManagerBinding
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class XossHRX2ProWorkoutsManagerFragment : BaseDBFragment<FragmentXossSGDeviceWorkoutsManagerBinding>(R.layout.fragment_xoss_s_g_device_workouts_manager) {
    /**
     * Picks which menu resource onCreateOptionsMenu inflates; a change shows only after
     * invalidateOptionsMenu rebuilds the menu.
     */
    private var editMode: Boolean = false
    /**
     * Cached in onPrepareOptionsMenu and null until then, so showing or hiding the menu before
     * that does nothing; getItem(0) expects the inflated menu to have at least one item.
     */
    private var optionMenu: Menu? = null
    /**
     * Updated from deviceUIStateStateFlow; it starts as CONNECTED.
     */
    private var deviceUIState: XossDeviceConstants.DeviceUIState = XossDeviceConstants.DeviceUIState.CONNECTED
    private val adapter: XossHRX2ProWorkoutsManageAdapter = XossHRX2ProWorkoutsManageAdapter().apply {
        setEditMode(false)
        // Every change to the adapter's checked state recomputes the buttons and the header
        // checkboxes.
        onCheckedStateChanged = {
            updateBottomButtonState()
        }
        // Rows in the Syncing state get no popup, but the long press is still consumed because the
        // listener returns true.
        setOnItemLongClickListener { _, view, position ->
            if (data[position].state != WorkoutStructState.Syncing) {
                PopupMenu(requireContext(), view, Gravity.BOTTOM).apply {
                    inflate(R.menu.menu_device_sync_item)
                    setOnMenuItemClickListener { item: MenuItem ->
                        this@XossHRX2ProWorkoutsManagerFragment.adapter.clearChecked()
                        when(item.itemId) {
                            R.id.device_sync_re_sync_record -> {
                                this@XossHRX2ProWorkoutsManagerFragment.adapter.getItem(position).checked = true
                                // reSyncChecked finishes the activity, so nothing else runs in
                                // this screen after it.
                                reSyncChecked()
                            }

                            R.id.device_sync_delete_record -> {
                                this@XossHRX2ProWorkoutsManagerFragment.adapter.getItem(position).checked = true
                                deleteChecked()
                            }
                        }
                        true
                    }
                    show()
                }
            }
            true
        }
    }

    /**
     * The scope key "SCOPE_STORAGE_MANAGE" is the same string used as the intent extra key in
     * reSyncChecked.
     */
    private val viewModel: XossHeartrateX2ProViewModel by viewModelWithScope("SCOPE_STORAGE_MANAGE")

    private fun enterEditMode() {
        editMode = true
        requireActivity().invalidateOptionsMenu()
        binding?.bottomPanel?.visibility = View.VISIBLE
        // Runs while the adapter is still out of edit mode, so the checkbox listeners ignore this
        // reset and keep any checks.
        binding?.allCheckBox?.isChecked = false
        binding?.syncedCheckBox?.isChecked = false
        adapter.setEditMode(true)
        updateBottomButtonState()
    }

    private fun exitEditMode() {
        editMode = false
        requireActivity().invalidateOptionsMenu()
        binding?.bottomPanel?.visibility = View.GONE
        // The adapter is still in edit mode here, so unchecking a checked box fires clearChecked
        // through its listener; the explicit clearChecked below covers boxes that were already
        // unchecked.
        binding?.allCheckBox?.isChecked = false
        binding?.syncedCheckBox?.isChecked = false
        adapter.setEditMode(false)
        adapter.clearChecked()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun deleteChecked() {
        // Snapshot taken before the delete button's exitEditMode clears the checks; it is reused
        // later to remove rows once all deletions finish.
        val toDelete = adapter.getCheckedItem()
        // An empty selection shows no dialog and calls nothing.
        if (toDelete.isNotEmpty()) {
            viewModel.deleteDeletableList(
                deletableList = adapter.getCheckedItem(),
                deleteStartCallBack = {
                    showLoadingDialog(R.string.dialog_deleting, true)
                },
                deleteDoneCallBack = { _, success ->
                    if(success) dismissLoadingDialogWithDoneAnimation() else dismissLoadingDialog()
                },
                deleteAllDoneCallBack = {
                    for (struct in toDelete) {
                        // Rows leave the adapter only after the view model reports that all
                        // deletions are done.
                        adapter.remove(struct)
                    }
                    snack(R.string.toast_delete_successful)
                }
            )
        }
    }


    @SuppressLint("StringFormatMatches")
    private fun showUnSyncIntroDialog(unSyncedCount: Int, unSyncedSize: Long) {
        // The second format argument uses integer division with a floor of 1. For example, 150000
        // gives 150000/1000 = 150, then 150/60 = 2, while 30000 gives 0 and is raised to 1.
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setMessage(getString(R.string.st_sync_unsync_now, unSyncedCount, (unSyncedSize/1000/60).toInt().coerceAtLeast(1)))
            .setPositiveButton(R.string.confirm) { dialog, which ->
                dialog.dismiss()
                // Checks every unsynced row, then reSyncChecked runs on xossCoroutineScope after a
                // 500 ms delay and returns them to the activity.
                this.adapter.checkUnSynced()
                xossCoroutineScope.launch {
                    delay(500)
                    reSyncChecked()
                }
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->
                dialog.dismiss()
            }.show()
    }

    /**
     * Hides and disables the first menu item; called when the list is empty.
     */
    private fun dismissOptionMenu() {
        optionMenu?.apply {
            getItem(0).isVisible = false
            getItem(0).isEnabled = false
        }
    }

    private fun showOptionMenu() {
        optionMenu?.apply {
            getItem(0).isVisible = true
            getItem(0).isEnabled = true
        }
    }

    /**
     * Sets each checked struct to UnSynced in place, returns the list with RESULT_OK and finishes
     * the activity. Nothing happens if no row is checked or the fragment has no activity.
     */
    private fun reSyncChecked() {
        val checked = adapter.getCheckedItem()
        if (checked.isNotEmpty()) {
            activity?.apply {
                val intent = Intent()
                checked.forEach { it.state = WorkoutStructState.UnSynced }
                intent.putExtra("SCOPE_STORAGE_MANAGE", checked)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Reattaches the same listeners that initView installs; updateBottomButtonState removes them
     * while it sets the boxes.
     */
    private fun setupCheckBoxListeners() {
        binding?.run {
            allCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (adapter.isEditMode()) {
                    if (isChecked) {
                        // Order matters: unchecking the synced box can fire its listener, which
                        // calls clearChecked, and checkAll then runs afterwards. In the reverse
                        // order, the selection just made would be wiped.
                        syncedCheckBox.isChecked = false
                        adapter.checkAll()
                    } else {
                        adapter.clearChecked()
                    }
                }
            }

            syncedCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (adapter.isEditMode()) {
                    if (isChecked) {
                        // Same ordering as the all-box: the all-box listener may clear first, then
                        // checkSynced applies.
                        allCheckBox.isChecked = false
                        adapter.checkSynced()
                    } else {
                        adapter.clearChecked()
                    }
                }
            }
        }
    }

    /**
     * Enables both actions when at least one row is checked. It sets the header boxes with their
     * listeners detached, so doing so cannot call checkAll or clearChecked and loop back through
     * onCheckedStateChanged. The all-checked case is tested first, so it wins over the synced-only
     * case.
     */
    private fun updateBottomButtonState() {
        val count = adapter.getCheckedItem().size
        binding?.run {
            reSyncText.apply {
                isEnabled = count > 0
            }
            deleteText.apply {
                isEnabled = count > 0
            }
            if (adapter.isAllChecked()) {
                allCheckBox.setOnCheckedChangeListener(null)
                allCheckBox.isChecked = true
                syncedCheckBox.setOnCheckedChangeListener(null)
                syncedCheckBox.isChecked = false
                setupCheckBoxListeners()
            } else if (adapter.isSyncedAllChecked()) {
                syncedCheckBox.setOnCheckedChangeListener(null)
                syncedCheckBox.isChecked = true
                allCheckBox.setOnCheckedChangeListener(null)
                allCheckBox.isChecked = false
                setupCheckBoxListeners()
            } else {
                // Both branches leave both boxes unchecked; a partial selection matches neither
                // header option.
                if (adapter.hasAnyChecked()) {
                    allCheckBox.setOnCheckedChangeListener(null)
                    allCheckBox.isChecked = false
                    syncedCheckBox.setOnCheckedChangeListener(null)
                    syncedCheckBox.isChecked = false
                    setupCheckBoxListeners()
                } else {
                    allCheckBox.setOnCheckedChangeListener(null)
                    allCheckBox.isChecked = false
                    syncedCheckBox.setOnCheckedChangeListener(null)
                    syncedCheckBox.isChecked = false
                    setupCheckBoxListeners()
                }
            }
        }
    }

    /**
     * Registers every collector. launchWhenResumed combined with repeatOnLifecycle(RESUMED) means
     * that each time the fragment resumes, the title is set, a loading dialog opens and the list
     * is requested after 300 ms.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launchWhenResumed {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                sendMessage(R.id.msg_change_title, getString(R.string.st_manage_workouts))
                showLoadingDialog(R.string.loading, true)
                runOnMainThreadDelay(300) {
                    viewModel.getWorkoutListWithState(false, doneCallBack = {
                        if(it) dismissLoadingDialogWithDoneAnimation() else dismissLoadingDialog()
                    }, deviceUIState = XossDeviceConstants.DeviceUIState.SYNCING)
                }
            }
        }

        lifecycleScope.launchWhenResumed {
            viewModel.x2pWorkoutListFlow.collect { list ->
                if (list != null) {
                    // Sorted by name in descending order before it reaches the adapter.
                    adapter.setList(list.sortedWith(compareByDescending<WorkoutStruct> { it.name }))
                    if (adapter.data.isNullOrEmpty()) dismissOptionMenu() else showOptionMenu()

                    // 智能提示待同步的运动
                    arguments?.let {
                        // The unsynced prompt shows once: the argument flag is cleared after the
                        // dialog opens. If nothing is unsynced, the flag stays set and later
                        // emissions check again.
                        if (it.getBoolean(EXTRA_PARAM_CHECK_FOR_UN_SYNCED)) {
                            val unSynced = list.filter { it.state == WorkoutStructState.UnSynced }
                            if (unSynced.isNotEmpty()) {
                                // Sizes are summed as Long so that many large workouts cannot
                                // overflow an Int.
                                showUnSyncIntroDialog(unSynced.size, unSynced.sumOf { it.size.toLong() })
                                it.putBoolean(EXTRA_PARAM_CHECK_FOR_UN_SYNCED, false)
                            }
                        }
                    }
                }
            }
        }

        // Observed with the fragment as the lifecycle owner. The pair holds the item and whether
        // it is syncing; only that row is redrawn, and only if indexOf finds it.
        viewModel.syncWorkoutStateLiveData.observe(this) { result ->
            val logItem = result.first
            val isSyncing = result.second
            if (isSyncing) {
                adapter.syncItem = logItem
            } else {
                adapter.syncItem = null
            }
            val position = adapter.data.indexOf(logItem)
            if (position >= 0) {
                adapter.notifyItemChanged(position)
            }
        }

        lifecycleScope.launchWhenResumed {
            viewModel.progressStateFlow.collect {
                // The progress value is truncated to an Int for the adapter.
                adapter.progress = it.toInt()
            }
        }

        lifecycleScope.launchWhenResumed {
            viewModel.deviceUIStateStateFlow.collect {
                deviceUIState = it
                // Reaching CONNECTED redraws every row, so rows reflect the new device state.
                if (it == XossDeviceConstants.DeviceUIState.CONNECTED && adapter.data.isNotEmpty()) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The inflated menu follows editMode; invalidateOptionsMenu in the edit-mode methods
        // triggers this call again.
        if (!editMode)
            inflater.inflate(R.menu.menu_edit, menu)
        else
            inflater.inflate(R.menu.menu_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_item_edit -> enterEditMode()
            R.id.menu_item_done -> exitEditMode()
        }
        // Reports every item as handled, including IDs that match neither branch.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // In edit mode the done item stays visible even when the list is empty.
        optionMenu = menu
        if (!editMode) {
            if (adapter.data.isNullOrEmpty()) dismissOptionMenu()
        }
    }

    override fun initView(binding: FragmentXossSGDeviceWorkoutsManagerBinding) {
        // Required for the fragment's menu callbacks to be called.
        setHasOptionsMenu(true)
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@XossHRX2ProWorkoutsManagerFragment.context)
            itemAnimator = DefaultItemAnimator().apply {
                // Change animations are off, so the frequent notifyItemChanged calls from progress
                // and sync updates redraw rows without a cross-fade.
                supportsChangeAnimations = false
            }
            // The qualifier is needed because inside run the bare name refers to RecyclerView's
            // own adapter property.
            adapter = this@XossHRX2ProWorkoutsManagerFragment.adapter
        }

        binding.run {
            // Same logic as setupCheckBoxListeners, installed here for the first time.
            allCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (adapter.isEditMode()) {
                    if (isChecked) {
                        syncedCheckBox.isChecked = false
                        adapter.checkAll()
                    } else {
                        adapter.clearChecked()
                    }
                }
            }

            syncedCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (adapter.isEditMode()) {
                    if (isChecked) {
                        allCheckBox.isChecked = false
                        adapter.checkSynced()
                    } else {
                        adapter.clearChecked()
                    }
                }
            }
        }

        binding.run {
            reSyncText.setOnClickListener { _ ->
                reSyncChecked()
                // reSyncChecked may already have called finish, but exitEditMode still runs
                // synchronously right after it.
                exitEditMode()
            }

            deleteText.setOnClickListener { _ ->
                deleteChecked()
                // deleteChecked has already read the checked items synchronously, so clearing them
                // here does not affect the running deletion.
                exitEditMode()
            }
        }
    }

    companion object {
        /**
         * Argument key for a Boolean that asks the screen to offer re-syncing unsynced workouts
         * when the list arrives.
         */
        const val EXTRA_PARAM_CHECK_FOR_UN_SYNCED = "12"
    }
}

/*
 * Shows the workouts stored on a connected device as a list and lets the user check entries in an
 * edit mode, then either delete them through the view model or return them to the calling activity
 * for re-syncing. The view model's workoutListFlow fills the adapter, and the adapter's checked
 * flags drive the bottom buttons and the two select-all checkboxes through
 * updateBottomButtonState. The options menu switches between edit and done based on isEdit plus
 * invalidateOptionsMenu, and its first item is hidden while the list is empty. When the arguments
 * set EXTRA_PARAM_CHECK_FOR_UN_SYNCED, each list emission that contains unsynced workouts opens a
 * dialog that checks them and hands them back for re-sync. The FIT export helpers take a cached
 * file or download one from the device before sharing it.
 */
package im.xingzhe.device.fgdevice.storage.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXossSGDeviceWorkoutsManagerBinding
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.fgdevice.storage.adapters.XossFGDeviceWorkoutsManageAdapter
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.ShareUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class XossFGDeviceWorkoutsManagerFragment :
    BaseDBFragment<FragmentXossSGDeviceWorkoutsManagerBinding>(R.layout.fragment_xoss_s_g_device_workouts_manager) {

    /**
     * Obtained under the "SCOPE_STORAGE_MANAGE" scope key; it supplies the workout list flow, the
     * device address, and the delete and download operations used below.
     */
    private val viewModel: XossFGDeviceViewModel by viewModelWithScope<XossFGDeviceViewModel>("SCOPE_STORAGE_MANAGE")
    /**
     * True while in edit mode. onCreateOptionsMenu and onPrepareOptionsMenu read it, so every
     * change must be followed by invalidateOptionsMenu for the menu to follow.
     */
    private var isEdit = false

    /**
     * Captured in onPrepareOptionsMenu. It stays null until the first prepare, and until then
     * dismissOptionMenu and showOptionMenu do nothing.
     */
    private var menu: Menu? = null

    internal lateinit var xossDeviceWorkoutsManageAdapter: XossFGDeviceWorkoutsManageAdapter

    init {
        // Built in init, before any view exists, so the long-press handler calls requireContext
        // only when a press happens. The popup acts on the pressed row alone: it clears every
        // check, checks row i, then runs the same re-sync or delete path as the bottom buttons.
        // For example, long-pressing row 3 while rows 1 and 2 are checked leaves only row 3
        // checked before the delete.
        xossDeviceWorkoutsManageAdapter = XossFGDeviceWorkoutsManageAdapter().also { adapter ->
            adapter.isEditMode = false
            // Every check toggle re-evaluates the button enablement and the two select-all
            // checkboxes.
            adapter.onCheckedStateChanged = { updateBottomButtonState() }
            adapter.setOnItemLongClickListener { _, view, i ->
                val popupMenu = PopupMenu(requireContext(), view, Gravity.BOTTOM)
                popupMenu.inflate(R.menu.menu_device_sync_item)
                popupMenu.setOnMenuItemClickListener { menu ->
                    adapter.clearChecked()
                    when (menu.itemId) {
                        R.id.device_sync_re_sync_record -> {
                            adapter.getItem(i).checked = true
                            reSyncChecked()
                        }

                        R.id.device_sync_delete_record -> {
                            adapter.getItem(i).checked = true
                            deleteChecked()
                        }
                    }

                    true
                }
                popupMenu.show()
                // Reports the long press as handled.
                true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each time the view lifecycle reaches RESUMED, the title is set, a loading dialog is
        // shown and the list is requested again. The callback's boolean chooses between the done
        // animation and a plain dismiss.
        lifecycleScope.launchWhenResumed {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                sendMessage(R.id.msg_change_title, getString(R.string.st_manage_workouts))
                showLoadingDialog(R.string.loading, true)
                viewModel.getWorkoutList {
                    if (it) {
                        dismissLoadingDialogWithDoneAnimation()
                    } else {
                        dismissLoadingDialog()
                    }
                }
            }
        }
        // This second collector is paused while the fragment is not resumed. Null emissions are
        // ignored, so the list and menu keep their last state.
        lifecycleScope.launchWhenResumed {
            viewModel.workoutListFlow.collect {
                if (it != null) {
                    // Names are sorted as strings in descending order, so "B", "C", "A" are shown
                    // as C, B, A.
                    xossDeviceWorkoutsManageAdapter.setList(it.sortedByDescending { ws -> ws.name })
                    // An empty list hides the edit entry and a non-empty list restores it. Both
                    // calls do nothing until the menu has been prepared.
                    if (xossDeviceWorkoutsManageAdapter.data.isEmpty()) {
                        dismissOptionMenu()
                    } else {
                        showOptionMenu()
                    }
                    val args = arguments
                    if (args != null) {
                        // getBoolean returns false when the key is absent, so without arguments
                        // the dialog is never offered.
                        val checkUnSynced = args.getBoolean(EXTRA_PARAM_CHECK_FOR_UN_SYNCED)
                        if (checkUnSynced) {
                            // takeIf turns an empty list into null, so the dialog appears only
                            // when at least one workout is UnSynced.
                            val filterSt = it.filter { ws -> ws.state == WorkoutStructState.UnSynced }
                                .takeIf { list -> list.isNotEmpty() }
                            if (filterSt != null) {
                                val size = filterSt.size
                                // Total size of the unsynced workouts, converted to whole minutes
                                // in showUnSyncIntroDialog.
                                val sum = filterSt.sumOf { ws -> ws.size }
                                showUnSyncIntroDialog(size, sum)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the done menu in edit mode and the edit menu otherwise. The menu is rebuilt after
     * the invalidateOptionsMenu calls in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (!isEdit) {
            inflater.inflate(R.menu.menu_edit, menu)
        } else {
            inflater.inflate(R.menu.menu_done, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_edit -> {
                isEdit = true
                requireActivity().invalidateOptionsMenu()
                binding?.bottomPanel?.visibility = View.VISIBLE
                // The checkboxes are reset while isEditMode is still false, so their listeners
                // return early and the adapter's selection is left alone.
                binding?.allCheckBox?.isChecked = false
                binding?.syncedCheckBox?.isChecked = false
                xossDeviceWorkoutsManageAdapter.isEditMode = true
                // With nothing checked yet, this disables both bottom buttons and syncs the
                // checkbox states.
                updateBottomButtonState()
            }

            R.id.menu_item_done -> {
                isEdit = false
                requireActivity().invalidateOptionsMenu()
                binding?.bottomPanel?.visibility = View.GONE
                // isEditMode is still true here, so unticking a checked box runs its listener's
                // clearChecked. The explicit clearChecked below covers the case where neither box
                // was ticked.
                binding?.allCheckBox?.isChecked = false
                binding?.syncedCheckBox?.isChecked = false
                xossDeviceWorkoutsManageAdapter.isEditMode = false
                xossDeviceWorkoutsManageAdapter.clearChecked()
            }
        }
        // Every item selection is reported as handled.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Keeps the menu for dismissOptionMenu and showOptionMenu. Outside edit mode the first
        // item is hidden when the adapter has no rows. In edit mode the done item is always left
        // visible.
        this.menu = menu
        if (!isEdit) {
            val data = xossDeviceWorkoutsManageAdapter.data
            if (data == null || data.isEmpty()) {
                dismissOptionMenu()
            }
        }
    }

    internal fun dismissOptionMenu() {
        // Affects only the item at index 0, which is edit or done depending on the inflated menu.
        menu?.getItem(0)?.apply {
            isVisible = false
            isEnabled = false
        }
    }

    internal fun showOptionMenu() {
        menu?.getItem(0)?.apply {
            isVisible = true
            isEnabled = true
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun deleteChecked() {
        // Takes a snapshot of the checked items. Of the three lambdas given to the view model, the
        // first shows the deleting dialog, the second closes it according to the success flag, and
        // the third removes the snapshot entries from the adapter and shows a snackbar.
        val deleteList = xossDeviceWorkoutsManageAdapter.getCheckedItem()
        if (deleteList.isNotEmpty()) {
            viewModel.deleteDeletableList(xossDeviceWorkoutsManageAdapter.getCheckedItem(), {
                showLoadingDialog(R.string.dialog_deleting, true)
            }, { _, succeed ->
                if (succeed) {
                    dismissLoadingDialogWithDoneAnimation()
                } else {
                    dismissLoadingDialog()
                }
            }, {
                deleteList.forEach { ws ->
                    xossDeviceWorkoutsManageAdapter.remove(ws)
                }
                snack(R.string.toast_delete_successful)
            })
        }
    }

    //重新同步的功能
    internal fun reSyncChecked() {
        // Marks the checked workouts UnSynced, returns them as "RESULT_RE_SYNC" with RESULT_OK,
        // and finishes the host activity. Nothing happens when no item is checked or the fragment
        // has no activity.
        val reSync = xossDeviceWorkoutsManageAdapter.getCheckedItem()
        if (reSync.isNotEmpty()) {
            val activity = getActivity()
            if (activity != null) {
                val data = Intent()
                reSync.forEach { ws ->
                    ws.state = WorkoutStructState.UnSynced
                }
                data.putExtra("RESULT_RE_SYNC", reSync)
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            }
        }
    }

    internal fun showUnSyncIntroDialog(count: Int, size: Long) {
        // Integer division truncates and the result is at least 1. A size of 150000 gives 150 and
        // then 2, while 30000 gives 30, then 0, raised to 1.
        val min = (size / 1000 / 60).toInt().coerceAtLeast(1)
        AlertDialog.Builder(requireContext()).setCancelable(false)
            .setMessage(getString(R.string.st_sync_unsync_now, count, min))
            .setPositiveButton(R.string.confirm) { dialog, _ ->
                dialog.dismiss()
                // On confirm, every unsynced row is checked, auto-sync is enabled for this
                // device's address, and reSyncChecked runs 500 ms later on xossCoroutineScope,
                // which returns the checked rows to the activity.
                xossDeviceWorkoutsManageAdapter.checkUnSynced()
                AppPreferences.getInstance().setThisDeviceAutoSync(viewModel.address, true)
                xossCoroutineScope.launch {
                    delay(500L)
                    reSyncChecked()
                }
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun exportFitToWechat(workoutStruct: WorkoutStruct) {
        // Export runs only for a positive size. Otherwise a toast is shown and no coroutine
        // starts.
        if (workoutStruct.size > 0L && workoutStruct.size != -1L) {
            lifecycleScope.launch {
                try {
                    // Any exception from the cache lookup or the download reaches the catch below,
                    // which dismisses the loading dialog and shows the message.
                    val file = getFitFile(workoutStruct)
                    // A file that is missing or zero bytes long counts as a failed export.
                    if (file != null && file.exists() && file.length() > 0L) {
                        shareFileToWechat(file, workoutStruct.name)
                    } else {
                        Toast.makeText(requireContext(), "导出失败：无法获取FIT文件", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    dismissLoadingDialog()
                    Toast.makeText(requireContext(), "导出失败：${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(requireContext(), "导出失败：文件大小无效", Toast.LENGTH_SHORT).show()
        }
    }

    // Uses the cached FIT file when present, otherwise reads it from the device
    private suspend fun getFitFile(workoutStruct: WorkoutStruct): File? = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher. Every loading-dialog call switches to Main because it touches
        // the UI. A cached file is returned without showing a dialog.
        val fitFile = viewModel.getFitFileIfExists(workoutStruct)
        if (fitFile != null && fitFile.exists()) {
            Log.d("ExportFit", "FIT文件已存在: ${fitFile.absolutePath}")
            return@withContext fitFile
        }
        Log.d("ExportFit", "FIT文件不存在，从设备读取: ${workoutStruct.name}")
        withContext(Dispatchers.Main) {
            showLoadingDialog(R.string.loading, true)
        }
        try {
            val downloadedFile = viewModel.downloadFitFromDevice(workoutStruct)
            withContext(Dispatchers.Main) {
                dismissLoadingDialogWithDoneAnimation()
            }
            downloadedFile
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                dismissLoadingDialog()
            }
            Log.e("ExportFit", "从设备读取FIT文件失败: ${e.message}")
            throw e
        }
    }

    private fun shareFileToWechat(file: File, name: String) {
        try {
            // Any exception thrown by ShareUtil is caught and shown as a toast rather than
            // propagated.
            ShareUtil.shareFitFileToWeChat(requireActivity(), file, name, 2)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(requireContext(), "分享失败：${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    // Copies the file into the cache "share" folder under a sanitized .fit name, dropping entries older than a day
    private fun createRenamedFileForSharing(originalFile: File, name: String): File {
        // Each of the nine characters is replaced with '-' and the result is trimmed, so "Ride
        // 1/2: AM" becomes "Ride 1-2- AM".
        var fileName = name.replace("/", "-")
            .replace("\\", "-")
            .replace(":", "-")
            .replace("*", "-")
            .replace("?", "-")
            .replace("\"", "-")
            .replace("<", "-")
            .replace(">", "-")
            .replace("|", "-")
            .trim()
        // The check ignores case, so "a.FIT" keeps its name and "Ride" becomes "Ride.fit".
        if (!fileName.endsWith(".fit", ignoreCase = true)) {
            fileName = "$fileName.fit"
        }
        val shareDir = File(requireContext().cacheDir, "share")
        if (!shareDir.exists()) {
            shareDir.mkdirs()
        }
        // Removes every entry older than 86400000 ms (24 hours) before copying, so the new copy is
        // never swept. listFiles returns null when the folder cannot be listed, and then nothing
        // is removed.
        shareDir.listFiles()?.forEach { old ->
            if (System.currentTimeMillis() - old.lastModified() > 86400000L) {
                old.delete()
            }
        }
        val shareFile = File(shareDir, fileName)
        // overwrite = true replaces an earlier copy with the same sanitized name.
        originalFile.copyTo(shareFile, true)
        Log.d("ExportFit", "创建分享文件: ${shareFile.absolutePath}, 原文件: ${originalFile.absolutePath}")
        return shareFile
    }

    /**
     * Reinstalls the same mutually exclusive listeners that initView sets. Ticking "all" first
     * unticks "synced", whose listener runs clearChecked, and then checkAll runs, so the result is
     * every row checked.
     */
    private fun setupCheckBoxListeners() {
        binding?.let { b ->
            b.allCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (!xossDeviceWorkoutsManageAdapter.isEditMode) return@setOnCheckedChangeListener
                if (isChecked) {
                    b.syncedCheckBox.isChecked = false
                    xossDeviceWorkoutsManageAdapter.checkAll()
                } else {
                    xossDeviceWorkoutsManageAdapter.clearChecked()
                }
            }

            b.syncedCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (!xossDeviceWorkoutsManageAdapter.isEditMode) return@setOnCheckedChangeListener
                if (isChecked) {
                    b.allCheckBox.isChecked = false
                    xossDeviceWorkoutsManageAdapter.checkSynced()
                } else {
                    xossDeviceWorkoutsManageAdapter.clearChecked()
                }
            }
        }
    }

    private fun updateBottomButtonState() {
        // Both bottom buttons are enabled only while at least one row is checked.
        val checkedSize = xossDeviceWorkoutsManageAdapter.getCheckedItem().size
        binding?.let { b ->
            b.reSyncText.isEnabled = checkedSize > 0
            b.deleteText.isEnabled = checkedSize > 0

            // isAllChecked is tested before isSyncedAllChecked, so when every row is synced and
            // all are checked, "all" wins. Each branch detaches both listeners before setting the
            // boxes so the programmatic changes do not trigger checkAll, checkSynced or
            // clearChecked, then reattaches them.
            if (xossDeviceWorkoutsManageAdapter.isAllChecked()) {
                b.allCheckBox.setOnCheckedChangeListener(null)
                b.allCheckBox.isChecked = true
                b.syncedCheckBox.setOnCheckedChangeListener(null)
                b.syncedCheckBox.isChecked = false
                setupCheckBoxListeners()
            } else if (xossDeviceWorkoutsManageAdapter.isSyncedAllChecked()) {
                b.syncedCheckBox.setOnCheckedChangeListener(null)
                b.syncedCheckBox.isChecked = true
                b.allCheckBox.setOnCheckedChangeListener(null)
                b.allCheckBox.isChecked = false
                setupCheckBoxListeners()
            } else if (xossDeviceWorkoutsManageAdapter.hasAnyChecked()) {
                b.allCheckBox.setOnCheckedChangeListener(null)
                b.allCheckBox.isChecked = false
                b.syncedCheckBox.setOnCheckedChangeListener(null)
                b.syncedCheckBox.isChecked = false
                setupCheckBoxListeners()
            } else {
                b.allCheckBox.setOnCheckedChangeListener(null)
                b.allCheckBox.isChecked = false
                b.syncedCheckBox.setOnCheckedChangeListener(null)
                b.syncedCheckBox.isChecked = false
                setupCheckBoxListeners()
            }
        }
    }

    override fun initView(binding: FragmentXossSGDeviceWorkoutsManagerBinding) {
        // Needed for the options-menu callbacks above to be called for this fragment.
        setHasOptionsMenu(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(getContext())
        // Change animations are off, so toggling a row's check redraws it in place without a
        // cross-fade.
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
        }
        binding.recyclerView.adapter = xossDeviceWorkoutsManageAdapter

        // Changes made outside edit mode are ignored. Within edit mode, ticking this box unticks
        // the other before selecting all rows.
        binding.allCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (!xossDeviceWorkoutsManageAdapter.isEditMode) return@setOnCheckedChangeListener
            if (isChecked) {
                binding.syncedCheckBox.isChecked = false
                xossDeviceWorkoutsManageAdapter.checkAll()
            } else {
                xossDeviceWorkoutsManageAdapter.clearChecked()
            }
        }

        binding.syncedCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (!xossDeviceWorkoutsManageAdapter.isEditMode) return@setOnCheckedChangeListener
            if (isChecked) {
                binding.allCheckBox.isChecked = false
                xossDeviceWorkoutsManageAdapter.checkSynced()
            } else {
                xossDeviceWorkoutsManageAdapter.clearChecked()
            }
        }

        // Both buttons act on the adapter's current selection, the same path the long-press popup
        // uses.
        binding.reSyncText.setOnClickListener {
            reSyncChecked()
        }
        binding.deleteText.setOnClickListener {
            deleteChecked()

        }
    }

    companion object {
        /**
         * Key of the boolean argument read in onCreate to decide whether the unsynced dialog is
         * offered.
         */
        const val EXTRA_PARAM_CHECK_FOR_UN_SYNCED = "12"
    }
}

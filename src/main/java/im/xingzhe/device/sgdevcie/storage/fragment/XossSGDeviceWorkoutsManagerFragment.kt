package im.xingzhe.device.sgdevcie.storage.fragment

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
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXossSGDeviceWorkoutsManagerBinding
import im.xingzhe.device.sgdevcie.storage.adapter.XossDeviceWorkoutsManageAdapter
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.devices.sgsettingentity.workout.Workout
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutState
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.DateTimeUtil
import im.xingzhe.util.ShareUtil
import java.io.File
import kotlin.io.copyTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists workouts stored on the device. Edit mode adds multi-select, and a long press offers a
 * one-item resync or delete.
 */
class XossSGDeviceWorkoutsManagerFragment : BaseDBFragment<FragmentXossSGDeviceWorkoutsManagerBinding>(R.layout.fragment_xoss_s_g_device_workouts_manager) {
    private var isEdit = false
    private val xossDeviceWorkoutsManageAdapter: XossDeviceWorkoutsManageAdapter =
        XossDeviceWorkoutsManageAdapter().apply {
            setEditMode(false)
            setOnCheckedStateChanged {
                updateBottomButtonState()
            }
            setOnItemLongClickListener { _, v, position ->
                val popupMenu =
                    PopupMenu(requireContext(), v, Gravity.BOTTOM)
                popupMenu.inflate(R.menu.menu_device_sync_item)
                popupMenu.setOnMenuItemClickListener { item ->
                    clearChecked()
                    when (item.itemId) {
                        R.id.device_sync_re_sync_record -> {
                            getItem(position).checked = true
                            reSyncChecked()
                        }

                        R.id.device_sync_delete_record -> {
                            getItem(position).checked = true
                            deleteChecked()
                        }
                    }
                    return@setOnMenuItemClickListener true
                }
                popupMenu.show()
                return@setOnItemLongClickListener true
            }
        }
    private val xossSGDeviceViewModel by viewModelWithScope<XossSGDeviceViewModel>(
        "SCOPE_STORAGE_MANAGE"
    )
    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collects only while resumed. A null list returns before setList, so the current rows and
        // menu stay as they are.
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.workoutListFlow.collect {
                // Newest first, sorted by timestampInYHDHMS in descending order.
                xossDeviceWorkoutsManageAdapter.setList(
                    it?.workoutList?.sortedByDescending { workout ->
                        workout.timestampInYHDHMS
                    } ?: return@collect)
                if (!xossDeviceWorkoutsManageAdapter.data.isNullOrEmpty()) {
                    showOptionMenu()
                } else {
                    dismissOptionMenu()
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun deleteChecked() {
        // Captured before the call so the success callback removes exactly the items that were
        // sent for deletion.
        val deleteList = xossDeviceWorkoutsManageAdapter.checkedItem
        if (deleteList.isEmpty()) return
        xossSGDeviceViewModel.deleteDeletableList(
            xossDeviceWorkoutsManageAdapter.checkedItem,
            {
                showLoadingDialog(R.string.dialog_deleting, true)
            },
            { _, done ->
                if (done) {
                    dismissLoadingDialogWithDoneAnimation()
                } else {
                    dismissLoadingDialog()
                }
            },
            {
                for (d in deleteList) {
                    xossDeviceWorkoutsManageAdapter.remove(d)
                    snack(R.string.toast_delete_successful)
                }
            })
    }

    private fun reSyncChecked() {
        val checkedItem = xossDeviceWorkoutsManageAdapter.checkedItem
        if (checkedItem.isEmpty()) return
        // Does nothing if the fragment is detached. The checked items are marked UnSynced and
        // handed back to the calling activity under RESULT_RE_SYNC, and that activity then
        // finishes.
        activity?.run {
            val intent = Intent()
            checkedItem.forEach { d ->
                d.state = WorkoutState.UnSynced
            }
            intent.putExtra(
                "RESULT_RE_SYNC", checkedItem
            )
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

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
                // The checkboxes are reset while the adapter is still out of edit mode, so their
                // listeners ignore the change and call no clearChecked.
                binding?.bottomPanel?.visibility = View.VISIBLE
                binding?.allCheckBox?.isChecked = false
                binding?.syncedCheckBox?.isChecked = false
                xossDeviceWorkoutsManageAdapter.setEditMode(true)
                updateBottomButtonState()
            }

            R.id.menu_item_done -> {
                isEdit = false
                requireActivity().invalidateOptionsMenu()
                binding?.bottomPanel?.visibility = View.GONE
                // Here edit mode is still on, so unchecking may fire clearChecked through the
                // listeners. The explicit clearChecked below covers the case where neither box was
                // checked.
                binding?.allCheckBox?.isChecked = false
                binding?.syncedCheckBox?.isChecked = false
                xossDeviceWorkoutsManageAdapter.setEditMode(false)
                xossDeviceWorkoutsManageAdapter.clearChecked()
            }
        }
        return true
    }

    /**
     * Acts on item 0 only. It does nothing until onPrepareOptionsMenu has stored the menu.
     */
    fun dismissOptionMenu() {
        this.menu?.run {
            getItem(0).run {
                isVisible = false
                isEnabled = false
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Kept so the list collector can show or hide the menu item after the menu is built. In
        // edit mode the done item stays visible even when the list is empty.
        this.menu = menu
        if (!isEdit) {
            if (xossDeviceWorkoutsManageAdapter.data.isNullOrEmpty()) {
                dismissOptionMenu()
            }
        }
    }

    fun showOptionMenu() {
        this.menu?.run {
            getItem(0).run {
                isVisible = true
                isEnabled = true
            }
        }
    }

    override fun initView(binding: FragmentXossSGDeviceWorkoutsManagerBinding) {
        setHasOptionsMenu(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Turning off change animations makes a row redraw in place when its check state flips,
        // instead of cross-fading.
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
        }
        binding.recyclerView.adapter = xossDeviceWorkoutsManageAdapter

        // 设置 CheckBox 事件监听器
        binding.allCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (xossDeviceWorkoutsManageAdapter.isEditMode) {
                // Unchecking the synced box fires its listener, which calls clearChecked. That
                // runs before checkAll, so the full selection is not wiped.
                if (isChecked) {
                    // 全选时取消已同步选中
                    binding.syncedCheckBox.isChecked = false
                    xossDeviceWorkoutsManageAdapter.checkAll()
                } else {
                    xossDeviceWorkoutsManageAdapter.clearChecked()
                }
            }
        }

        binding.syncedCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (xossDeviceWorkoutsManageAdapter.isEditMode) {
                // The same ordering applies here: the all-box listener clears the selection before
                // checkSynced runs.
                if (isChecked) {
                    // 已同步选中时取消全选
                    binding.allCheckBox.isChecked = false
                    xossDeviceWorkoutsManageAdapter.checkSynced()
                } else {
                    xossDeviceWorkoutsManageAdapter.clearChecked()
                }
            }
        }

        // 设置按钮点击事件
        binding.reSyncText.setOnClickListener {
            reSyncChecked() // 重新同步
        }

        binding.deleteText.setOnClickListener {
            deleteChecked() // 删除
        }

        // Sets the title, then requests the list. The rows arrive through workoutListFlow, and the
        // callback only closes the dialog.
        lifecycleScope.launchWhenResumed {
            sendMessage(R.id.msg_change_title, getString(R.string.st_manage_workouts))
            showLoadingDialog(R.string.loading, true)
            xossSGDeviceViewModel.getWorkoutList { done ->
                if (done) {
                    dismissLoadingDialogWithDoneAnimation()
                } else {
                    dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * 更新底部按钮状态和CheckBox状态
     */
    private fun updateBottomButtonState() {
        // Called whenever the adapter's selection changes. Both buttons stay disabled while
        // nothing is checked.
        val checkedCount = xossDeviceWorkoutsManageAdapter.checkedItem.size
        val hasChecked = checkedCount > 0

        binding?.let { binding ->
            // 更新按钮可用状态
            binding.reSyncText.isEnabled = hasChecked
            binding.deleteText.isEnabled = hasChecked

            // The order of these checks matters. When every item is checked, isAllChecked wins
            // even if all of them are also synced.
            when {
                xossDeviceWorkoutsManageAdapter.isAllChecked -> {
                    // 全选状态
                    binding.allCheckBox.setOnCheckedChangeListener(null)
                    binding.allCheckBox.isChecked = true
                    binding.syncedCheckBox.setOnCheckedChangeListener(null)
                    binding.syncedCheckBox.isChecked = false
                    setupCheckBoxListeners()
                }
                xossDeviceWorkoutsManageAdapter.isSyncedAllChecked -> {
                    // 只选中了已同步的
                    binding.syncedCheckBox.setOnCheckedChangeListener(null)
                    binding.syncedCheckBox.isChecked = true
                    binding.allCheckBox.setOnCheckedChangeListener(null)
                    binding.allCheckBox.isChecked = false
                    setupCheckBoxListeners()
                }
                xossDeviceWorkoutsManageAdapter.hasAnyChecked() -> {
                    // 有部分选中，不是全选也不是已同步全选
                    binding.allCheckBox.setOnCheckedChangeListener(null)
                    binding.allCheckBox.isChecked = false
                    binding.syncedCheckBox.setOnCheckedChangeListener(null)
                    binding.syncedCheckBox.isChecked = false
                    setupCheckBoxListeners()
                }
                else -> {
                    // 无选中
                    binding.allCheckBox.setOnCheckedChangeListener(null)
                    binding.allCheckBox.isChecked = false
                    binding.syncedCheckBox.setOnCheckedChangeListener(null)
                    binding.syncedCheckBox.isChecked = false
                    setupCheckBoxListeners()
                }
            }
        }
    }

    /**
     * These must do the same thing as the listeners installed in initView, because they replace
     * them after every selection update.
     */
    private fun setupCheckBoxListeners() {
        // 重新设置监听器避免递归调用
        binding?.let { binding ->
            binding.allCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (xossDeviceWorkoutsManageAdapter.isEditMode) {
                    if (isChecked) {
                        binding.syncedCheckBox.isChecked = false
                        xossDeviceWorkoutsManageAdapter.checkAll()
                    } else {
                        xossDeviceWorkoutsManageAdapter.clearChecked()
                    }
                }
            }

            binding.syncedCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (xossDeviceWorkoutsManageAdapter.isEditMode) {
                    if (isChecked) {
                        binding.allCheckBox.isChecked = false
                        xossDeviceWorkoutsManageAdapter.checkSynced()
                    } else {
                        xossDeviceWorkoutsManageAdapter.clearChecked()
                    }
                }
            }
        }
    }

    /**
     * 导出FIT文件到微信
     */
    private fun exportFitToWechat(workout: Workout) {
        // Rejects any non-positive size before the device or the cache is touched.
        if (workout.fileSize <= 0 || workout.fileSize == -1L) {
            Toast.makeText(requireContext(), "导出失败：文件大小无效", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            // Runs right away in the launched coroutine. Errors thrown from getFitFile land in the
            // catch, which closes the loading dialog and shows the message.
            val performExport: suspend () -> Unit = {
                try {
                    val fitFile = getFitFile(workout)
                    if (fitFile != null && fitFile.exists() && fitFile.length() > 0) {
                        val shareName = formatWorkoutName(workout)
                        shareFileToWechat(fitFile, shareName)
                    } else {
                        Toast.makeText(requireContext(), "导出失败：无法获取FIT文件", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    dismissLoadingDialog()
                    Toast.makeText(requireContext(), "导出失败：${e.message}", Toast.LENGTH_SHORT).show()
                }
            }

            performExport()
        }
    }

    /**
     * 格式化workout名称
     */
    private fun formatWorkoutName(workout: Workout): String {
        // If parsing fails, the raw timestamp digits are used as the name, so this never throws.
        return try {
            // 转换为可读的时间格式
            val date = DateTimeUtil.parse(
                workout.timestampInYHDHMS.toString(),
                16
            )
            DateTimeUtil.format(date, 0)
        } catch (e: Exception) {
            Log.e("ExportFit", "格式化workout名称失败: ${e.message}")
            workout.timestampInYHDHMS.toString()
        }
    }

    /**
     * 获取FIT文件，如果不存在则从设备读取
     */
    private suspend fun getFitFile(workout: Workout): File? {
        // A cached file is returned without showing a dialog. Only a device download shows
        // loading, and the dialog is switched to Main because this block runs on IO.
        return withContext(Dispatchers.IO) {
            // 优先使用ViewModel的方法检查文件是否存在
            val existingFile = xossSGDeviceViewModel.getFitFileIfExists(workout)
            if (existingFile != null && existingFile.exists()) {
                Log.d("ExportFit", "FIT文件已存在: ${existingFile.absolutePath}")
                return@withContext existingFile
            }

            // 文件不存在，从设备读取
            Log.d("ExportFit", "FIT文件不存在，从设备读取: ${formatWorkoutName(workout)}")

            // 显示进度对话框
            withContext(Dispatchers.Main) {
                showLoadingDialog(R.string.loading, true)
            }

            try {
                // 使用ViewModel的方法从设备下载FIT文件
                val downloadedFile = xossSGDeviceViewModel.downloadFitFromDevice(workout)

                withContext(Dispatchers.Main) {
                    dismissLoadingDialogWithDoneAnimation()
                }

                // This may be null, and the caller treats null the same as an empty file.
                downloadedFile

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                }
                Log.e("ExportFit", "从设备读取FIT文件失败: ${e.message}")
                // Rethrown after the dialog is closed, so the caller reports the failure.
                throw e
            }
        }
    }

    /**
     * 创建重命名后的文件用于分享
     * @param originalFile 原始文件
     * @param newName 新文件名
     * @return 重命名后的临时文件
     */
    private fun createRenamedFileForSharing(originalFile: File, newName: String): File {
        // 1. 移除特殊字符
        val cleanedName = newName
            .replace("/", "-")
            .replace("\\", "-")
            .replace(":", "-")
            .replace("*", "-")
            .replace("?", "-")
            .replace("\"", "-")
            .replace("<", "-")
            .replace(">", "-")
            .replace("|", "-")
            .trim()

        // 2. 确保文件名以.fit结尾
        val fileName = if (cleanedName.endsWith(".fit", true)) {
            // The extension check ignores case, so "x.FIT" is kept unchanged and does not become
            // "x.FIT.fit".
            cleanedName
        } else {
            "$cleanedName.fit"
        }

        // 3. 创建临时目录
        val shareDir = File(requireContext().cacheDir, "share")
        // mkdirs failure is not checked. A missing directory shows up later as a copy error.
        if (!shareDir.exists()) {
            shareDir.mkdirs()
        }

        // 4. 清理旧的临时文件
        shareDir.listFiles()?.forEach { file ->
            // 删除超过1天的临时文件
            if (System.currentTimeMillis() - file.lastModified() > 24 * 60 * 60 * 1000) {
                // Removes share files last modified more than 24 * 60 * 60 * 1000 = 86,400,000 ms
                // ago, that is one day.
                file.delete()
            }
        }

        // 5. 创建新的临时文件并复制内容
        val renamedFile = File(shareDir, fileName)
        // Overwriting lets repeated exports under the same name replace the earlier copy instead
        // of failing.
        originalFile.copyTo(renamedFile, overwrite = true)

        Log.d(
            "ExportFit",
            "创建分享文件: ${renamedFile.absolutePath}, 原文件: ${originalFile.absolutePath}"
        )
        return renamedFile
    }

    /**
     * 分享文件到微信
     */
    private fun shareFileToWechat(file: File, shareName: String) {
        // Share failures are shown as a toast and not rethrown, so the export coroutine ends
        // normally.
        try {
            // 使用微信分享方法，传入文件名
            ShareUtil.shareFitFileToWeChat(
                requireActivity(),
                file,
                shareName,
                2
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(requireContext(), "分享失败：${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Lists entries stored on a device and lets the user delete them, either one at a time from a
 * long-press popup or in bulk from an edit mode with a bottom panel. On each resume the fragment
 * asks the shared view model to reload the list behind a loading dialog. A separate collector
 * pushes every emitted list into the adapter and shows or hides the first option-menu item
 * depending on whether the adapter holds data. Both ways of deleting end in deleteChecked, which
 * sends whatever rows the adapter marks as checked.
 */
package im.xingzhe.device.fgdevice.storage.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXossFgDeviceLordevioManagerBinding
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.fgdevice.storage.adapters.XossFGDeviceLordeVioManageAdapter
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class XossFGDeviceLordeVioManagerFragment :
    BaseDBFragment<FragmentXossFgDeviceLordevioManagerBinding>(R.layout.fragment_xoss_fg_device_lordevio_manager) {

    // Shared with the other storage screens through the storage-manage scope
    private val viewModel by viewModelWithScope<XossFGDeviceViewModel>("SCOPE_STORAGE_MANAGE")

    /**
     * Decides which menu onCreateOptionsMenu inflates and whether onPrepareOptionsMenu may hide
     * its item; only onOptionsItemSelected changes it.
     */
    private var isEdit = false

    /**
     * Captured in onPrepareOptionsMenu and null until then, so show and dismiss calls made before
     * the menu exists do nothing.
     */
    private var menu: Menu? = null

    /**
     * Acts only on the first item of whichever menu was inflated, so that menu must hold at least
     * one item.
     */
    fun dismissOptionMenu() {
        menu?.let {
            it.getItem(0).isVisible = false
            it.getItem(0).isEnabled = false
        }
    }

    fun showOptionMenu() {
        menu?.let {
            it.getItem(0).isVisible = true
            it.getItem(0).isEnabled = true
        }
    }

    val xossDeviceLordeVioManageAdapter = XossFGDeviceLordeVioManageAdapter().apply {
        // The popup turns a long press into a one-row delete: it clears every check, marks only
        // the pressed row and reuses deleteChecked. Returning true consumes the press.
        setOnItemLongClickListener { adapter, view, position ->
            // Empty (0 KB) entries cannot be deleted
            if (getItem(position).size > 0) {
                val menu = PopupMenu(requireContext(), view, Gravity.BOTTOM)
                menu.inflate(R.menu.menu_delete)
                menu.setOnMenuItemClickListener { it ->
                    this.clearChecked()
                    if (it.itemId == R.id.delete) {
                        getItem(position).checked = true
                        deleteChecked()
                    }

                    true
                }
                menu.show()
            } else {
                snack(R.string.st_delete_0kb_data)
            }

            true
        }
    }

    fun deleteChecked() {
        // The first callback opens the deleting dialog. The second closes it, with the done
        // animation only on success. The third finishes the host activity, at a moment the view
        // model decides.
        viewModel.deleteDeletableList(xossDeviceLordeVioManageAdapter.getCheckedItem(), {
            showLoadingDialog(R.string.dialog_deleting, true)
        }, { data, success ->
            if (success) {
                dismissLoadingDialogWithDoneAnimation()
            } else {
                dismissLoadingDialog()
            }
        }, {
            activity?.finish()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launchWhenResumed {
            // Runs again on each resume of the fragment, resetting the title and reloading the list
            // from the device.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                sendMessage(R.id.msg_change_title, getString(R.string.st_manage_routebooks))

                // The boolean passed back by getLordeVioList picks how this dialog closes.
                showLoadingDialog(R.string.loading, true)
                viewModel.getLordeVioList {
                    if (it) {
                        dismissLoadingDialogWithDoneAnimation()
                    } else {
                        dismissLoadingDialog()
                    }
                }
            }
        }

        // Collection is suspended whenever the fragment is below RESUMED. A null list leaves the
        // adapter untouched, but the menu item is still toggled from the adapter's current data.
        lifecycleScope.launchWhenResumed {
            viewModel.lordeVioListFlow.collect { routebooksList ->
                withContext(Dispatchers.Main) {
                    routebooksList?.let {
                        xossDeviceLordeVioManageAdapter.setList(it)
                    }

                    if (!xossDeviceLordeVioManageAdapter.data.isNullOrEmpty()) {
                        showOptionMenu()
                    } else {
                        dismissOptionMenu()
                    }
                }
            }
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
        val id = item.itemId
        if (id == R.id.menu_item_edit) {
            isEdit = true
            // Rebuilding the menu makes onCreateOptionsMenu swap menu_edit for menu_done, and the
            // reverse in the done branch.
            requireActivity().invalidateOptionsMenu()

            binding?.bottomPanel?.visibility = View.VISIBLE
            // The listener fires only on a change, so clearing lets a later tap on radio_all run
            // checkAll again.
            binding?.radioGroup?.clearCheck()

            xossDeviceLordeVioManageAdapter.isEditMode = true
        } else if (id == R.id.menu_item_done) {
            isEdit = false
            requireActivity().invalidateOptionsMenu()

            binding?.bottomPanel?.visibility = View.GONE
            xossDeviceLordeVioManageAdapter.isEditMode = false
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        this.menu = menu

        // In edit mode nothing is hidden, so the done item stays usable even when the list is
        // empty.
        if (!isEdit) {
            if (xossDeviceLordeVioManageAdapter.data.isNullOrEmpty()) {
                dismissOptionMenu()
            }
        }
    }

    override fun initView(binding: FragmentXossFgDeviceLordevioManagerBinding) {
        setHasOptionsMenu(true)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Without change animations, toggling a row's checked state redraws in place instead of
        // cross-fading.
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
        }
        binding.recyclerView.adapter = xossDeviceLordeVioManageAdapter

        // Only radio_all triggers an action. Other ids, and clearCheck's -1, leave the adapter's
        // checks as they are.
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.radio_all) {
                xossDeviceLordeVioManageAdapter.checkAll()
            }
        }
        binding.deleteText.setOnClickListener {
            deleteChecked()
        }
    }
}

/*
 * Lists the routes held by the view model and deletes them, either one at a time from a long-press
 * popup or in bulk from an edit mode with a bottom panel. While the fragment is resumed, values
 * from lordeVioListFlow go into the adapter, and the first options-menu item is shown or hidden
 * depending on whether the adapter has data. A second resumed block sets the title, shows a
 * loading dialog and requests the list. isEdit picks which menu resource is inflated. show and
 * dismiss act on the menu stored in onPrepareOptionsMenu, so they do nothing until the menu has
 * been prepared.
 */
package im.xingzhe.device.sgdevcie.storage.fragment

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
import im.xingzhe.databinding.FragmentXossSGDeviceLordevioManagerBinding
import im.xingzhe.device.sgdevcie.storage.adapter.XossDeviceLordeVioManageAdapter
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class XossSGDeviceLordeVioManagerFragment : BaseDBFragment<FragmentXossSGDeviceLordevioManagerBinding>(
    R.layout.fragment_xoss_s_g_device_lordevio_manager
) {

    /**
     * Set in onPrepareOptionsMenu and null until then, so showOptionMenu and dismissOptionMenu do
     * nothing before the menu is first prepared.
     */
    private var menu: Menu? = null
    /**
     * Picks the edit or the done menu resource; it is changed before each invalidateOptionsMenu
     * call so the next inflation uses the new state.
     */
    private var isEdit = false
    /**
     * Acts only on item 0, the first item of whichever menu resource was inflated.
     */
    private fun dismissOptionMenu() {
        menu?.run {
            this.getItem(0).apply {
                this.isVisible = false
                this.isEnabled = false
            }
        }
    }

    private fun showOptionMenu() {
        menu?.run {
            this.getItem(0).apply {
                this.isVisible = true
                this.isEnabled = true
            }
        }
    }

    // A long press offers deleting just the pressed route
    private val xossDeviceLordeVioManageAdapter: XossDeviceLordeVioManageAdapter =
        XossDeviceLordeVioManageAdapter().apply {
            // i is the pressed position; clearChecked runs on any popup choice, so after a delete
            // only that one row is checked when deleteChecked reads the checked items.
            setOnItemLongClickListener { adapter, view, i ->
                PopupMenu(requireContext(), view, Gravity.BOTTOM).apply {
                    this.menuInflater.inflate(R.menu.menu_delete, this.menu)
                    setOnMenuItemClickListener { item ->
                        clearChecked()
                        if (item.itemId == R.id.delete) {
                            getItem(i).checked = true
                            deleteChecked()
                        }
                        true
                    }
                    this.show()
                }
                true
            }
        }

    /**
     * Passes the adapter's checked items to the view model with three callbacks: one shows a
     * deleting dialog, one closes it with the done animation on success or plainly on failure, and
     * the last finishes the host activity.
     */
    fun deleteChecked() {
        xossSGDeviceViewModel.deleteDeletableList(
            xossDeviceLordeVioManageAdapter.getCheckedItem(),
            { showLoadingDialog(R.string.dialog_deleting, true) },
            { _, success ->
                if (success) {
                    dismissLoadingDialogWithDoneAnimation()
                } else {
                    dismissLoadingDialog()
                }
            },
            { activity?.finish() }
        )
    }

    /**
     * Resolved through viewModelWithScope under a fixed scope key and read only later, from
     * callbacks and coroutines.
     */
    private val xossSGDeviceViewModel: XossSGDeviceViewModel by viewModelWithScope("SCOPE_STORAGE_MANAGE")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setList runs only when both the emitted value and its routes are non-null, but the menu
        // item is recomputed from the adapter's current data either way, so a null emission keeps
        // the old list and its menu state.
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.lordeVioListFlow.collect { routebooks ->
                withContext(Dispatchers.Main) {
                    routebooks?.run {
                        routes?.let { xossDeviceLordeVioManageAdapter.setList(it) }
                    }
                    if (!xossDeviceLordeVioManageAdapter.data.isNullOrEmpty()) {
                        showOptionMenu()
                    } else {
                        dismissOptionMenu()
                    }
                }

            }
        }

        lifecycleScope.launchWhenResumed {
            // repeatOnLifecycle on the view lifecycle runs this block again on every return to
            // RESUMED, so the title, loading dialog and list request repeat on each resume.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {

                sendMessage(R.id.msg_change_title, getString(R.string.st_manage_routebooks))
                showLoadingDialog(R.string.loading, true)
                xossSGDeviceViewModel.getLordeVioList { success ->
                    if (success) {
                        dismissLoadingDialogWithDoneAnimation()
                    } else {
                        dismissLoadingDialog()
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
        when (item.itemId) {
            // Clearing the radio group lets "all" fire its listener again on the next selection.
            R.id.menu_item_edit -> {
                isEdit = true
                requireActivity().invalidateOptionsMenu()
                binding?.bottomPanel?.visibility = View.VISIBLE
                binding?.radioGroup?.clearCheck()
                xossDeviceLordeVioManageAdapter.isEditMode = true
            }

            // Leaving edit mode hides the panel but does not clear the adapter's checked items.
            R.id.menu_item_done -> {
                isEdit = false
                requireActivity().invalidateOptionsMenu()
                binding?.bottomPanel?.visibility = View.GONE
                xossDeviceLordeVioManageAdapter.isEditMode = false
            }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        this.menu = menu
        // In normal mode with no data the edit item is hidden; in edit mode the done item always
        // stays.
        if (!isEdit) {
            if (xossDeviceLordeVioManageAdapter.data.isNullOrEmpty()) {
                dismissOptionMenu()
            }
        }
    }

    /**
     * setHasOptionsMenu must be called for onCreateOptionsMenu and onPrepareOptionsMenu to run.
     */
    override fun initView(binding: FragmentXossSGDeviceLordevioManagerBinding) {
        setHasOptionsMenu(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Change animations are off so that toggling check states redraws rows in place without a
        // cross-fade.
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            setSupportsChangeAnimations(false)
        }
        binding.recyclerView.adapter = xossDeviceLordeVioManageAdapter

        // Only selecting radio_all does anything; other ids, or clearing the selection, leave the
        // checks as they are.
        binding.radioGroup.setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.radio_all) {
                xossDeviceLordeVioManageAdapter.checkAll()
            }
        }

        // Deletes whatever is checked at the moment, which may be nothing.
        binding.deleteText.setOnClickListener {
            deleteChecked()

        }

    }

}

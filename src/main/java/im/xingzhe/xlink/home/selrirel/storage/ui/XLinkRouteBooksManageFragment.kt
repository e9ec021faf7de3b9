/*
 * Lists the device's route books from the activity-scoped storage view model and lets the user
 * delete them, one at a time from a long-press dialog or several at once in edit mode. The
 * inEditMode flag decides which menu is inflated, and the edit and done actions also switch the
 * bottom panel and the adapter's edit state. Every deletion goes through deleteDeletables, which
 * shows a loading dialog and asks the view model to delete. On completion it asks for a list
 * refresh, and the routeBooks collector then feeds the new list back into the adapter.
 */
package im.xingzhe.xlink.home.selrirel.storage.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import co.lorvodex.xlink.core.model.interfaces.IDeletable
import com.kongzue.dialogx.dialogs.PopTip
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXlinkRoutebooksManageBinding
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.util.DialogXUtils
import im.xingzhe.xlink.home.selrirel.storage.XLinkStorageViewModel
import im.xingzhe.xlink.home.selrirel.storage.ui.adapter.XLinkLordeVioManageAdapter
import kotlinx.coroutines.launch

class XLinkRouteBooksManageFragment :
    BaseDBFragment<FragmentXlinkRoutebooksManageBinding>(R.layout.fragment_xlink_routebooks_manage) {

    /**
     * activityViewModels gives the instance the host activity owns, so effects and list updates
     * can also come from other screens using it.
     */
    private val storageViewModel: XLinkStorageViewModel by activityViewModels()
    /**
     * This must be set before invalidateOptionsMenu is called, since onCreateOptionsMenu reads it
     * to choose between the edit and done menus.
     */
    private var inEditMode = false

    private val adapter = XLinkLordeVioManageAdapter().apply {
        onCheckedChanged = { updateDeleteButtonEnabled() }
        // Returning true consumes the long press.
        onItemLongClick = { item, title, _, _ ->
            showDeleteChoiceDialog(item, title)
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (!inEditMode) {
            inflater.inflate(R.menu.menu_edit, menu)
        } else {
            inflater.inflate(R.menu.menu_done, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_edit -> {
                inEditMode = true
                activity?.invalidateOptionsMenu()
                binding?.bottomPanel?.visibility = View.VISIBLE
                // Clearing the group lets a later tap on radio_all fire the listener again, even
                // if that button was checked before.
                binding?.radioGroup?.clearCheck()
                adapter.editMode = true
                adapter.clearChecked()
                // Nothing is checked after clearChecked, so this disables the delete button.
                updateDeleteButtonEnabled()
                binding?.tvEmpty?.visibility = if (adapter.getItemCount() == 0) View.VISIBLE else View.GONE
                return true
            }

            R.id.menu_item_done -> {
                inEditMode = false
                activity?.invalidateOptionsMenu()
                binding?.bottomPanel?.visibility = View.GONE
                binding?.radioGroup?.clearCheck()
                adapter.editMode = false
                adapter.clearChecked()
                binding?.tvEmpty?.visibility = if (adapter.getItemCount() == 0) View.VISIBLE else View.GONE
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun initView(binding: FragmentXlinkRoutebooksManageBinding) {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // With change animations off, rows rebound on a check change update in place rather than
        // cross-fading.
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
        }
        binding.recyclerView.adapter = adapter

        binding.radioGroup.setOnCheckedChangeListener(::onRadioGroupChecked)
        binding.deleteText.setOnClickListener(::onDeleteButtonClick)

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view stops and restarted when it starts
            // again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    storageViewModel.effects.collect { message ->
                        PopTip(message).showShort()
                    }
                }
                launch {
                    storageViewModel.routeBooks.collect { routeBooks ->
                        val sortedRouteBooks = (routeBooks ?: emptyList()).sortedByDescending {
                            it.fileNameForDelete
                        }
                        adapter.submit(sortedRouteBooks)
                        binding.tvEmpty.visibility =
                            if (sortedRouteBooks.isEmpty()) View.VISIBLE else View.GONE
                        // The menu is rebuilt after each new list.
                        activity?.invalidateOptionsMenu()
                    }
                }
            }
        }

        // Posting defers the check until the view is attached. checkLordeVioSupport then returns
        // early if the fragment was removed in the meantime.
        binding.root.post { checkLordeVioSupport() }
    }

    private fun onRadioGroupChecked(group: RadioGroup, checkedId: Int) {
        // Only the "all" button acts on the list, and only in edit mode; other ids leave the
        // checks alone.
        if (adapter.editMode && checkedId == R.id.radio_all) {
            adapter.checkAll()
        }
    }

    private fun onDeleteButtonClick(view: View) {
        val items = adapter.getCheckedDeletables()
        deleteDeletables(items)
    }

    private fun deleteDeletables(deleteLordeVioTasks: List<IDeletable>) {
        // An empty selection returns before the loading dialog is shown.
        if (deleteLordeVioTasks.isEmpty()) {
            return
        }
        showLoadingDialog(R.string.loading, true)
        storageViewModel.deleteDeletable(deleteLordeVioTasks) { _ ->
            if (!isAdded) {
                return@deleteDeletable
            }
            dismissLoadingDialog()
            storageViewModel.refreshLordeVioList()
        }
    }

    private fun checkLordeVioSupport() {
        if (!isAdded) {
            return
        }
        if (storageViewModel.featureConfig.supportsRouteBooks) {
            storageViewModel.refreshLordeVioList()
        } else {
            PopTip("设备不支持路书列表").showShort()
        }
    }

    private fun showDeleteChoiceDialog(
        lordeVio: IDeletable,
        title: String
    ) {
        // The dialog has one option, which arrives as position 0.
        val menuItems = listOf(getString(R.string.device_sprint_nav_delete_dorrorix))
        DialogXUtils.showBottomSingleChoiceDialog(
            title = title.ifBlank { getString(R.string.st_manage_routebooks) },
            options = menuItems,
            onSelected = { position ->
                onDeleteChoiceSelected(lordeVio, position)
            },
            activity = activity
        )
    }

    private fun onDeleteChoiceSelected(
        lordeVio: IDeletable,
        position: Int
    ) {
        if (position == 0) {
            deleteDeletables(listOf(lordeVio))
        }
    }

    private fun updateDeleteButtonEnabled() {
        // The button is enabled when at least one item is checked.
        binding?.deleteText?.isEnabled = adapter.hasAnyChecked()
    }
}

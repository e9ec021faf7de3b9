/*
 * Shows a bottom dialog that lists devices to import from. A tap on an item's import button sends
 * that item to the listener method matching its kind, then closes the dialog. The same list is
 * given to the adapter and used to look up the tapped item by position, so the rows and the lookup
 * must stay in step. Load-more is set up on the adapter but left switched off.
 */
package im.xingzhe.lordevio.detail.utils.lordevioSelectDevice

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import im.xingzhe.R
import im.xingzhe.lordevio.detail.model.LordevioImportDeviceKind
import im.xingzhe.util.DialogXUtils
import im.xingzhe.util.ui.CustomLoadMoreView

object LordevioSelectDeviceListDialog {
    fun show(activity:Activity, listener: OnDeviceClickListener?, list:List<SelectDeviceData>?):BottomDialog{
        return DialogXUtils.showBottomCustomDialog(
            activity.getString(R.string.st_select_your_device),
            null,
            object : OnBindView<BottomDialog>(R.layout.layout_lordevio_select_device){
                override fun onBind(dialog: BottomDialog, v: View) {
                    // The layout must contain rv_bike_computer; the non-null assertion throws if
                    // it doesn't.
                    val recyclerView = v.findViewById<RecyclerView>(R.id.rv_bike_computer)!!
                    val adapter = LordevioSelectDeviceAdapter()
                    adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
                    adapter.loadMoreModule.isAutoLoadMore = true
                    adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
                    adapter.loadMoreModule.isEnableLoadMoreEndClick = false
                    // Load-more is disabled last, so the module options above only take effect if
                    // it is enabled again later.
                    adapter.loadMoreModule.isEnableLoadMore = false
                    recyclerView.adapter = adapter
                    recyclerView.layoutManager = LinearLayoutManager(v.context, LinearLayoutManager.VERTICAL, false)

                    adapter.addChildClickViewIds(R.id.btn_import)
                    // Finds the tapped item in the original list by position; a null list or an
                    // out-of-range position returns early, calls no listener and leaves the dialog
                    // open.
                    adapter.setOnItemChildClickListener { adapter, view, position ->
                        val item = list?.getOrNull(position) ?: return@setOnItemChildClickListener
                        when (item.kind) {
                            LordevioImportDeviceKind.XOSS_SPRINT -> listener?.onSprintClick(item)
                            LordevioImportDeviceKind.XOSS_NAV -> listener?.onNaviClick(item)
                            LordevioImportDeviceKind.XLINK -> listener?.onXLinkClick(item)
                            LordevioImportDeviceKind.WEAR -> listener?.onWearClick(item)
                        }
                        // Reached only after a found item has gone through the kind check, whether
                        // or not a listener was given.
                        dialog.dismiss()
                    }
                    adapter.setList(list)
                }
        }, activity, false)
    }

    /**
     * Has one callback for each kind checked in the click handler; the dialog is dismissed right
     * after the callback returns.
     */
    interface OnDeviceClickListener {
        fun onSprintClick(device: SelectDeviceData)

        fun onNaviClick(device: SelectDeviceData)

        fun onXLinkClick(device: SelectDeviceData)

        fun onWearClick(device: SelectDeviceData)

    }

}

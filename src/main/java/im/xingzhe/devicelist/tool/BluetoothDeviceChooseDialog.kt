/*
 * Shows a list of known Bluetooth devices in a transparent AlertDialog with an extra footer row
 * for adding a new device. The constructor inflates the views, wires the footer and row click
 * listeners and creates the dialog once. show() then sets up the RecyclerView, loads the device
 * list and displays the dialog. Picking a row or the footer runs the matching caller callback
 * first and then dismisses the dialog.
 */
package im.xingzhe.devicelist.tool

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutBluetoothDeviceFooterAddNewBinding
import im.xingzhe.databinding.LayoutHomeChooseDeviceDialogBinding
import im.xingzhe.databinding.LayoutMainChooseDeviceItemBinding
import im.xingzhe.model.database.Device
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.GeneralLineItemDecoration

/**
 * 选择蓝牙设备对话框。
 */
class BluetoothDeviceChooseDialog(
    private val context: Context,
    private val deviceType: Int = 28,
    private val devices: List<Device>,
    private val onItemClick: (item: Device) -> Unit = {},
    private val onAddNewClick: () -> Unit = {}
) {
    val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.transparentDialogStyle)
    // Nullable only because it is assigned in init; after construction it always holds the created
    // dialog.
    var alertDialog: AlertDialog? = null
    private val binding = LayoutHomeChooseDeviceDialogBinding.inflate(LayoutInflater.from(context))
    private val footerBinding = LayoutBluetoothDeviceFooterAddNewBinding.inflate(LayoutInflater.from(context))
    // Inner adapter, so each row can read this dialog's deviceType.
    private val adapter = BluetoothDeviceAdapter()

    init {
        footerBinding.root.setOnClickListener(this::onFooterClicked)
        adapter.addFooterView(footerBinding.root)
        adapter.setOnItemClickListener(this::onItemClicked)

        // The dialog is created once here, so repeated show() calls reuse the same dialog and
        // views.
        alertDialog = alertDialogBuilder
                .setView(binding.root)
                .create()
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Uses this.adapter because the parameter shadows the field; the footer is not a data item
        // and is handled by onFooterClicked instead.
        onItemClick(this.adapter.getItem(position))
        alertDialog?.dismiss()
    }

    private fun onFooterClicked(view: View?) {
        // The callback runs before dismiss, so the caller can react while the dialog is still
        // open.
        onAddNewClick()
        alertDialog?.dismiss()
    }

    fun show() {
        // init recycler view
        val item = GeneralLineItemDecoration()
        // The divider is 20dp inset from its padding and 0.5dp high, converted to pixels for the
        // current screen density.
        item.setPadding(DensityUtils.dp2px(20f))
        item.decorationHeight = DensityUtils.dp2px(0.5f)
        item.decorationColor = ResourcesCompat.getColor(context.resources, R.color.color_eb, null)
        // Only adds the divider when none exists, so calling show() again does not stack duplicate
        // dividers.
        if (binding.recyclerView.itemDecorationCount == 0) binding.recyclerView.addItemDecoration(item)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()

        // show list
        adapter.setList(devices)

        // show dialog
        alertDialog?.show()
    }

    inner class BluetoothDeviceAdapter :
        BaseQuickAdapter<Device, BaseDataBindingHolder<LayoutMainChooseDeviceItemBinding>> (R.layout.layout_main_choose_device_item){
        override fun convert(holder: BaseDataBindingHolder<LayoutMainChooseDeviceItemBinding>, item: Device) {
            // dataBinding can be null, in which case the row is left unbound.
            holder.dataBinding?.also {
                it.deviceAddress = item.address
                it.deviceName = item.name
                it.deviceType = deviceType
            }
        }
    }
}

/*
 * Shows the routes stored on a device in a list, matching each route by id against a separately
 * supplied list of online route books. setOnlineList replaces that list and redraws. convert then
 * binds either the matching online entry or a placeholder that carries only the id, and sets the
 * route's checked flag as it binds.
 */
package im.xingzhe.device.sgdevcie.lordevio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.ItemDeviceLordevioListBinding
import im.xingzhe.lib.devices.sgsettingentity.lordevio.Route
import im.xingzhe.model.LordeVio

class DeviceLordeVioAdapter : BaseQuickAdapter<Route, BaseDataBindingHolder<ItemDeviceLordevioListBinding>>(
    R.layout.item_device_lordevio_list,
    ArrayList()
),
    LoadMoreModule {

    /**
     * Copy of the online route books that convert searches by serverId; it is filled only through
     * setOnlineList.
     */
    private val routebooksOnline: MutableList<LordeVio> = ArrayList()

    public fun setOnlineList(list: List<LordeVio>) {
        routebooksOnline.clear()
        routebooksOnline.addAll(list)
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseDataBindingHolder<ItemDeviceLordevioListBinding>, item: Route) {
        val findOnlineRouteInfo = routebooksOnline.firstOrNull {
            it.serverId == item.rid?.toLong()
        }
        // A rid of "0" never counts as online, even if an entry has serverId 0. A rid of "42" with
        // an online serverId of 42 binds that entry and marks the route checked.
        if (findOnlineRouteInfo != null && item.rid != "0") {
            holder.dataBinding?.lordevio = findOnlineRouteInfo
            item.checked = true
        }else{
            item.checked = false
            val routeModel = LordeVio()
            item.rid?.toLong()?.let { routeModel.serverId = it }
            holder.dataBinding?.lordevio = routeModel
        }

        holder.dataBinding?.unitTypeString = "m"
    }
}

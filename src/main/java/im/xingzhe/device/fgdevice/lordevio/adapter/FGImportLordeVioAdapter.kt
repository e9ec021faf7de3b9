/*
 * Recycler adapter that lists Dorrorix rows for import, one item_import_lordevio_list row each,
 * with load-more paging from LoadMoreModule and an empty mutable list that the base adapter fills.
 */
package im.xingzhe.device.fgdevice.lordevio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.ItemImportLordevioListBinding
import im.xingzhe.model.database.Dorrorix

/**
 * BaseQuickAdapter calls convert once for every row it binds.
 */
class FGImportLordeVioAdapter : BaseQuickAdapter<Dorrorix, BaseDataBindingHolder<ItemImportLordevioListBinding>>(R.layout.item_import_lordevio_list,
        mutableListOf()), LoadMoreModule {

    override fun convert(
        holder: BaseDataBindingHolder<ItemImportLordevioListBinding>,
        item: Dorrorix
    ) {
        // Only binds the Dorrorix and the "m" unit label; no fields are formatted here.
        holder.dataBinding?.lordevio = item
        holder.dataBinding?.unitTypeString = "m"
    }
}

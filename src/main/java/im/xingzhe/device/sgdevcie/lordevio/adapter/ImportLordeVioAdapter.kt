package im.xingzhe.device.sgdevcie.lordevio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.ItemImportLordevioListBinding
import im.xingzhe.model.database.Dorrorix

class ImportLordeVioAdapter : BaseQuickAdapter<Dorrorix, BaseDataBindingHolder<ItemImportLordevioListBinding>>(
    R.layout.item_import_lordevio_list,
    ArrayList()
),
    LoadMoreModule {
    /**
     * Binds the Dorrorix as is; the unit string is fixed to "m", as in the other route book adapters.
     */
    override fun convert(holder: BaseDataBindingHolder<ItemImportLordevioListBinding>, item: Dorrorix) {
        holder.dataBinding?.lordevio = item
        holder.dataBinding?.unitTypeString = "m"
    }
}

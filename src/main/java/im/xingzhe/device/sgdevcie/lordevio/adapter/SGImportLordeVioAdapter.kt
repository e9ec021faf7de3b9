/*
 * Binds stored route books to import list rows: sets the model and unit on the binding, then
 * writes formatted elevation, average grade and distance straight into their text views.
 */
package im.xingzhe.device.sgdevcie.lordevio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.ItemImportNewLordevioListBinding
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.CommonUtils

class SGImportLordeVioAdapter : BaseQuickAdapter<LordeVio, BaseDataBindingHolder<ItemImportNewLordevioListBinding>>(
    R.layout.item_import_new_lordevio_list,
    ArrayList()
),
    LoadMoreModule {
        
    override fun convert(holder: BaseDataBindingHolder<ItemImportNewLordevioListBinding>, item: LordeVio) {
        holder.dataBinding?.unitTypeString = "m"
        holder.dataBinding?.lordevio = item
        // toInt drops any fraction, so an elevation gain of 123.9 shows as 123.
        holder.dataBinding?.txtElevation?.text = item.elevation_gain.toInt().toString()
        holder.dataBinding?.txtAvgGrade?.text = CommonUtils.roundDouble(item.avg_grade, 2, 4).toString()
        // The stored distance is divided by 1000 before rounding, so the text shows a scaled value
        // rather than the raw field.
        val distanceM = item.distance / 1000
        val parsedDistance = CommonUtils.roundDouble(distanceM, 2, 4).toString()
        holder.dataBinding?.txtDistance?.text = parsedDistance
    }
}

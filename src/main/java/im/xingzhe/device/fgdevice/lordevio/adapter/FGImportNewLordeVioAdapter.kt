/*
 * Recycler adapter for Room LordeVio entities offered for import; each row binds the entity to its
 * layout, then writes elevation, average grade and distance into its text views as strings.
 */
package im.xingzhe.device.fgdevice.lordevio.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.ItemImportNewLordevioListBinding
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.CommonUtils

class FGImportNewLordeVioAdapter: BaseQuickAdapter<LordeVio, BaseDataBindingHolder<ItemImportNewLordevioListBinding>>(R.layout.item_import_new_lordevio_list,
    mutableListOf()), LoadMoreModule {
    override fun convert(
        holder: BaseDataBindingHolder<ItemImportNewLordevioListBinding>,
        item: LordeVio
    ) {
        holder.dataBinding?.unitTypeString = "m"
        holder.dataBinding?.lordevio = item
        // toInt truncates toward zero, so an elevation gain of 12.9 shows as 12.
        holder.dataBinding?.txtElevation?.setText(item.elevation_gain.toInt().toString())
        // Average grade goes through CommonUtils.roundDouble with the same arguments as distance.
        holder.dataBinding?.txtAvgGrade?.setText(CommonUtils.roundDouble(item.avg_grade, 2, 4).toString())
        // Distance is divided by 1000 before rounding, so a stored 12345 becomes 12.345 before
        // roundDouble runs.
        holder.dataBinding?.txtDistance?.setText(CommonUtils.roundDouble(item.distance / 1000, 2, 4).toString())
    }

}

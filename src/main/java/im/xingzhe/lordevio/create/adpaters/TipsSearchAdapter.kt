/*
 * Binds input tips to rows of the POI item layout, filling the name, the display address and an
 * optional distance. Callers set distanceTextProvider to supply distance text for each tip. While
 * the provider is null, the distance view is hidden on every row.
 */
package im.xingzhe.lordevio.create.adpaters

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutSearchPoiItemBinding
import im.xingzhe.lordevio.bean.search.tips.Tip
import java.util.ArrayList

class TipsSearchAdapter : BaseQuickAdapter<Tip, BaseDataBindingHolder<LayoutSearchPoiItemBinding>>(R.layout.layout_search_poi_item, ArrayList()) {

    var distanceTextProvider: ((Tip) -> String?)? = null

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseDataBindingHolder<LayoutSearchPoiItemBinding>, item: Tip) {
        holder.dataBinding?.txtLocName?.text = item.name
        holder.dataBinding?.txtLocAddress?.text = item.displayAddress()

        // Each row clears or hides the distance view when no text is given, because rows are
        // reused and would otherwise keep a previous tip's distance.
        val distance = distanceTextProvider?.invoke(item)
        holder.dataBinding?.txtDistance?.text = distance ?: ""
        holder.dataBinding?.txtDistance?.visibility = if (distance != null) View.VISIBLE else View.GONE
    }
}

/*
 * Binds each search result to a row of the shared POI item layout, writing only its formatted
 * address into the name text view.
 */
package im.xingzhe.lordevio.create.adpaters

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutSearchPoiItemBinding
import im.xingzhe.lordevio.bean.search.Data
import java.util.ArrayList

class PoiSearchAdapter : BaseQuickAdapter<Data, BaseDataBindingHolder<LayoutSearchPoiItemBinding>>(R.layout.layout_search_poi_item, ArrayList()) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseDataBindingHolder<LayoutSearchPoiItemBinding>, item: Data) {
        // A null binding skips the assignment through the safe calls, and the other views in the
        // row are not touched here.
        holder.dataBinding?.txtLocName?.text = item.formatted_address
    }
}

/*
 * Shows segment records in a paged list, one Data item per row. convert first binds the whole item
 * to the layout's segment variable. It then uses best_rank to pick one of two row styles. A
 * best_rank of -1 hides the rank image and shows only the duration in one text color. Any other
 * value shows the image and puts a rank label before the duration in a second color.
 */
package im.xingzhe.lordevio.list.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutMySegmentRecordItemBinding
import im.xingzhe.lordevio.bean.list.segmentrecord.Data

/**
 * The adapter starts with an empty list, and LoadMoreModule adds the load-more footer support for
 * paging.
 */
class MySegmentRecordAdapter : BaseQuickAdapter<Data, BaseDataBindingHolder<LayoutMySegmentRecordItemBinding>>(R.layout.layout_my_segment_record_item, ArrayList()), LoadMoreModule {

    protected override fun convert(holder: BaseDataBindingHolder<LayoutMySegmentRecordItemBinding>, item: Data) {
        val binding = holder.dataBinding
        if (binding != null) {
            binding!!.segment = item
        }
        // The image is set to INVISIBLE rather than GONE, so it keeps its space and the row layout
        // stays aligned. Any other best_rank, null included, takes the else branch.
        if (item.best_rank != null && item.best_rank == -1) {
            val binding1 = holder.dataBinding
            if (binding1 != null) {
                if (binding1!!.pbImage != null) {
                    binding1!!.pbImage.visibility = View.INVISIBLE
                }
            }
            val binding2 = holder.dataBinding
            if (binding2 != null) {
                if (binding2!!.contentText != null) {
                    binding2!!.contentText.setTextColor(Color.parseColor("#222222"))
                }
            }
            val binding3 = holder.dataBinding
            if (binding3 != null) {
                if (binding3!!.contentText != null) {
                    binding3!!.contentText.text = item.duration
                }
            }
        } else {
            val binding1 = holder.dataBinding
            if (binding1 != null) {
                if (binding1!!.pbImage != null) {
                    binding1!!.pbImage.visibility = View.VISIBLE
                }
            }
            val binding2 = holder.dataBinding
            if (binding2 != null) {
                if (binding2!!.contentText != null) {
                    binding2!!.contentText.setTextColor(Color.parseColor("#FF8513"))
                }
            }
            // The rank is inserted into a string resource and then joined to the duration with a
            // middle dot. For rank 3 and duration "00:12:34", the text is the filled-in
            // placeholder, then " · 00:12:34".
            val placeholderRank = context.getResources().getString(R.string.segment_rank_placeholder, item.best_rank.toString())
            val binding3 = holder.dataBinding
            if (binding3 != null) {
                if (binding3!!.contentText != null) {
                    binding3!!.contentText.text = "$placeholderRank · ${item.duration}"
                }
            }
        }
    }
}

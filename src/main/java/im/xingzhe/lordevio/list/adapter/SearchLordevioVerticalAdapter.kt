/*
 * Binds search results of LordeVio entries into vertical list rows and makes the keyword stand out
 * in each row. When a keyword is set, it is highlighted in the title and in the "#id" label. Each
 * row also shows rounded stats, a thumbnail, a sport icon, a segment marker and a shortened
 * collect count. Taps on the like area or on the row go to the onItemCollect and onGoDetail
 * callbacks. The keyword is read at bind time, so only rows bound after setUpKeyWord show the new
 * highlighting.
 */
package im.xingzhe.lordevio.list.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLordevioSearchItemVerticalBinding
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.SportTypeResources
import im.xingzhe.util.image.GlideImageLoader
import java.math.BigDecimal
import java.text.DecimalFormat

class SearchLordevioVerticalAdapter : BaseQuickAdapter<LordeVio, BaseDataBindingHolder<LayoutLordevioSearchItemVerticalBinding>>(R.layout.layout_lordevio_search_item_vertical, ArrayList()), LoadMoreModule {
    /**
     * A null or blank keyword turns highlighting off, and titles and ids are shown as plain text.
     */
    var keyWord: String? = null
    /**
     * Both callbacks get the item's current adapter position and do nothing until they are
     * assigned.
     */
    var onItemCollect: (Int) -> Unit = {}
    var onGoDetail: (Int) -> Unit = {}

    fun setUpKeyWord(key: String) {
        this.keyWord = key
    }

    override fun convert(holder: BaseDataBindingHolder<LayoutLordevioSearchItemVerticalBinding>, item: LordeVio) {
        holder.dataBinding?.lordevio = item
        holder.dataBinding?.unitType = "m"
        // toInt truncates toward zero, so an elevation gain of 123.9 shows as "123".
        holder.dataBinding?.txtElevation?.text = item.elevation_gain.toInt().toString()
        holder.dataBinding?.txtAvgGrade?.text = CommonUtils.roundDouble(item.avg_grade, 2, BigDecimal.ROUND_HALF_UP).toString()
        // The distance is divided by 1000 before rounding to two places half-up, so 12345 becomes
        // 12.345 and shows as 12.35.
        holder.dataBinding?.txtDistance?.text = CommonUtils.roundDouble(item.distance / 1000, 2, BigDecimal.ROUND_HALF_UP).toString()
        // A local copy lets the compiler smart-cast to non-null after the isNullOrBlank check,
        // which a mutable property would not allow.
        val keyWord = this.keyWord

        if (keyWord.isNullOrBlank()) {
            item.title?.let {
                holder.dataBinding?.txtTitle?.text = it
            }
            holder.dataBinding?.txtServerId?.text = ("#${item.id}")
        } else {
            item.title?.let {
                // The case-sensitive contains check ensures that indexOf inside highlightText
                // finds a match, so the span range is valid.
                if (it.contains(keyWord)) {
                    val highlightText = highlightText(
                        holder.itemView.context.resources.getColor(R.color.red),
                        keyWord,
                        it,
                        18
                    )
                    holder.dataBinding?.txtTitle?.text = highlightText
                } else {
                    holder.dataBinding?.txtTitle?.text = it
                }
            }
            val textServerId = "#${item.id}"
            // The id is highlighted only when the keyword matches the whole id. For id 42 and
            // keyword "42", the text "#42" gets spans over indexes 1 to 3, which skips the "#".
            if (keyWord == item.id.toString()) {
                val highlightText = highlightText(
                    holder.itemView.context.resources.getColor(R.color.red),
                    keyWord,
                    textServerId,
                    8
                )
                holder.dataBinding?.txtServerId?.text = highlightText
            } else {
                holder.dataBinding?.txtServerId?.text = textServerId
            }
        }

        // With no URL, the placeholder is set directly; otherwise Glide loads the image with the
        // placeholder passed for both drawable arguments.
        if (item.thumbnail_url == null) {
            holder.dataBinding?.imgRb?.setImageResource(R.drawable.ic_lordevio_placeholder)
        }
        item.thumbnail_url?.let {
            GlideImageLoader.loadImage(
                holder.itemView.context,
                it,
                holder.dataBinding?.imgRb!!,
                R.drawable.ic_lordevio_placeholder,
                R.drawable.ic_lordevio_placeholder
            )
        }

        // Rows with no sport hide the sport row; otherwise its icon comes from the sport value
        // converted to Int.
        if (item.sport == null) {
            holder.dataBinding?.llSportType?.visibility = View.GONE
        }
        item.sport?.let {
            val sportType = it.toInt()
            holder.dataBinding?.llSportType?.visibility = View.VISIBLE
            holder.dataBinding?.imgSportType?.setImageResource(SportTypeResources.getSportSelectionIcon(sportType))
        }

        if (item.segment) {
            holder.dataBinding?.llSegment?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the segment badge's space, so the row layout does not shift between
            // items.
            holder.dataBinding?.llSegment?.visibility = View.INVISIBLE
        }

        // Counts below 1000 show as they are; larger counts are divided by 1000 with one decimal,
        // so 1500 shows "1.5k" and 999 shows "999".
        item.collect_num?.let {
            if (it.toInt() < 1000) {
                holder.dataBinding?.txtCollectNum?.text = it.toString()
            } else {
                val decimalFormat = DecimalFormat("#0.0")
                holder.dataBinding?.txtCollectNum?.text = decimalFormat.format(it.toDouble() / 1000) + "k"
            }
        }

        item.collect?.let {
            // true shows the liked icon and false the unliked one; a null collect leaves the icon
            // untouched here.
            if (it) {
                holder.dataBinding?.imgCollect?.setImageResource(R.drawable.ic_route_like)
            } else {
                holder.dataBinding?.imgCollect?.setImageResource(R.drawable.ic_route_book_dislike)
            }
        }
        holder.dataBinding?.llLike?.setOnClickListener {
            // The position is looked up when the click happens, not when the row is bound, so it
            // matches the list as it is at tap time.
            onItemCollect.invoke(getItemPosition(item))
        }

        holder.dataBinding?.llRoot?.setOnClickListener {
            onGoDetail.invoke(getItemPosition(item))
        }
    }

    /**
     * Only the first occurrence of keyWord is styled, with colour, an absolute size in dp and
     * normal style. The spans are exclusive at both ends, so text typed at their edges is not
     * styled.
     */
    private fun highlightText(color: Int, keyWord: String, text: String, textSizeDp: Int): CharSequence {
        val highlightText = text
        val startIndex = highlightText.indexOf(keyWord)
        val endIndex = startIndex + keyWord.length
        val colorSpan = ForegroundColorSpan(color) // 高亮颜色
        val textSpan = AbsoluteSizeSpan(textSizeDp, true)
        val textStyle = StyleSpan(Typeface.NORMAL)
        val spannableString = SpannableStringBuilder(highlightText)
        // 设置高亮范围
        spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(textSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(textStyle, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}

/*
 * Shows importable LordeVio records in a RecyclerView list that the adapter owns and changes
 * itself: addAll appends a page with a ranged insert notice, while setList and clear replace or
 * empty it with a full refresh. Each row is bound by VH, which formats distance, elevation and
 * grade and sends row taps and import-button taps to the two callbacks passed to the constructor.
 */
package im.xingzhe.xlink.home.selrirel.lordevio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.databinding.ItemXlinkImportLordevioBinding
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.image.GlideImageLoader
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * XLink 导入轨迹本适配器
 *
 */
class XLinkImportLordeVioAdapter(
    private val onItemClick: (LordeVio) -> Unit,
    private val onImportClick: (LordeVio) -> Unit
) : RecyclerView.Adapter<XLinkImportLordeVioAdapter.VH>() {

    /**
     * Holds the rows in display order; getItem, getItemCount and onBindViewHolder all read
     * positions from this list, so change it only through addAll, clear or setList, which also
     * notify the adapter.
     */
    private val routeBooks = mutableListOf<LordeVio>()

    inner class VH(private val binding: ItemXlinkImportLordevioBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: LordeVio) {
            // A blank title falls back to the server id, so the title never shows empty.
            binding.tvTitle.text = if (item.title.isBlank()) "#${item.serverId}" else item.title
            binding.tvServerId.text = "#${item.serverId}"

            item.thumbnail_url?.let {
                GlideImageLoader.loadImage(binding.ivThumbnail.context, it, binding.ivThumbnail,
                    R.drawable.ic_default_thumb,
                    R.drawable.ic_default_thumb
                )
            }

            // Meters become kilometers rounded HALF_UP to two decimals, and the Double conversion
            // drops trailing zeros, so 12300 shows as "12.3", not "12.30".
            binding.tvDistance.text = BigDecimal(item.distance / 1000.0).setScale(2, RoundingMode.HALF_UP).toDouble().toString()
            // toInt truncates rather than rounds, so 85.9 shows as "85".
            binding.tvElevation.text = item.elevation_gain.toInt().toString()
            // Unlike distance, this keeps the BigDecimal scale, so a grade of 3.0 shows as "3.00".
            binding.tvAvgGrade.text = BigDecimal(item.avg_grade).setScale(2, RoundingMode.HALF_UP).toString()

            binding.llRoot.setOnClickListener { onItemClick.invoke(item) }
            binding.btnImport.setOnClickListener { onImportClick.invoke(item) }
        }
    }

    fun addAll(list: List<LordeVio>) {
        // The old size is read before appending because it is the first position of the new range;
        // with an empty list the range has zero length.
        val start = routeBooks.size
        routeBooks.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clear() {
        routeBooks.clear()
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = routeBooks[position]

    override fun getItemCount() = routeBooks.size

    /**
     * Replaces every row at once, so there is no per-item animation.
     */
    fun setList(list: List<LordeVio>) {
        routeBooks.clear()
        routeBooks.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(routeBooks[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemXlinkImportLordevioBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }
}

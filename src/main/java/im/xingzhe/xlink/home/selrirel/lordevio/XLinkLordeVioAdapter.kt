/*
 * Shows LordeVioDisplayItem rows through a ListAdapter, so callers hand over whole lists with
 * submitList and DiffUtil works out which rows changed. DIFF matches rows by rid and compares
 * their contents with equals. VH fills each row, hides the stats row when there is no cloud data
 * or the distance is zero, and sends row taps and delete-icon taps to the constructor callbacks.
 */
package im.xingzhe.xlink.home.selrirel.lordevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.databinding.ItemXlinkDeviceLordevioBinding
import im.xingzhe.util.image.GlideImageLoader

/**
 * XLink 轨迹本列表适配器
 *
 */
class XLinkLordeVioAdapter(
    private val onItemClick: (LordeVioDisplayItem) -> Unit,
    private val onDeleteClick: (LordeVioDisplayItem) -> Unit
) : ListAdapter<LordeVioDisplayItem, XLinkLordeVioAdapter.VH>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<LordeVioDisplayItem>() {
            // rid is the row's identity, so two items with the same rid count as one row that
            // moved or changed.
            override fun areItemsTheSame(a: LordeVioDisplayItem, b: LordeVioDisplayItem): Boolean {
                return a.rid == b.rid
            }

            // Uses equals, so the row is rebound whenever any compared property differs.
            override fun areContentsTheSame(a: LordeVioDisplayItem, b: LordeVioDisplayItem): Boolean {
                return a == b
            }
        }
    }

    inner class VH(private val binding: ItemXlinkDeviceLordevioBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: LordeVioDisplayItem) {
            binding.titleText.text = item.name
            binding.serverIdText.text = "#${item.rid}"

            item.thumbnailUrl?.let {
                GlideImageLoader.loadImage(binding.thumbnailImage.context, it, binding.thumbnailImage,
                    R.drawable.ic_default_thumb,
                    R.drawable.ic_default_thumb
                )
            }

            // Data row
            binding.dataRow.visibility = if (item.hasCloudData && item.distance > 0) View.VISIBLE else View.GONE
            // The text is filled whenever cloud data exists, even when the row stays hidden
            // because distance is 0.
            if (item.hasCloudData) {
                binding.distanceText.text = formatDistance(item.distance)
                binding.elevationText.text = "${item.elevationGain}m"
                // Formats with the default locale, so the decimal separator may be a comma.
                binding.avgGradeText.text = "%.1f".format(item.avgGrade)
            }

            binding.root.setOnClickListener { onItemClick.invoke(item) }
            binding.deleteIcon.setOnClickListener { onDeleteClick.invoke(item) }
        }

        /**
         * Switches units at 1000 m: 1500 becomes "1.5km", while 800 stays "800m" with no decimals.
         */
        private fun formatDistance(meters: Int): String {
            val km = meters / 1000.0
            return if (km >= 1.0) "%.1fkm".format(km) else "${meters}m"
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemXlinkDeviceLordevioBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }
}

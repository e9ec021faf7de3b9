/*
 * Binds each downloaded LordeVio route into a data-bound row showing distance, elevation, grade,
 * sport, segment and update badges, a thumbnail and a navigation checkbox. convert runs on every
 * bind and sets each view from the item, so recycled holders are overwritten each time. Row
 * clicks, the update button and the delete icon pass the item's current adapter position to the
 * three callback properties, which the owner assigns. The checkbox writes the selection both onto
 * the item and into Room on an IO coroutine.
 */
package im.xingzhe.lordevio.list.adapter

import android.view.View
import android.widget.CompoundButton
import animation.startRotateSelf
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLordevioDownloadedBinding
import im.xingzhe.lib.kt.getXossCoroutineScope
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.SportTypeResources
import im.xingzhe.util.image.GlideImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadedVerticalAdapter : BaseQuickAdapter<LordeVio, BaseDataBindingHolder<LayoutLordevioDownloadedBinding>>(
    R.layout.layout_lordevio_downloaded,
    ArrayList<LordeVio>()
), LoadMoreModule {
    /**
     * convert reads this on each bind, and the isCheckMode setter only stores it, so rows already
     * on screen change only when the adapter rebinds them.
     */
    private var checkMode = false

    var onGoDetail: (Int) -> Unit = { }
    var onStarUpdate: (Int) -> Unit = { }
    var onDeleteLordeVio: (Int) -> Unit = { }

    var isCheckMode: Boolean
        get() = checkMode
        set(checkMode) {
            this.checkMode = checkMode
        }

    override fun convert(
        holder: BaseDataBindingHolder<LayoutLordevioDownloadedBinding>,
        item: LordeVio
    ) {
        val binding = holder.dataBinding
        binding?.setIsCheckMode(checkMode)
        binding?.setLordevio(item)

        //默认为公制单位把 . 数据显示为千米
        binding?.setUnitType("m")
        // Elevation is truncated, not rounded: 123.9 shows as 123.
        binding?.txtElevation?.setText(item.elevation_gain.toInt().toString())
        binding?.txtAvgGrade?.setText(
            CommonUtils.roundDouble(item.avg_grade, 2, 4).toString()
        )
        // Distance is divided by 1000 before rounding, so 12345.0 becomes 12.345 and is then
        // passed to CommonUtils.roundDouble.
        binding?.txtDistance?.setText(
            CommonUtils.roundDouble(
                item.distance / 1000,
                2,
                4
            ).toString()
        )


        // The check-mode texts are filled only in check mode, and grade there passes 1 instead of
        // 2 as the second roundDouble argument.
        if (checkMode) {
            binding?.txtElevationCheckMode?.setText(item.elevation_gain.toInt().toString())
            binding?.txtAvgGradeCheckMode?.setText(
                CommonUtils.roundDouble(
                    item.avg_grade,
                    1,
                    4
                ).toString()
            )
            binding?.tvDistanceCheckMode?.setText(
                CommonUtils.roundDouble(
                    item.distance / 1000,
                    2,
                    4
                ).toString()
            )
        }

        // A serverId of 0 hides the server id label.
        if (item.serverId == 0L) {
            // 未上传
            binding?.tvServerId?.visibility = View.GONE
        } else {
            binding?.tvServerId?.visibility = View.VISIBLE
        }

        // 运动类型
        val sport = item.sport
        if (sport != null) {
            val sportType = sport.toInt()
            binding?.llSportType?.visibility = View.VISIBLE
            binding?.imgSportType?.setImageResource(
                SportTypeResources.getSportSelectionIcon(
                    sportType
                )
            )
        } else {
            binding?.llSportType?.visibility = View.GONE
        }

        // 是否分段导航点
        if (item.segment) {
            binding?.llSegment?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the segment badge's space, so the row layout stays
            // the same whether or not the item is a segment.
            binding?.llSegment?.visibility = View.INVISIBLE
        }
        // 查看详情部分
        binding?.llRoot?.let { loot ->
            loot.setOnClickListener {
                // The position is looked up at click time rather than captured at bind time, so it
                // stays correct after items above are inserted or removed. A negative result means
                // the item is no longer in the list, and the click is dropped.
                val index = getItemPosition(item)
                if (index < 0) {
                    return@setOnClickListener
                }
                onGoDetail(index)
            }
        }

        // 是否需要更新
        if (item.need_update) {
            binding?.llUpdate?.visibility = View.VISIBLE
        } else {
            binding?.llUpdate?.visibility = View.GONE
        }
        // 需要更新
        binding?.llUpdate?.setOnClickListener { v: View ->
            run {
                val index = getItemPosition(item)
                if (index < 0) {
                    return@setOnClickListener
                }
                holder.dataBinding?.imgUpdate.startRotateSelf(0f, 0f, 1000, true)
                onStarUpdate(index)
            }
        }

        // 删除
        binding?.imgDelete?.setOnClickListener {
            val index = getItemPosition(item)
            if (index < 0) {
                return@setOnClickListener
            }
            onDeleteLordeVio(index)
        }

        // 设置简易路线图图片
        val thumbnailUrl = item.thumbnail_url
        if (thumbnailUrl != null && binding?.imgRb != null) {
            // The overload that takes modify_time is used only when modify_time is non-null. With
            // no thumbnail_url the image view is not loaded at all.
            if (item.modify_time != null) {
                GlideImageLoader.loadImage(
                    context,
                    thumbnailUrl,
                    binding.imgRb,
                    R.drawable.ic_lordevio_placeholder,
                    R.drawable.ic_lordevio_placeholder,
                    item.modify_time!!.toLong()
                )
            } else {
                GlideImageLoader.loadImage(
                    context,
                    thumbnailUrl,
                    binding.imgRb,
                    R.drawable.ic_lordevio_placeholder,
                    R.drawable.ic_lordevio_placeholder
                )
            }
        }

        // setChecked runs while the listener from an earlier bind of this recycled holder may
        // still be attached, and that listener then fires, which is why the listener checks
        // isPressed.
        binding?.checkbox?.setChecked(item.isSelectedForNav ?: false)
        binding?.checkbox?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            // Only changes made by the user are stored
            if (holder.dataBinding?.checkbox?.isPressed != false) {
                // Updating the item in memory keeps later rebinds in line with the database write,
                // which runs off the main thread.
                item.isSelectedForNav = isChecked
                getXossCoroutineScope().launch(Dispatchers.IO) {
                    XossRoomManager.getInstance().setLordeVioSelect(item.id, isChecked)
                }
            }
        })
    }
}

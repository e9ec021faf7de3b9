/*
 * Lists LordeVio entries in a normal layout and a check layout, chosen by isCheckMode. convert
 * pushes the entity into the binding, shows or hides the server id, sport, segment and update
 * badges, and loads the thumbnail. Clicks on a row, its update badge or its checkbox are reported
 * through the callback properties, using the item's current adapter position. The checkbox is
 * ticked only when serverId equals dorrorixId, and a toggle only notifies onCheckChanged without
 * changing dorrorixId.
 */
package im.xingzhe.lordevio.list.adapter

import android.view.View
import animation.AnimationHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLordevioSelectListBinding
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.SportTypeResources
import im.xingzhe.util.image.GlideImageLoader
import java.math.BigDecimal

/**
 * 路书列表适配器
 */
class SelectLordeVioVerticalAdapter :
    BaseQuickAdapter<LordeVio, BaseDataBindingHolder<LayoutLordevioSelectListBinding>>(R.layout.layout_lordevio_select_list, ArrayList()),
    LoadMoreModule {

    /**
     * check 模式
     */
    var isCheckMode: Boolean = false

    /**
     * item 点击查看详情
     */
    var onGoDetail: (Int) -> Unit = {}

    /**
     * 更新路书被点击
     */
    var onStarUpdate: (Int) -> Unit = {}

    /**
     * check 状态变化监听
     *
     * 被 check 的项: 位置 -> isChecked
     */
    var onCheckChanged: (Pair<Int, Boolean>) -> Unit = {}

    /**
     * 被勾选中的路书 id
     */
    var dorrorixId = 0L

    /**
     * item 展示
     */
    override fun convert(holder: BaseDataBindingHolder<LayoutLordevioSelectListBinding>, item: LordeVio) {

        // check 模式
        holder.dataBinding?.setIsCheckMode(isCheckMode)
        // 数据绑定
        holder.dataBinding?.lordevio = item
        // The unit type is always "m" here.
        holder.dataBinding?.unitType = "m"

        // Elevation is cut toward zero by toInt. Grade is rounded half-up to one decimal. Distance
        // is divided by 1000 and rounded to two decimals, so 12346 becomes 12.346 and then 12.35.
        if (isCheckMode) {
            holder.dataBinding?.txtElevationCheckMode?.text = item.elevation_gain.toInt().toString()
            holder.dataBinding?.txtAvgGradeCheckMode?.text =
                CommonUtils.roundDouble(item.avg_grade, 1, BigDecimal.ROUND_HALF_UP).toString()
            holder.dataBinding?.tvDistanceCheckMode?.text =
                CommonUtils.roundDouble(item.distance / 1000, 2, BigDecimal.ROUND_HALF_UP).toString()
        }

        // A serverId of 0 hides the server id label.
        if (item.serverId == 0L) {
            holder.dataBinding?.tvServerId?.visibility = View.GONE
        } else {
            holder.dataBinding?.tvServerId?.visibility = View.VISIBLE
        }
        //运动类型
        holder.dataBinding?.llSportType?.visibility = View.GONE
        // The sport row is hidden just above and shown again only when sport is non-null, so a
        // recycled row never keeps a stale sport icon.
        item.sport?.toInt()?.let {
            holder.dataBinding?.llSportType?.visibility = View.VISIBLE
            holder.dataBinding?.imgSportType?.setImageResource((
                    SportTypeResources.getSportSelectionIcon(it)))
        }
        //segment
        if (item.segment) {
            // INVISIBLE keeps the segment badge's space in the layout, while the other badges use
            // GONE.
            holder.dataBinding?.llSegment?.visibility = View.VISIBLE
        } else {
            holder.dataBinding?.llSegment?.visibility = View.INVISIBLE
        }

        // Listeners are reattached on every bind, and the position is resolved when the click
        // happens rather than when the row is bound.
        holder.dataBinding?.llRoot?.setOnClickListener {
            onGoDetail.invoke(getItemPosition(item))
        }

        if (item.need_update) {
            holder.dataBinding?.llUpdate?.visibility = View.VISIBLE
        } else {
            holder.dataBinding?.llUpdate?.visibility = View.GONE
        }

        // The listener is attached even while the badge is hidden. The 1000 ms rotation starts
        // before onStarUpdate runs.
        holder.dataBinding?.llUpdate?.setOnClickListener {
            AnimationHelper.startRotateSelf(holder.dataBinding?.imgUpdate, 0f, 0f, 1000, true)
            onStarUpdate.invoke(getItemPosition(item))
        }

        // Nothing is loaded when thumbnail_url is null.
        item.thumbnail_url?.let {
            val modifyTime = item.modify_time
            holder.dataBinding?.imgRb?.let { imgRb ->
                if (modifyTime != null) {
                    // When modify_time is present, it is passed as an extra argument to the
                    // loader. Otherwise the shorter overload is used.
                    GlideImageLoader.loadImage(
                        context,
                        it, imgRb,
                        R.drawable.ic_lordevio_placeholder,
                        R.drawable.ic_lordevio_placeholder,
                        modifyTime.toLong()
                    )
                } else {
                    GlideImageLoader.loadImage(
                        context, it, imgRb,
                        R.drawable.ic_lordevio_placeholder,
                        R.drawable.ic_lordevio_placeholder
                    )
                }
            }

        }

        // With dorrorixId left at 0, every row whose serverId is 0 shows as checked.
        holder.dataBinding?.checkbox?.setOnCheckedChangeListener(null)
        // isChecked is set while no listener is attached, so binding never fires onCheckChanged.
        // Only toggles made after binding are reported.
        holder.dataBinding?.checkbox?.isChecked = item.serverId == dorrorixId
        // The callback receives the row position and the new state, and dorrorixId stays as it
        // was.
        holder.dataBinding?.checkbox?.setOnCheckedChangeListener { _, isChecked ->
            onCheckChanged.invoke(Pair(getItemPosition(item), isChecked))
        }
    }
}

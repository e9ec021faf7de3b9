/*
 * Binds route waypoints to swipeable list rows and adds a footer for adding a new waypoint. Each
 * row's text, visibility and colour come from the waypoint's state and its neighbours. User
 * actions are not handled here: every click is passed to one of the public callback properties,
 * together with the item's current position. A preview flag, changed through setPreviewState,
 * locks swiping and hides editing and the footer. The host should forward its saved-state Bundle
 * to saveStates and restoreStates so that open swipe rows are kept.
 */
package im.xingzhe.lordevio.create.adpaters

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.chauthai.swipereveallayout.ViewBinderHelper
import im.xingzhe.R
import im.xingzhe.databinding.LayoutAddWaypointFooterBinding
import im.xingzhe.databinding.LayoutLordevioBuildItemBinding
import im.xingzhe.databinding.unit.KilometerMile
import im.xingzhe.databinding.utils.NumberFormatUtils
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState

class LordeVioBuildAdapter : BaseQuickAdapter<LordeVioWayPoint, BaseDataBindingHolder<LayoutLordevioBuildItemBinding>>(R.layout.layout_lordevio_build_item) {

    /**
     * Tracks open or closed swipe state by key, so a recycled view does not show another
     * waypoint's swipe position.
     */
    private val swipeBinderHelper = ViewBinderHelper()
    var onItemClickListener: (Int) -> Unit = {

    }
    var onItemLandingClickListener: (Int) -> Unit = {

    }
    /**
     * Supplies the title shown for resolved waypoints, and for the my-location waypoint, at the
     * given position.
     */
    var getItemTitleCallback: (Int) -> String = { "" }
    var onGoEditPoint: (Int) -> Unit = {

    }
    var onAddNewWayPoint: () -> Unit = {}
    var onItemDelete: (Int) -> Unit = {}
    var onItemReCalculate: (Int) -> Unit = {

    }
    /**
     * One instance is shared by all rows and overwritten on each bind, so its value is only valid
     * inside the current convert call.
     */
    val distanceUnit = KilometerMile("0.0")
    val unitType = "m"

    private var previewMode = false

    /**
     * Built lazily on first use. The click listener is set once here, so taps on the footer always
     * go to the current onAddNewWayPoint.
     */
    private val footerBinding by lazy {
        LayoutAddWaypointFooterBinding.inflate(
            LayoutInflater.from(context),
            null,
            true
        ).apply {
            root.setOnClickListener{
                onAddNewWayPoint()
            }
        }
    }

    /**
     * A row is an anchor when it is resolved (search success or my location) and it is either the
     * first row or follows another resolved row. For example, the states [MY_LOCATION, SUCCESS,
     * SEARCHING, SUCCESS] give true, true, false, false. The last row is false because the row
     * before it is still searching.
     */
    private fun isDistanceAnchor(position: Int): Boolean {
        val item = data.getOrNull(position) ?: return false
        if (item.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS || item.state == LordeVioWayPointState.TYPE_INIT_MY_LOCATION) {
            if (position == 0) {
                return true
            } else {
                val prevItem = data.getOrNull(position - 1) ?: return false
                if (prevItem.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS || prevItem.state == LordeVioWayPointState.TYPE_INIT_MY_LOCATION) {
                    return true
                }
            }
        }
        return false
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(holder: BaseDataBindingHolder<LayoutLordevioBuildItemBinding>, item: LordeVioWayPoint) {
        // Keyed by the waypoint uuid rather than by position, so swipe state follows the item when
        // rows move.
        swipeBinderHelper.bind(holder.dataBinding?.swipeRevealLayout, item.uuid.toString())
        // Holders are recycled. Retry and progress start hidden, and only the FAILED and SEARCHING
        // branches below show them again.
        holder.dataBinding?.ivRetry?.visibility = View.GONE
        holder.dataBinding?.progress?.visibility = View.GONE
        holder.dataBinding?.wayPointIndicator?.setUpStatic(getItemPosition(item), data.size, item.visible)
        // Computed once per bind. A change to a neighbour's state only updates this row after the
        // row is bound again.
        val distanceAnchor = isDistanceAnchor(getItemPosition(item))

        // In preview, an already opened row is closed and dragging is locked, so the delete action
        // cannot be reached.
        if(previewMode){
            holder.dataBinding?.let {
                if (it.swipeRevealLayout.isOpened) {
                    it.swipeRevealLayout.close(true)
                }
            }
            holder.dataBinding?.swipeRevealLayout?.setLockDrag(true)
            holder.dataBinding?.ivEdit?.visibility = View.GONE
        } else {
            holder.dataBinding?.swipeRevealLayout?.setLockDrag(false)
            holder.dataBinding?.ivEdit?.visibility = View.VISIBLE
        }

        // Each listener calls getItemPosition when it is clicked, not when it is bound, so it
        // passes the item's current index after insertions or removals.
        holder.dataBinding?.ivEdit?.setOnClickListener{
            onGoEditPoint(getItemPosition(item))
        }
        holder.dataBinding?.llContainer?.setOnClickListener{
            onItemClickListener(getItemPosition(item))
        }
        holder.dataBinding?.btnLandingPoint?.setOnClickListener {
            onItemLandingClickListener(getItemPosition(item))
        }

        //显示距离锚点的距离数字
        if (distanceAnchor) {
            if (item.distance > 0.0) {
                holder.dataBinding?.tvDistance?.visibility = View.VISIBLE

                // The distance is given in metres and read back in unitType, which is also metres.
                // The formatted number and the unit label both come from the shared distanceUnit.
                distanceUnit.setUpValue(item.distance.toString(), "m")
                holder.dataBinding?.tvDistance?.text = "${NumberFormatUtils.getFormatDistance(distanceUnit.getValueBy(unitType))} ${distanceUnit.getUnitString(unitType)}"

                // The address follows the distance on the same line, so a " · " separator is
                // added, and only when there is an address.
                if (item.address.isNotEmpty()) {
                    holder.dataBinding?.tvAddress?.text =  " · ${item.address}"
                } else {
                    holder.dataBinding?.tvAddress?.text = ""
                }
            } else {
                holder.dataBinding?.tvDistance?.visibility = View.GONE

                // With no distance, only the first row shows its address. Later anchor rows stay
                // blank.
                if (getItemPosition(item) == 0) {
                    holder.dataBinding?.tvAddress?.text = item.address
                } else {
                    holder.dataBinding?.tvAddress?.text = ""
                }
            }
        } else {
            holder.dataBinding?.tvDistance?.visibility = View.GONE
            holder.dataBinding?.tvAddress?.text = ""
        }

        when(item.state) {
            // An empty placeholder row. It clears the texts set above, shows the selecting hint
            // and offers the landing-point button.
            LordeVioWayPointState.TYPE_INIT ->{
                // Both bounds are checked because getItemPosition returns a negative index when
                // the item is not in data.
                if (getItemPosition(item) < data.size && getItemPosition(item) >= 0) {
                    holder.dataBinding?.tvContent?.text = ""
                    holder.dataBinding?.tvAddress?.text = ""
                    holder.dataBinding?.tvDistance?.text = ""
                    holder.dataBinding?.txtSelecting?.visibility = View.VISIBLE
                    holder.dataBinding?.llContent?.visibility = View.GONE
                    holder.dataBinding?.ivEdit?.visibility = View.GONE
                    holder.dataBinding?.btnLandingPoint?.visibility = View.VISIBLE
                }
            }
            LordeVioWayPointState.TYPE_POI_SEARCHING -> {
                holder.dataBinding?.apply {
                    tvContent.text = context.getString(R.string.st_calculating)
                    progress.visibility = View.VISIBLE
                    txtSelecting.visibility = View.GONE
                    llContent.visibility = View.VISIBLE
                    btnLandingPoint.visibility = View.GONE
                }
            }
            LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS ->{
                if(getItemPosition(item) < data.size) {
                    holder.dataBinding?.tvContent?.text = getItemTitleCallback(getItemPosition(item))
                    holder.dataBinding?.txtSelecting?.visibility = View.GONE
                    holder.dataBinding?.llContent?.visibility = View.VISIBLE
                    holder.dataBinding?.ivEdit?.visibility = View.VISIBLE
                    holder.dataBinding?.btnLandingPoint?.visibility = View.GONE
                }
            }
            LordeVioWayPointState.TYPE_POI_SEARCH_FAILED ->{
                // The retry icon shakes a few times to draw attention. clearAnimation first stops
                // any animation left on the recycled view.
                holder.dataBinding?.tvContent?.text = context.getString(R.string.calculation_failed)

                holder.dataBinding?.ivRetry?.visibility = View.VISIBLE
                holder.dataBinding?.ivRetry?.let {
                    it.clearAnimation()
                    val animation = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    animation.duration = 100
                    animation.duration = 100
                    animation.repeatCount = 3
                    animation.repeatMode = 2
                    it.startAnimation(animation)
                }
                holder.dataBinding?.txtSelecting?.visibility = View.GONE
                holder.dataBinding?.llContent?.visibility = View.VISIBLE
                holder.dataBinding?.ivEdit?.visibility = View.VISIBLE
                // Retry asks the host to recalculate this waypoint's position. The host is
                // expected to move the item back to a searching state.
                holder.dataBinding?.ivRetry?.setOnClickListener {
                    onItemReCalculate(getItemPosition(item))
                }
                holder.dataBinding?.btnLandingPoint?.visibility = View.GONE
            }
            LordeVioWayPointState.TYPE_INIT_MY_LOCATION -> {
                if (getItemPosition(item) < data.size) {
                    holder.dataBinding?.tvContent?.text = getItemTitleCallback(getItemPosition(item))
                }
                holder.dataBinding?.txtSelecting?.visibility = View.GONE
                holder.dataBinding?.llContent?.visibility = View.VISIBLE
                holder.dataBinding?.ivEdit?.visibility = View.VISIBLE
                holder.dataBinding?.btnLandingPoint?.visibility = View.GONE
            }
            else -> {}
        }

        // The selection is shown twice: as a yellow title and as the container's selected state,
        // which drawable selectors can use.
        if(item.selected) {
            holder.dataBinding?.tvContent?.setTextColor(context.getColor(R.color.global_yellow_color))
        } else {
            holder.dataBinding?.tvContent?.setTextColor(context.getColor(R.color.color_222))
        }
        holder.dataBinding?.llContainer?.isSelected = item.selected

        holder.dataBinding?.tvDelete?.setOnClickListener {
            onItemDelete(getItemPosition(item))
        }
    }

    /**
     * The footer is added once the adapter is attached to a RecyclerView, because footerBinding
     * needs context to inflate.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addFooterView(footerBinding.root)
    }

    /**
     * Restores which rows were swiped open, from a Bundle that saveStates wrote earlier.
     */
    fun restoreStates(bundle: Bundle?) {
        swipeBinderHelper.restoreStates(bundle)
    }

    fun saveStates(outState: Bundle?) {
        swipeBinderHelper.saveStates(outState)
    }

    /**
     * When true, the add icon is hidden and the footer shows the waypoint-limit message instead of
     * the add prompt.
     */
    fun setFooterViewActionText(switchAdd: Boolean){
        if(switchAdd) {
            footerBinding.imgAdd.visibility = View.GONE
            footerBinding.tvAction.setText(R.string.st_contain_up_to_15_waypoints)
        }else {
            footerBinding.imgAdd.visibility = View.VISIBLE
            footerBinding.tvAction.setText(R.string.st_add_waypoint)
        }
    }

    /**
     * Disables the icon, the label and the clickable root together, so both the footer's look and
     * its click follow the flag.
     */
    fun setFooterEnable(enable: Boolean) {
        footerBinding.imgAdd.isEnabled = enable
        footerBinding.tvAction.isEnabled = enable
        footerBinding.root.isEnabled = enable
    }

    fun setFooterVisible(visible: Boolean) {
        if (visible) {
            footerBinding.root.visibility = View.VISIBLE
        } else {
            footerBinding.root.visibility = View.GONE
        }
    }

    /**
     * Setting this alone does not rebind any row. Use setPreviewState so that visible rows apply
     * the change.
     */
    var isPreview: Boolean
        get() = previewMode
        set(value) {
            previewMode = value
        }

    @SuppressLint("NotifyDataSetChanged")
    fun setPreviewState(editable: Boolean) {
        isPreview = editable
        setFooterVisible(!editable)
        notifyDataSetChanged()
    }
}

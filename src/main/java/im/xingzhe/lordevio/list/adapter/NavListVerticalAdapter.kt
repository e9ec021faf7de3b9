/*
 * Fills swipeable rows of a LordeVio list and passes row actions back to the host through
 * position-based callbacks. convert binds every row and sets each view's visibility both ways, so
 * a recycled row never keeps the previous item's state. The click listeners look up the item's
 * position only when clicked. Checkbox changes and deletes update the item in memory right away
 * and write to Room on an IO coroutine. The callbacks default to no-ops, so the adapter can bind
 * rows before the host assigns them.
 */
package im.xingzhe.lordevio.list.adapter

import android.view.View
import android.widget.CompoundButton
import animation.AnimationHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.chauthai.swipereveallayout.ViewBinderHelper
import im.xingzhe.R
import im.xingzhe.databinding.LayoutLordevioNavListBinding
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.SportTypeResources
import im.xingzhe.util.image.GlideImageLoader
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NavListVerticalAdapter : BaseQuickAdapter<LordeVio, BaseDataBindingHolder<LayoutLordevioNavListBinding>>(
    R.layout.layout_lordevio_nav_list, ArrayList()
), LoadMoreModule {
    /**
     * Read on every bind, so a change only shows on rows that are bound again. When true, rows
     * also fill the check-mode elevation, grade and distance texts.
     */
    var isCheckMode: Boolean = false
    /**
     * Keeps each SwipeRevealLayout's open or closed state keyed by the item uuid string. A
     * recycled view therefore shows the state of the item it now holds.
     */
    private val binderHelper = ViewBinderHelper()
    /**
     * Each callback receives the adapter position from getItemPosition at the moment of the click,
     * not the position at bind time.
     */
    var onGoDetail: (Int) -> Unit = Companion::ignoreGoDetail
    var onStarUpdate: (Int) -> Unit = Companion::ignoreStarUpdate
    var onDeleteLordeVio: (Int) -> Unit = Companion::ignoreDeleteLordeVio
    var onItemDelete: (Int) -> Unit = Companion::ignoreItemDelete

    companion object {
        private fun ignoreGoDetail(index: Int) {
        }

        private fun ignoreStarUpdate(index: Int) {
        }

        private fun ignoreDeleteLordeVio(index: Int) {
        }

        private fun ignoreItemDelete(index: Int) {
        }
    }

    protected override fun convert(holder: BaseDataBindingHolder<LayoutLordevioNavListBinding>, item: LordeVio) {
        // Binding with the uuid key must run on every bind, because the helper restores swipe
        // state per key.
        binderHelper.bind(holder.dataBinding?.swipeRevealLayout, item.uuid.toString())
        val binding = holder.dataBinding
        if (binding != null) {
            binding!!.setIsCheckMode(isCheckMode)
        }
        val binding1 = holder.dataBinding
        if (binding1 != null) {
            binding1!!.setLordevio(item)
        }
        val binding2 = holder.dataBinding
        if (binding2 != null) {
            binding2!!.setUnitType("m")
        }
        if (isCheckMode) {
            val binding3 = holder.dataBinding
            if (binding3 != null) {
                if (binding3!!.txtElevationCheckMode != null) {
                    // toInt truncates, so an elevation gain of 123.9 is shown as "123".
                    binding3!!.txtElevationCheckMode.setText(item.elevation_gain.toInt().toString())
                }
            }
            val binding4 = holder.dataBinding
            if (binding4 != null) {
                if (binding4!!.txtAvgGradeCheckMode != null) {
                    // The grade is rounded to one decimal with ROUND_HALF_UP.
                    binding4!!.txtAvgGradeCheckMode.setText(CommonUtils.roundDouble(item.avg_grade, 1, BigDecimal.ROUND_HALF_UP).toString())
                }
            }
            val binding5 = holder.dataBinding
            if (binding5 != null) {
                if (binding5!!.tvDistanceCheckMode != null) {
                    // The distance is divided by 1000 and then rounded to two decimals with
                    // ROUND_HALF_UP.
                    binding5!!.tvDistanceCheckMode.setText(CommonUtils.roundDouble(item.distance / 1000, 2, BigDecimal.ROUND_HALF_UP).toString())
                }
            }
        }
        // A serverId of 0 hides the server id view completely (GONE).
        if (item.serverId == 0L) {
            val binding6 = holder.dataBinding
            if (binding6 != null) {
                if (binding6!!.tvServerId != null) {
                    binding6!!.tvServerId.setVisibility(View.GONE)
                }
            }
        } else {
            val binding7 = holder.dataBinding
            if (binding7 != null) {
                if (binding7!!.tvServerId != null) {
                    binding7!!.tvServerId.setVisibility(View.VISIBLE)
                }
            }
        }
        // A null sport hides the whole sport block. Otherwise the block is shown and its icon
        // comes from SportTypeResources.
        val sportType = item.sport
        if (sportType != null) {
            val sportValue = sportType
            val binding8 = holder.dataBinding
            if (binding8 != null) {
                if (binding8!!.llSportType != null) {
                    binding8!!.llSportType.setVisibility(View.VISIBLE)
                }
            }
            val binding9 = holder.dataBinding
            if (binding9 != null) {
                if (binding9!!.imgSportType != null) {
                    binding9!!.imgSportType.setImageResource(SportTypeResources.getSportSelectionIcon(sportValue))
                }
            }
        } else {
            val binding8 = holder.dataBinding
            if (binding8 != null) {
                if (binding8!!.llSportType != null) {
                    binding8!!.llSportType.setVisibility(View.GONE)
                }
            }
        }
        // Non-segment rows use INVISIBLE, so the segment area keeps its space.
        if (item.segment) {
            val binding10 = holder.dataBinding
            if (binding10 != null) {
                if (binding10!!.llSegment != null) {
                    binding10!!.llSegment.setVisibility(View.VISIBLE)
                }
            }
        } else {
            val binding11 = holder.dataBinding
            if (binding11 != null) {
                if (binding11!!.llSegment != null) {
                    binding11!!.llSegment.setVisibility(View.INVISIBLE)
                }
            }
        }
        val binding12 = holder.dataBinding
        if (binding12 != null) {
            if (binding12!!.llRoot != null) {
                // A new listener is set on each bind and captures the current item. This stops a
                // recycled row from opening the previous item.
                binding12!!.llRoot.setOnClickListener(View.OnClickListener { v -> onDetailClick(this, item, v) })
            }
        }
        if (item.need_update) {
            val binding13 = holder.dataBinding
            if (binding13 != null) {
                if (binding13!!.llUpdate != null) {
                    binding13!!.llUpdate.setVisibility(View.VISIBLE)
                }
            }
        } else {
            val binding14 = holder.dataBinding
            if (binding14 != null) {
                if (binding14!!.llUpdate != null) {
                    binding14!!.llUpdate.setVisibility(View.GONE)
                }
            }
        }
        val binding15 = holder.dataBinding
        if (binding15 != null) {
            if (binding15!!.llUpdate != null) {
                binding15!!.llUpdate.setOnClickListener(View.OnClickListener { v -> onStarClick(holder, this, item, v) })
            }
        }
        // There are three fallbacks. A URL with a modify time loads with that timestamp. A URL
        // without a modify time loads plainly. With no URL, or no image view, the placeholder is
        // set directly, which clears any image left from a recycled row.
        var loaded = false
        val thumbnailUrl = item.thumbnail_url
        if (thumbnailUrl != null) {
            val modifyTime = item.modify_time
            if (modifyTime != null) {
                val thumb = holder.dataBinding?.imgRb
                if (thumb != null) {
                    GlideImageLoader.loadImage(context, thumbnailUrl, thumb, R.drawable.ic_lordevio_placeholder, R.drawable.ic_lordevio_placeholder, modifyTime.toLong())
                    loaded = true
                }
            }
            // Without a modify time the image is loaded without cache timestamp
            if (!loaded) {
                val thumb = holder.dataBinding?.imgRb
                if (thumb != null) {
                    GlideImageLoader.loadImage(context, thumbnailUrl, thumb, R.drawable.ic_lordevio_placeholder, R.drawable.ic_lordevio_placeholder)
                    loaded = true
                }
            }
        }
        if (!loaded) {
            val binding16 = holder.dataBinding
            if (binding16 != null) {
                if (binding16!!.imgRb != null) {
                    binding16!!.imgRb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lordevio_placeholder, null))
                }
            }
        }

        // 导航选择checkbox
        val binding17 = holder.dataBinding
        if (binding17 != null) {
            if (binding17!!.checkbox != null) {
                // setChecked runs before the new listener is attached, so it can trigger the
                // listener from an earlier bind. The isPressed guard in onNavCheckChanged turns
                // that programmatic change into a no-op.
                binding17!!.checkbox.setChecked(item.isSelectedForNav ?: false)
            }
        }
        val binding18 = holder.dataBinding
        if (binding18 != null) {
            if (binding18!!.checkbox != null) {
                binding18!!.checkbox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> onNavCheckChanged(holder, item, buttonView, isChecked) })
            }
        }

        // 删除按钮
        val binding19 = holder.dataBinding
        if (binding19 != null) {
            if (binding19!!.tvDelete != null) {
                binding19!!.tvDelete.setOnClickListener(View.OnClickListener { v -> onDeleteClick(item, this, v) })
            }
        }
    }

    /**
     * Only user presses change selection. The in-memory flag is updated at once so later binds
     * show it, and the Room write happens off the main thread. If the binding is null, the guard
     * is skipped and the change goes through.
     */
    private fun onNavCheckChanged(holder: BaseDataBindingHolder<LayoutLordevioNavListBinding>, item: LordeVio, view: CompoundButton, checked: Boolean) {
        // 仅响应主动点击
        val binding = holder.dataBinding
        if (binding != null) {
            if (binding!!.checkbox != null && !binding!!.checkbox.isPressed()) {
                return
            }
        }
        item.isSelectedForNav = checked
        xossCoroutineScope.launch(
            Dispatchers.IO
        ) {
            XossRoomManager.getInstance().setLordeVioSelect(
                item.id, checked
            )
        }
    }

    /**
     * Records with a serverId above 0 are not deleted. If isTemp is null, they get isTemp=false
     * and are upserted by serverId. If isTemp is already set, nothing is written. Local records
     * (serverId 0 or less) are deselected and deleted by id.
     */
    private fun onDeleteClick(item: LordeVio, adapter: NavListVerticalAdapter, v: View) {
        item.isSelectedForNav = false
        xossCoroutineScope.launch(
            Dispatchers.IO
        ) {
            if (item.serverId > 0) {
                if (item.isTemp == null) {
                    item.isTemp = false

                    // 取消选择导航
                    item.isSelectedForNav = false
                    XossRoomManager.getInstance().insertOrUpdateLordeVioByServerId(item)
                }
            } else {
                XossRoomManager.getInstance().setLordeVioSelect(item.id, false)
                XossRoomManager.getInstance().deleteLordeVioById(item)
            }
        }
        // This runs on the calling thread without waiting for the IO work. The adapter never
        // removes the item itself, so onItemDelete gets the position while the item is still in
        // the list.
        adapter.onItemDelete.invoke(adapter.getItemPosition(item))
    }

    /**
     * Sends the item's current position to onGoDetail.
     */
    private fun onDetailClick(adapter: NavListVerticalAdapter, item: LordeVio, v: View) {
        adapter.onGoDetail.invoke(adapter.getItemPosition(item))
    }

    /**
     * Starts a 1000 ms self-rotation on imgUpdate, then reports the item's current position to
     * onStarUpdate.
     */
    private fun onStarClick(holder: BaseDataBindingHolder<LayoutLordevioNavListBinding>, adapter: NavListVerticalAdapter, item: LordeVio, v: View) {
        val binding = holder.dataBinding
        AnimationHelper.startRotateSelf(binding?.imgUpdate, 0f, 0f, 1000, true)
        adapter.onStarUpdate.invoke(adapter.getItemPosition(item))
    }
}

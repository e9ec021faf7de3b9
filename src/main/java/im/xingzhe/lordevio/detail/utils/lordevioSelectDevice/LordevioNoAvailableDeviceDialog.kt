/*
 * Shows a bottom sheet that tells the user no device is available and can also show a promotion
 * area with a looping image banner. Clicks, impressions and closes of that promotion are reported
 * to analytics. show inflates the layout through DialogXUtils, binds the close button and passes
 * the banner views to bindBanner. Three local flags are shared by the bind code, the click lambda
 * and the dismiss callback, which keeps each analytics event to one report per dialog. The
 * RecyclerView reports a huge item count that is read modulo the image count. A main-thread
 * Handler runnable advances it one page AUTO_SCROLL_DELAY_MS after each settle, and every post
 * first removes the pending runnable, so at most one is queued.
 */
package im.xingzhe.lordevio.detail.utils.lordevioSelectDevice

import app.analytics.EventTracker
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.umeng.analytics.MobclickAgent
import im.xingzhe.R
import im.xingzhe.util.DialogXUtils

/**
 * 没有可用设备时弹出的底部弹窗，可附带导航 PRO 推广。
 */
object LordevioNoAvailableDeviceDialog {

    /**
     * 显示“没有可用于线路导航的设备列表”弹窗。
     *
     * @param activity 当前页面所属 Activity；埋点和 DialogX 都需要页面上下文。
     * @param showNavPro 是否展示导航 PRO 推广。
     * @param onNavProClick 用户点击推广入口时的业务回调。
     * @return 已创建的 [BottomDialog] 实例，调用方可继续控制关闭或复用引用。
     */
    fun show(
        activity: Activity,
        showNavPro: Boolean,
        onNavProClick: () -> Unit
    ): BottomDialog {
        // 单次弹窗生命周期内使用，避免用户多次点击或重复触发 dismiss 导致埋点重复。
        var navProAdShown = false
        // Once navProAdClicked is set, onAdClick does nothing more, so a fast second tap can
        // neither report again nor call onNavProClick twice.
        var navProAdClicked = false
        // navProAdClosed is set only by the dismiss callback, and onAdClick checks it, so a banner
        // tap that arrives after dismissal neither reports nor calls onNavProClick.
        var navProAdClosed = false
        // The flags are local vars captured by both the OnBindView and the lifecycle callback
        // below, so each call to show gets its own fresh set.
        val dialog = DialogXUtils.showBottomFullCustomDialog(object : OnBindView<BottomDialog>(
            R.layout.dialog_lordevio_no_available_device
        ) {
            override fun onBind(dialog: BottomDialog, v: View) {
                // The close button only dismisses; whether a close-ad event is recorded is decided
                // in onDismiss.
                v.findViewById<View>(R.id.btn_close)!!.setOnClickListener {
                    dialog.dismiss()
                }

                // 仅在 showNavPro 为 true 时显示导航 PRO 推广区域。
                v.findViewById<View>(R.id.layout_nav_pro_promotion)!!.visibility =
                    if (showNavPro) View.VISIBLE else View.GONE

                if (!showNavPro) {
                    // 不展示推广时，无需绑定 Banner，也不需要广告展示和关闭埋点。
                    return
                }

                // 广告展示埋点只记录一次，重复 bind 不应重复上报。
                if (!navProAdShown) {
                    navProAdShown = true
                    MobclickAgent.onEventValue(
                        v.context.applicationContext, "ad_show_route_detail_navpro", null, 1)
                }

                // 广告区域包含推广按钮和 Banner 图，统一由该回调处理点击埋点与业务回调。
                val onAdClick: (Int) -> Unit = { bannerIndex ->
                    // 同一弹窗生命周期只上报一次广告点击，弹窗关闭后不再处理。
                    if (!navProAdClicked && !navProAdClosed) {
                        navProAdClicked = true
                        MobclickAgent.onEventValue(
                            v.context.applicationContext, "ad_click_route_detail_navpro",
                            EventTracker.params(bannerIndex, "web", null, null), 1)
                        // navProAdClicked is set before dismiss, so onDismiss sees a click and
                        // skips ad_close_route_detail_navpro. The dialog is dismissed before
                        // onNavProClick runs.
                        dialog.dismiss()
                        onNavProClick()
                    }
                }

                // 推广按钮的点击按广告 Banner 1 的点击处理。
                v.findViewById<View>(R.id.tv_nav_pro)!!.setOnClickListener {
                    onAdClick(1)
                }

                val bannerPager = v.findViewById<RecyclerView>(R.id.rv_nav_pro_banner)!!
                val bannerIndicator = v.findViewById<LinearLayout>(R.id.layout_banner_indicator)!!
                // bindBanner gets the same onAdClick, so taps on banner images pass their 1-based
                // index (1..3) through the same once-only guard as the button.
                bindBanner( v, bannerPager, bannerIndicator, onAdClick)
            }
        }, activity, false, 16f)

        // 广告关闭埋点：只有广告展示后用户未点击广告才上报。
        dialog.setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog>() {
            override fun onDismiss(dialog: BottomDialog) {
                super.onDismiss(dialog)
                // This guard stops a second onDismiss from reporting again, and the flag it sets
                // also disables onAdClick from then on.
                if (!navProAdClosed) {
                    navProAdClosed = true
                    // 只有广告展示且未点击广告时才视为“关闭广告”。
                    if (navProAdShown && !navProAdClicked) {
                        // With showNavPro false, onBind returns before navProAdShown is set, so no
                        // close event is ever recorded for that dialog.
                        EventTracker.record(
                            activity, "ad_close_route_detail_navpro", 0, null, null, null)
                    }
                }
            }
        })

        return dialog
    }

    /** Banner 图片资源，依次对应广告 1、广告 2、广告 3。 */
    private val BANNER_IMAGES = intArrayOf(
        R.drawable.ic_nav_pro_ad_1,
        R.drawable.ic_nav_pro_ad_2,
        R.drawable.ic_nav_pro_ad_3)

    /** 自动轮播的间隔（毫秒）。 */
    private const val AUTO_SCROLL_DELAY_MS = 4000L

    /**
     * 初始化 Banner：循环滚动 + 轮播指示器。
     *
     * 滚动交互：
     * - 使用超大 itemCount 模拟无限循环，初始停在一个足够大的整数并对齐到图片首项。
     * - 自动轮播通过 `Handler.postDelayed` 实现固定延迟，只有 Banner 附着和 Banner 本身滚动都空闲时才真正滚动。
     * - 用户开始拖动时移除任务，松手回到 IDLE 后再延迟 [AUTO_SCROLL_DELAY_MS]。
     *
     * 指示器交互：
     * - 指示器数量固定为 BANNER_IMAGES.size。
     * - 每次滚动停止后的 [LinearLayoutManager.getPosition] 会被折算为 `position % size`。
     * - 当前页 view 设为选中态，其他为未选中态。
     */
    internal fun bindBanner(
        container: View,
        bannerPager: RecyclerView,
        bannerIndicator: LinearLayout,
        onAdClick: (Int) -> Unit
    ) {
        // LinearLayoutManager 支持横向 Banner；PagerSnapHelper 确保滚动停止后对齐到完整页，而不是停在半页。
        val layoutManager = LinearLayoutManager(bannerPager.context, RecyclerView.HORIZONTAL, false)
        // The adapter reports Int.MAX_VALUE items, maps each position to BANNER_IMAGES by modulo
        // and forwards onAdClick to every image.
        val adapter = NavProBannerAdapter(BANNER_IMAGES, onAdClick)
        val snapHelper = PagerSnapHelper()
        val autoScrollHandler = Handler(Looper.getMainLooper())
        // currentPosition 对应 RecyclerView 维护的虚拟 position，不是 0..2 的图片索引。
        // 初始定位到取模后为 0 的大基准值，避免首张图片前方没有 position=-1 的项。
        var currentPosition = getStartPosition()
        // 自动轮播任务：每 AUTO_SCROLL_DELAY_MS 检查一次是否可以滚动到下一页。
        lateinit var autoScrollRunnable: Runnable
        // The lambda reads the captured currentPosition when it runs, not when it is created, so
        // it targets the page after the last settled one. lateinit is needed because the lambda
        // passes itself to scrollToNextBanner for rescheduling.
        autoScrollRunnable = Runnable {
            scrollToNextBanner( container, bannerPager, currentPosition, autoScrollHandler, autoScrollRunnable)
        }
        bannerPager.layoutManager = layoutManager
        bannerPager.adapter = adapter
        snapHelper.attachToRecyclerView(bannerPager)
        // buildIndicators adds dots with no size or background, so updateIndicators must run after
        // it.
        buildIndicators(bannerIndicator)
        // Index 0 matches the start position: with 3 images, 1073741823 % 3 is 0, so
        // getStartPosition returns 1073741823 itself.
        updateIndicators(bannerIndicator, 0)

        // 用户拖动或手指悬停期间停止自动滚动，避免和手势滚动互相打断。
        // IDLE 后从“实际停留位置”重新排下一次轮播，保证对齐完成后再开始计时。
                    bannerPager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        // This listener also restarts auto scroll. scrollToNextBanner does not
                        // reschedule after calling smoothScrollToPosition, so the next tick is
                        // posted only when that scroll reaches IDLE here.
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                                autoScrollHandler.removeCallbacks(autoScrollRunnable)
                                return
                            }
                            // When no snap view is found, the listener returns without updating
                            // the dots or scheduling, so auto scroll stays stopped until a later
                            // IDLE or a reattach.
                            val snapView = snapHelper.findSnapView(layoutManager) ?: return
                            currentPosition = layoutManager.getPosition(snapView)
                            // Example with 3 images: settling on 1073741825 gives 1073741825 % 3 =
                            // 2, which selects the third dot.
                            updateIndicators(bannerIndicator, currentPosition % BANNER_IMAGES.size)
                            scheduleAutoScroll(autoScrollHandler, autoScrollRunnable)
                        }
                    })

        // container 附着到窗口时开始轮播，脱离窗口后移除任务，避免 Handler 持有销毁视图。
                    container.addOnAttachStateChangeListener(
                        AutoScrollAttachListener(autoScrollHandler, autoScrollRunnable))

        // RecyclerView 需要等首次布局完成后才能滚动到固定位置，post 保证在测量/布局之后执行。
                    bannerPager.post {
                        restoreScrollPosition(layoutManager, currentPosition, bannerPager)
                    }
    }

    /** 定时回调执行：只有 RecyclerView 空闲时才触发下一页滚动，避免和用户手势冲突。 */
    private fun scrollToNextBanner(
        container: View,
        bannerPager: RecyclerView,
        currentPosition: Int,
        handler: Handler,
        autoScrollRunnable: Runnable
    ) {
        // A detached container drops the task; it resumes only when AutoScrollAttachListener sees
        // the view attached again.
        if (container.isAttachedToWindow && bannerPager.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // smoothScrollToPosition 对齐由 PagerSnapHelper 保障，这里只需移动目标 position。
            bannerPager.smoothScrollToPosition(currentPosition + 1)
        } else if (container.isAttachedToWindow) {
            // 仍在滚动中：稍后再试。
            scheduleAutoScroll(handler, autoScrollRunnable)
        }
        // container 已脱离窗口：不再排下一轮。
    }

    // region Helpers

    /**
     * 把 Banner 滚动到初始 position，并预留左侧预览边距。
     */
    private fun restoreScrollPosition(
        layoutManager: LinearLayoutManager,
        position: Int,
        bannerPager: RecyclerView
    ) {
        // At density 3.0, 6dp becomes 18 pixels of offset from the start edge.
        val edgeOffset = 6.dpToPx(bannerPager)
        // 正数偏移让 item 与起始边留出间距，露出相邻项。
        layoutManager.scrollToPositionWithOffset(position, edgeOffset)
    }

    /**
     * 取消旧任务后安排下一次自动轮播，确保只有一个回调在队列里。
     */
    private fun scheduleAutoScroll(handler: Handler, autoScroll: Runnable) {
        // 自动轮播任务始终只保留一个待执行 Runnable，避免叠加导致快速连续滚动。
        handler.removeCallbacks(autoScroll)
        handler.postDelayed(autoScroll, AUTO_SCROLL_DELAY_MS)
    }

    private fun buildIndicators(indicators: LinearLayout) {
        // 先清空旧指示器，避免重复绑定导致重复添加。
        indicators.removeAllViews()
        // 每张图一个小圆点；具体尺寸在後续 updateIndicators 中统一设置。
        BANNER_IMAGES.indices.forEach {
            // Each dot is a plain View with no size or background until updateIndicators sets
            // them.
            indicators.addView(View(indicators.context))
        }
    }

    private fun updateIndicators(indicators: LinearLayout, selectedIndex: Int) {
        // indicator 数量和 Banner 图片数量一致，selectedIndex 由 RecyclerView position 取模得到。
        for (i in 0 until indicators.childCount) {
            val indicator = indicators.getChildAt(i)
            val selected = i == selectedIndex
            indicator.setBackgroundResource(
                if (selected) {
                    R.drawable.bg_lordevio_no_device_indicator_selected
                } else {
                    R.drawable.bg_lordevio_no_device_indicator_normal
                })
            // The selected dot is 16dp wide and the others are 6dp, all 6dp tall. A selectedIndex
            // outside 0 until childCount leaves every dot unselected.
            val width = if (selected) 16.dpToPx(indicator) else 6.dpToPx(indicator)
            val height = 6.dpToPx(indicator)
            val params = LinearLayout.LayoutParams(width, height)
            // Only dots after the first get a 6dp start margin, so the gaps fall between dots and
            // not before the first one.
            if (i > 0) {
                params.marginStart = 6.dpToPx(indicator)
            }
            indicator.layoutParams = params
        }
    }

    /**
     * 计算无限循环起始 item 位置。
     *
     * 选择一个很大的整数，使得向前/向后百万级滚动都不会触达 RecyclerView position 边界。
     * 再减去 `initialPosition % BANNER_IMAGES.size`，使起始位置对应第一张图。
     */
    private fun getStartPosition(): Int {
        // 使用 Int.MAX_VALUE 的一半作为基准值，向前向后都有足够空间。
        val initialPosition = 1073741823
        // 取模后找到图片起始索引，再减到对应整数，实现对齐第一张图。
        return initialPosition - initialPosition % BANNER_IMAGES.size
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 6dp is 16.5 + 0.5 = 17 pixels.
     */
    private fun Int.dpToPx(view: View): Int {
        return (this * view.resources.displayMetrics.density + 0.5f).toInt()
    }

    // endregion

    /**
     * Banner RecyclerView Adapter：把虚拟无限 position 映射到真实图片资源。
     *
     * @param onClick 统一广告点击回调，参数是当前广告位置（1/2/3），由弹窗负责处理。
     */
    private class NavProBannerAdapter(
        private val images: IntArray,
        private val onClick: (Int) -> Unit
    ) : RecyclerView.Adapter<NavProBannerAdapter.BannerViewHolder>() {
        /** 轻量 ViewHolder：直接绑定到 ImageView，消除额外 View 层级。 */
        class BannerViewHolder(
            val imageView: ImageView
        ) : RecyclerView.ViewHolder(imageView)

        /**
         * Int.MAX_VALUE items means the list effectively never ends in either direction from the
         * start position; position p shows images[p % images.size].
         */
        override fun getItemCount(): Int = Int.MAX_VALUE

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val imageView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_lordevio_no_device_banner, parent, false) as ImageView

            // 根据父布局宽度计算卡片宽度，使两端露出相邻图片；宽度不小于 220dp，宽高比固定 930:405。
            val rawParentWidth = parent.measuredWidth
            // measuredWidth can be 0 before the parent's first measure, and in that case the
            // screen width is used instead.
            val parentWidth = if (rawParentWidth > 0) {
                rawParentWidth
            } else {
                parent.resources.displayMetrics.widthPixels
            }
            // 两侧共预留 65dp。
            val itemWidth = (parentWidth - 65.dpToPx(parent))
                               .coerceAtLeast(220.dpToPx(parent))
            // Example at density 3 with a 1080-pixel parent: 1080 − 195 = 885, which is above the
            // 660 minimum, so the height is 885 × 405 / 930 = 385 after integer division.
            val itemHeight = itemWidth * 405 / 930

            // The cast holds because inflating with the parent and attachToRoot false gives the
            // item RecyclerView.LayoutParams generated by the RecyclerView.
            val layoutParams = imageView.layoutParams as RecyclerView.LayoutParams
            layoutParams.width = itemWidth
            layoutParams.height = itemHeight
            imageView.layoutParams = layoutParams
            return BannerViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            // 虚拟 position 通过取模映射到实际图片数组，实现无限循环。
            holder.imageView.setImageResource(images[position % images.size])
            // The listener captures this bind's virtual position, so a recycled holder gets a new
            // listener each time it is bound.
            holder.imageView.setOnClickListener {
                onBannerClick(position)
            }
        }

        private fun onBannerClick(position: Int) {
            // Converts the virtual position to the 1-based ad number: position 1073741824 gives
            // 1073741824 % 3 + 1 = 2.
            onClick(position % images.size + 1)
        }

        private fun Int.dpToPx(view: View): Int {
            return (this * view.resources.displayMetrics.density + 0.5f).toInt()
        }
    }

    /**
     * Banner 容器附着/脱离窗口监听器：附着时启动自动轮播，脱离时清除任务。
     */
    private class AutoScrollAttachListener(
        private val handler: Handler,
        private val autoScroll: Runnable
    ) : View.OnAttachStateChangeListener {

        /**
         * The runnable is posted with the full delay rather than run at once, so a reattached
         * banner waits AUTO_SCROLL_DELAY_MS before moving.
         */
        override fun onViewAttachedToWindow(v: View) {
            // 自动轮播任务始终只保留一个待执行 Runnable，避免叠加导致快速连续滚动。
            handler.removeCallbacks(autoScroll)
            handler.postDelayed(autoScroll, AUTO_SCROLL_DELAY_MS)
        }

        override fun onViewDetachedFromWindow(v: View) {
            // View 脱离窗口，取消任务确保无残留回调。
            handler.removeCallbacks(autoScroll)
        }
    }
}

/*
 * Builds the discovery feed's RecyclerView entirely in code. Helper functions create styled text,
 * tag and row views, load images through Glide and format item fields. DiscoverAdapter assembles
 * these into one header, the pinned rows, the staggered cards and a footer, all read from one
 * DiscoverState snapshot. submit swaps the whole snapshot and rebinds every row, and each bind
 * rebuilds its row's children from scratch. A main-thread Handler turns the banner carousel every
 * five seconds while the page is visible and there are at least two banners. Every created row
 * view is remembered, so dispose can clear all image loads at once.
 */
package im.xingzhe.mvp.view.discovery.modern

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide

import im.xingzhe.R

import java.net.URI
import java.util.Locale

import kotlin.math.roundToInt

/**
 * Used for the is_top and is_hot flags of a card.
 */
private fun isTrueString(value: String?): Boolean {
    // Case-insensitive match on "1" or "true". Null and anything else give false.
    return value?.lowercase(Locale.ROOT) in listOf("1", "true")
}

/**
 * Tries the keys in order and returns the first usable trimmed text, or null when there is none.
 * For keys summary, description and desc with only desc filled in, the result is the desc text.
 */
private fun firstNonBlankText(q: DiscoverItem, vararg keys: String): String? {
    for (key in keys) {
        val value = q.text(key).trim()
        // Literal "null", "NaN" and infinity strings count as missing, just like blank text.
        if (value.isEmpty() || value in listOf("null", "NaN", "Infinity", "-Infinity")) {
            continue
        }
        return value
    }
    return null
}

/**
 * Returns null for null, blank, unparseable, non-http(s) or hostless input, and otherwise the
 * trimmed string.
 */
private fun sanitizeHttpUrl(raw: String?): String? {
    if (raw == null) return null
    val value = raw.trim()
    if (value.isEmpty()) return null
    // Protocol-relative URLs are treated as HTTPS
    val absolute = if (value.startsWith("//")) "https:$value" else value
    // The URI constructor throws on malformed input; runCatching turns that into null.
    val uri = runCatching { URI(absolute) }.getOrNull() ?: return null
    // Only http(s) URLs with a host are accepted
    val scheme = uri.scheme?.lowercase(Locale.ROOT)
    return if (scheme !in listOf("https", "http")) {
        null
    } else {
        val host = uri.host
        // Returns the https-prefixed form for protocol-relative input, not the raw string.
        if (host.isNullOrEmpty()) null else absolute
    }
}

/**
 * Returns null when either size is zero or negative. Otherwise the ratio is clamped to 0.5..1.4,
 * so base 100 with target 200 gives 1.4, and target 30 gives 0.5.
 */
private fun computeScaleRatio(base: Int, target: Int): Float? {
    if (base <= 0 || target <= 0) {
        return null
    }
    val scale = target.toDouble() / base.toDouble()
    return scale.coerceIn(0.5, 1.4).toFloat()
}

/**
 * For example, 4dp at density 2.75 gives 11px.
 */
fun Context.discoverDp(value: Int): Int {
    return (value * resources.displayMetrics.density).roundToInt()
}

private fun View.viewDp(value: Int): Int {
    return context.discoverDp(value)
}

/**
 * A solid rounded rectangle, used for tags, cards and the round image backdrop.
 */
fun discoverBackground(color: Int, radius: Float): GradientDrawable {
    return GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }
}

private fun Context.createRowLayout(): LinearLayout {
    return LinearLayout(this).apply {
        gravity = Gravity.CENTER_VERTICAL
    }
}

/**
 * Every text view made here is single-line with an ellipsis at the end and no font padding.
 * Callers that need two lines raise maxLines afterwards.
 */
@Suppress("SameParameterValue")
private fun Context.createTextView(
    text: String,
    sizeSp: Int,
    color: Int = ThemeColors.INSTANCE.textSecondary,
    medium: Boolean = false
): TextView {
    return TextView(this).apply {
        this.text = text
        textSize = sizeSp.toFloat()
        setTextColor(color)
        includeFontPadding = false
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
        if (medium) {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
    }
}

private fun Context.createTagView(
    text: String,
    textColor: Int = ThemeColors.INSTANCE.brand,
    backgroundColor: Int = 0xFFEAF7FC.toInt()
): TextView {
    // 12sp text with 4dp side padding and 3dp vertical padding on a background with 4dp corners.
    return createTextView(text, 12, textColor, false).apply {
        setPadding(discoverDp(4), discoverDp(3), discoverDp(4), discoverDp(3))
        background = discoverBackground(backgroundColor, discoverDp(4).toFloat())
    }
}

/**
 * Children get full width and wrap height, with the top margin converted from dp.
 */
private fun LinearLayout.addViewWithMargin(view: View, topDp: Int) {
    addView(
        view,
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = context.discoverDp(topDp)
        }
    )
}

private fun LinearLayout.addTextRow(text: String) {
    // Blank text adds no row and no margin.
    if (text.isBlank()) return
    val view = context.createTextView(text, 12, ThemeColors.INSTANCE.textSecondary, false)
    view.maxLines = 2
    addViewWithMargin(view, 6)
}

private fun ImageView.loadImage(url: String?, widthPx: Int, heightPx: Int, circle: Boolean) {
    // Clears any pending load on this view first, so an earlier request cannot finish into a
    // reused view.
    Glide.with(context.applicationContext).clear(this)
    setImageDrawable(null)
    if (circle) {
        // A radius of half the width makes the grey backdrop round, and clipToOutline clips the
        // image to it.
        background = discoverBackground(0xFFEEEEEE.toInt(), widthPx / 2f)
        clipToOutline = true
    }
    // coerceAtLeast keeps both override sizes at 1px or more, so a zero or negative size never
    // reaches Glide. The placeholder and the error image are the same grey.
    val request = Glide.with(this)
        .load(url)
        .disallowHardwareConfig()
        .override(widthPx.coerceAtLeast(1), heightPx.coerceAtLeast(1))
        .placeholder(ColorDrawable(0xFFEEEEEE.toInt()))
        .error(ColorDrawable(0xFFEEEEEE.toInt()))
    when {
        circle -> request.circleCrop().into(this)
        // A FIT_CENTER set on the view is honoured, and every other scale type is center-cropped.
        scaleType == ImageView.ScaleType.FIT_CENTER -> request.fitCenter().into(this)
        else -> request.centerCrop().into(this)
    }
}

/**
 * Walks the whole subtree depth-first. Sized image views clear through their own method.
 */
private fun clearImagesRecursively(view: View) {
    // Sized image views are tested before ImageView because they are ImageViews too, and when
    // takes the first match.
    when (view) {
        is DiscoverSizedImageView -> view.clearImage()
        is ImageView -> {
            Glide.with(view.context.applicationContext).clear(view)
            view.setImageDrawable(null)
        }
    }
    if (view is ViewGroup) {
        for (index in 0 until view.childCount) {
            clearImagesRecursively(view.getChildAt(index))
        }
    }
}

/**
 * Tries the keys in order. Text that does not parse is skipped, and so are NaN and infinities, so
 * the first finite number wins; with none, the result is null.
 */
private fun parseFirstNumber(q: DiscoverItem, vararg keys: String): Double? {
    for (key in keys) {
        val value = q.text(key).toDoubleOrNull()
        if (value != null && value.isFinite()) {
            return value
        }
    }
    return null
}

private fun formatDistance(
    q: DiscoverItem,
    keys: Array<String>,
    factor: Double = 1.0,
    allowNegative: Boolean = false,
    unit: String
): String? {
    val raw = parseFirstNumber(q, *keys) ?: return null
    if (!allowNegative && raw < 0.0) return null
    // With factor 1000 and unit "km", a raw 12345 gives "12.3km", using the default locale's
    // decimal separator. With unit "m" the value is rounded, so 123.6 gives "124m".
    val value = raw / factor
    val text = if (unit == "m") {
        value.roundToInt().toString()
    } else {
        String.format(Locale.getDefault(), "%.1f", value)
    }
    return "$text$unit"
}

/**
 * Any unknown type number falls back to the collection label.
 */
private fun typeLabelRes(type: Int): Int {
    return when (type) {
        0 -> R.string.discover_type_topic
        1 -> R.string.discover_type_reply
        2 -> R.string.discover_type_route
        3 -> R.string.discover_type_news
        4 -> R.string.discover_type_promotion
        5 -> R.string.discover_type_segment
        6 -> R.string.discover_type_event
        7 -> R.string.discover_type_club
        8 -> R.string.discover_type_activity
        9 -> R.string.discover_type_coupon
        else -> R.string.discover_type_collection
    }
}

/**
 * An image that keeps a height-to-width ratio: the ratio given for its item until the loaded
 * picture tells its own, which is remembered for that address.
 */
internal class DiscoverSizedImageView(context: Context) : AppCompatImageView(context) {
    /**
     * The sanitized address of the current picture. setImageDrawable stores ratios in the cache
     * only while this is set.
     */
    private var url: String? = null
    /**
     * Height divided by width, used by onMeasure; 1 until a ratio is known.
     */
    private var ratio = 1f

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    /**
     * The ratio comes from the cache for this address when one is stored, else from fallbackRatio.
     * It is set before loading, so an address seen before gives the view its final height at once.
     */
    fun show(url: String?, fallbackRatio: Float, widthPx: Int) {
        val target = sanitizeHttpUrl(url)
        this.url = target
        setRatio(target?.let { FloatValueCache.INSTANCE.values.get(it) } ?: fallbackRatio)
        if (target == null) {
            // With no usable address, pending loads are cleared and a grey fill is shown. url is
            // already null, so this drawable stores nothing in the cache.
            clearImage()
            setImageDrawable(ColorDrawable(0xFFEEEEEE.toInt()))
        } else {
            // The picture loads unclipped so its own proportions reach the cache; the view still
            // center-crops it on screen.
            scaleType = ScaleType.FIT_CENTER
            // The requested height follows the current ratio: width 540 with ratio 0.4 asks for
            // 216px.
            loadImage(target, widthPx, (widthPx * ratio).roundToInt(), false)
            scaleType = ScaleType.CENTER_CROP
        }
    }

    fun clearImage() {
        Glide.with(context.applicationContext).clear(this)
        setImageDrawable(null)
    }

    /**
     * Zero, negative and unchanged values are ignored, so layout is requested only when the height
     * must change.
     */
    private fun setRatio(value: Float) {
        if (value > 0f && value != ratio) {
            ratio = value
            requestLayout()
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // super runs first, so the drawable is shown even when no ratio is taken from it. A ratio
        // is cached and applied only when an address is current and aspectRatio yields a value for
        // the drawable's size.
        super.setImageDrawable(drawable)
        val current = url ?: return
        val measured = aspectRatio(drawable?.intrinsicWidth?.toDouble(), drawable?.intrinsicHeight?.toDouble()) ?: return
        FloatValueCache.INSTANCE.values.put(current, measured)
        setRatio(measured)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height is always width times ratio and the height spec is ignored: width 540 with ratio
        // 0.4 measures 540 by 216.
        setMeasuredDimension(width, (width * ratio).roundToInt())
    }
}

/**
 * The discovery page's list: a full-width header (status bar space, menus, banners), the pinned
 * items, the feed's cards in the staggered grid, and a full-width footer that shows loading, an
 * error with retry, sign-in, or the end of the feed.
 */
internal class DiscoverAdapter(
    private val onMenu: (DiscoverMenu) -> Unit,
    private val onItem: (DiscoverItem) -> Unit,
    private val onAuthor: (DiscoverItem) -> Unit,
    private val onBanner: (DiscoverBanner) -> Unit,
    private val onLike: (DiscoverItem) -> Unit,
    private val onCollect: (DiscoverItem) -> Unit,
    private val onRetry: () -> Unit,
    bannerPosition: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The snapshot being shown; submit replaces it whole.
     */
    private var state = DiscoverState()
    private var topInset = 0
    /**
     * The banner page shown or last scrolled to. It starts from the position passed in, so a
     * rebuilt adapter can resume the carousel there.
     */
    private var bannerIndex = bannerPosition
    private var pageVisible = false
    /**
     * The header's current banner list. Each header bind replaces it and dispose drops it; the
     * turning runnable scrolls whatever list is held here.
     */
    private var bannerList: RecyclerView? = null
    /**
     * Every row view this adapter created, in creation order, so dispose can clear their images.
     * Views are only added here until dispose empties the set.
     */
    private val boundViews = LinkedHashSet<View>()
    /**
     * A main-looper handler, so each banner turn runs on the UI thread where the list is scrolled.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each run moves one page on, wrapping to 0 after the last, and posts itself again. It stops
     * reposting once the page is hidden or fewer than two banners remain. With 3 banners the index
     * goes 0, 1, 2, 0.
     */
    private val bannerTurn = object : Runnable {
        override fun run() {
            val banners = state.banners
            if (pageVisible && banners.size > 1) {
                bannerIndex = (bannerIndex + 1) % banners.size
                bannerList?.smoothScrollToPosition(bannerIndex)
                handler.postDelayed(this, BANNER_INTERVAL)
            }
        }
    }

    fun submit(state: DiscoverState) {
        this.state = state
        // A shorter banner list could leave the index past its end, so it restarts at 0: index 3
        // with two banners becomes 0.
        if (bannerIndex >= state.banners.size) bannerIndex = 0
        // Every row rebinds, the header included, which rebuilds the banner list.
        notifyDataSetChanged()
        restartBannerTurn()
    }

    fun setTopInset(inset: Int) {
        if (topInset != inset) {
            topInset = inset
            // Position 0 is always the header, which holds the inset spacer.
            notifyItemChanged(0)
        }
    }

    fun getCurrentBannerPosition(): Int = bannerIndex

    /** Banners turn by themselves only while the page is seen. */
    fun setPageVisible(visible: Boolean) {
        pageVisible = visible
        restartBannerTurn()
    }

    /** Stops the banner turning and lets go of the images, before the view goes away. */
    fun dispose() {
        pageVisible = false
        handler.removeCallbacks(bannerTurn)
        boundViews.forEach(::clearImagesRecursively)
        boundViews.clear()
        bannerList = null
    }

    private fun restartBannerTurn() {
        handler.removeCallbacks(bannerTurn)
        // Callbacks are removed first, so there is never more than one pending turn, and each call
        // restarts the full interval.
        if (pageVisible && state.banners.size > 1) handler.postDelayed(bannerTurn, BANNER_INTERVAL)
    }

    /**
     * Header and footer are always present, so an empty state still has 2 rows: the header at 0
     * and the footer at 1.
     */
    override fun getItemCount(): Int = 2 + state.top.size + state.items.size

    /**
     * With 2 pinned items and 3 cards, itemCount is 7: 0 is the header, 1 and 2 are top rows, 3 to
     * 5 are cards and 6 is the footer.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> TYPE_HEADER
        position == itemCount - 1 -> TYPE_FOOTER
        position <= state.top.size -> TYPE_TOP
        else -> TYPE_CARD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view: View = when (viewType) {
            TYPE_HEADER -> LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            TYPE_TOP -> context.createRowLayout().apply {
                setPadding(viewDp(16), viewDp(8), viewDp(16), viewDp(8))
                setBackgroundColor(ThemeColors.INSTANCE.card)
            }
            TYPE_CARD -> LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                background = discoverBackground(ThemeColors.INSTANCE.card, viewDp(8).toFloat())
                clipToOutline = true
            }
            else -> context.createTextView("", 13).apply {
                gravity = Gravity.CENTER
                setPadding(0, viewDp(16), 0, viewDp(16))
            }
        }
        val params = StaggeredGridLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only cards share the staggered grid's columns; the header, pinned rows and footer span
        // the full width.
        params.isFullSpan = viewType != TYPE_CARD
        view.layoutParams = params
        boundViews.add(view)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> bindHeader(holder.itemView as LinearLayout)
            // position - 1 skips the header, and the card index also skips the pinned rows.
            TYPE_TOP -> bindTop(holder.itemView as LinearLayout, state.top[position - 1])
            TYPE_CARD -> bindCard(holder.itemView as LinearLayout, state.items[position - 1 - state.top.size])
            else -> bindFooter(holder.itemView as TextView)
        }
    }

    private fun bindHeader(header: LinearLayout) {
        val context = header.context
        // Old images are cleared before the children are removed, so their pending loads stop.
        clearImagesRecursively(header)
        header.removeAllViews()
        // A spacer 1px wide, whose height is the top inset, pushes the menus and banners below
        // that inset.
        header.addView(View(context), LinearLayout.LayoutParams(1, topInset))
        if (state.menus.isNotEmpty()) {
            val row = context.createRowLayout().apply {
                setPadding(viewDp(8), viewDp(8), viewDp(8), viewDp(8))
            }
            state.menus.forEach { row.addView(menuView(context, it)) }
            header.addView(HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                addView(row)
            })
        }
        if (state.banners.isNotEmpty()) {
            // Each banner page is the full screen width.
            val width = context.resources.displayMetrics.widthPixels
            val list = RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = BannerPages(state.banners, width)
                PagerSnapHelper().attachToRecyclerView(this)
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Once scrolling stops, the fully shown page becomes the index, so a swipe
                        // by hand and the timer agree on the next page. NO_POSITION leaves the
                        // index as it was.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val manager = recyclerView.layoutManager as LinearLayoutManager
                            val shown = manager.findFirstCompletelyVisibleItemPosition()
                            if (shown != RecyclerView.NO_POSITION) bannerIndex = shown
                        }
                    }
                })
                // Each rebuilt list reopens at the current index.
                scrollToPosition(bannerIndex)
            }
            bannerList = list
            header.addView(list, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ))
        }
    }

    private fun menuView(context: Context, menu: DiscoverMenu): View {
        val size = context.discoverDp(40)
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(viewDp(8), 0, viewDp(8), 0)
            setOnClickListener { onMenu(menu) }
        }
        val icon = ImageView(context)
        column.addView(icon, LinearLayout.LayoutParams(size, size))
        icon.loadImage(sanitizeHttpUrl(menu.icon), size, size, true)
        // A menu that is not new shows no badge. A new menu shows its count when that is above 0,
        // and its badge name otherwise, so a new menu with count 0 and a blank name still shows
        // none.
        val badge = when {
            !menu.isNew -> ""
            menu.newCount > 0 -> menu.newCount.toString()
            else -> menu.badgeName
        }
        column.addView(context.createTextView(menu.name, 12, ThemeColors.INSTANCE.textPrimary))
        if (badge.isNotBlank()) {
            column.addView(context.createTagView(badge, 0xFFFFFFFF.toInt(), 0xFFE53935.toInt()))
        }
        return column
    }

    private fun bindTop(row: LinearLayout, item: DiscoverItem) {
        val context = row.context
        // A pinned row holds only text views, so it is emptied without clearing images.
        row.removeAllViews()
        row.addView(context.createTagView(context.getString(typeLabelRes(item.type))))
        val title = context.createTextView(item.title, 14, ThemeColors.INSTANCE.textPrimary)
        row.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
            leftMargin = context.discoverDp(8)
        })
        row.setOnClickListener { onItem(item) }
    }

    private fun bindCard(card: LinearLayout, item: DiscoverItem) {
        val context = card.context
        clearImagesRecursively(card)
        card.removeAllViews()
        card.setOnClickListener { onItem(item) }
        // Card images load at half the screen width.
        val width = context.resources.displayMetrics.widthPixels / 2
        // Only null is checked here; show sanitizes the address and shows a grey fill when it is
        // unusable.
        if (item.imageUrl != null) {
            val image = DiscoverSizedImageView(context)
            card.addView(image, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ))
            image.show(item.imageUrl, item.imageRatio, width)
        }
        val body = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(viewDp(8), viewDp(6), viewDp(8), viewDp(8))
        }
        card.addView(body)
        val tags = context.createRowLayout()
        tags.addView(context.createTagView(context.getString(typeLabelRes(item.type))))
        // The HOT tag shows when either flag reads as true.
        if (isTrueString(item.text("is_top")) || isTrueString(item.text("is_hot"))) {
            tags.addView(context.createTagView("HOT", 0xFFE53935.toInt(), 0xFFFDECEA.toInt()), LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { leftMargin = context.discoverDp(4) })
        }
        body.addView(tags)
        if (item.title.isNotBlank()) {
            body.addViewWithMargin(context.createTextView(item.title, 14, ThemeColors.INSTANCE.textPrimary, true).apply {
                maxLines = 2
            }, 6)
        }
        // Types 2 and 5 prefer a distance in km from distance or length. When that is missing, or
        // for other types, the first summary text is used, and a blank result adds no row.
        val detail = when (item.type) {
            2, 5 -> formatDistance(item, arrayOf("distance", "length"), 1000.0, unit = "km")
            else -> null
        } ?: firstNonBlankText(item, "summary", "description", "desc")
        body.addTextRow(detail.orEmpty())

        val footer = context.createRowLayout()
        body.addViewWithMargin(footer, 8)
        val avatarSize = context.discoverDp(18)
        val avatar = ImageView(context)
        footer.addView(avatar, LinearLayout.LayoutParams(avatarSize, avatarSize))
        avatar.loadImage(item.authorAvatar, avatarSize, avatarSize, true)
        val author = context.createTextView(item.authorName, 11)
        footer.addView(author, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
            leftMargin = context.discoverDp(4)
        })
        avatar.setOnClickListener { onAuthor(item) }
        author.setOnClickListener { onAuthor(item) }
        when (item.type) {
            0 -> {
                // The state's record for this topic wins over the item's own like data. The
                // caption ignores taps while its phase is SENDING.
                val like = state.topicLikes[item.id] ?: DiscoverTopicLike.from(item)
                footer.addView(context.createTextView(like.caption(), 11,
                    if (like.liked) ThemeColors.INSTANCE.brand else ThemeColors.INSTANCE.textSecondary).apply {
                    isEnabled = like.phase != TopicLikePhase.SENDING
                    setOnClickListener { onLike(item) }
                })
            }
            2 -> {
                val collection = state.collections[item.id]
                // The count is appended only when above 0, so 3 gives the label followed by " 3",
                // and 0 gives the label alone.
                val caption = context.getString(R.string.collect) +
                    if ((collection?.count ?: 0) > 0) " ${collection?.count}" else ""
                footer.addView(context.createTextView(caption, 11,
                    if (collection?.collected == true) ThemeColors.INSTANCE.brand else ThemeColors.INSTANCE.textSecondary).apply {
                    // Disabled while an update is in progress; with no record the caption stays
                    // enabled and shown as not collected.
                    isEnabled = collection?.updating != true
                    setOnClickListener { onCollect(item) }
                })
            }
        }
    }

    private fun bindFooter(footer: TextView) {
        val context = footer.context
        val retry: Boolean
        // The cases are checked in order, so sign-in wins over an error, an error over loading,
        // and loading over the end of the feed. Only the sign-in and error footers can be tapped,
        // and both call onRetry.
        footer.text = when {
            state.loginRequired -> {
                retry = true
                context.getString(R.string.discover_sign_in)
            }
            state.pageError || state.error != null -> {
                // A missing error text falls back to the generic failure string.
                retry = true
                (state.error ?: context.getString(R.string.load_failed)) + " · " + context.getString(R.string.retry)
            }
            state.loading || state.loadingMore -> {
                retry = false
                context.getString(R.string.loading)
            }
            state.exhausted -> {
                retry = false
                context.getString(R.string.discover_no_more)
            }
            else -> {
                retry = false
                ""
            }
        }
        footer.setTextColor(if (retry) ThemeColors.INSTANCE.brand else ThemeColors.INSTANCE.textSecondary)
        // Both the listener and clickability are set on every bind, because footer views are
        // reused.
        footer.setOnClickListener(if (retry) View.OnClickListener { onRetry() } else null)
        footer.isClickable = retry
    }

    /**
     * Banner pages are sized image views of a fixed width. Their height follows BANNER_RATIO until
     * each picture's own ratio is known, so width 1080 first gives 432px.
     */
    private inner class BannerPages(
        private val banners: List<DiscoverBanner>,
        private val widthPx: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = banners.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = DiscoverSizedImageView(parent.context)
            image.layoutParams = RecyclerView.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val banner = banners[position]
            val image = holder.itemView as DiscoverSizedImageView
            image.contentDescription = banner.name
            image.show(banner.icon, BANNER_RATIO, widthPx)
            image.setOnClickListener { onBanner(banner) }
        }
    }

    /**
     * BANNER_INTERVAL is in milliseconds, as Handler.postDelayed takes it.
     */
    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_TOP = 1
        const val TYPE_CARD = 2
        const val TYPE_FOOTER = 3
        const val BANNER_INTERVAL = 5000L
        const val BANNER_RATIO = 0.4f
    }
}

/*
 * Builds a full-screen celebration stage for one or more medal items: a title, a tiltable medal,
 * optional thumbnails, name and description text, and three buttons in a centered scrolling panel
 * layered over decorative backgrounds. Tapping a thumbnail updates `selected`, calls onSelect and
 * rebinds, crossfading from a snapshot held in `previous`. Images come from a resource or through
 * Glide; once drawn, imageReady records them in `loaded`, reports each visible item once through
 * onVisible and calls reveal, which schedules the showcase turn and the confetti burst. Window
 * focus starts and stops the idle float loop, and landOn flies a copy of the medal onto a target
 * view before calling finish.
 */
package im.xingzhe.honor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.OneShotPreDrawListener
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import im.xingzhe.R
import kotlin.math.PI
import kotlin.math.sin

/**
 * The hero medal lives in tiltFrame inside artBox, and `previous` shares that box beneath it for
 * crossfades. onAction receives "primary", "secondary" or "close".
 */
internal class CelebrationStageView(
    context: Context,
    private val content: CelebrationContent,
    initialIndex: Int,
    private val animate: Boolean,
    private val onSelect: (Int) -> Unit,
    onAction: (String) -> Unit,
    private val onVisible: (String) -> Unit,
) : FrameLayout(context) {
    private val stack = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }
    /**
     * Sizes both medal layers as squares from the box's own available space, so the medal fits
     * whatever height the panel gave artBox.
     */
    private val artBox = object : FrameLayout(context) {
        init {
            clipChildren = false
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
            val availableHeight = MeasureSpec.getSize(heightMeasureSpec)
            // Example: 392 by 220 px available gives min(235, 143), so side is 143. tiltFrame gets
            // 143 plus two medal paddings, so the hero inside its margins comes out the same size
            // as previous.
            val side = minOf((availableWidth * 0.60f).toInt(), (availableHeight * 0.65f).toInt())
            place(tiltFrame, side + dp(MEDAL_PADDING_DP) * 2, Gravity.CENTER)
            place(previous, side, Gravity.CENTER)
            // place only edits layout params, so the children have to be measured after it for the
            // new sizes to apply in this pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
    private val glow = CelebrationLight(context)
    private val safeArea = FrameLayout(context)
    /**
     * Exists only when animations are on; every later use goes through a null-safe call.
     */
    private val rain = if (animate) effect(R.raw.honor_confetti_rain) else null
    private val hero = MedalImage(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        // A large camera distance keeps the 3D rotation from looking stretched.
        cameraDistance = dp(960).toFloat()
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    private val tiltFrame = FrameLayout(context).apply {
        cameraDistance = dp(720).toFloat()
        clipChildren = false
        addView(
            hero,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                setMargins(
                    dp(MEDAL_PADDING_DP),
                    dp(MEDAL_PADDING_DP),
                    dp(MEDAL_PADDING_DP),
                    dp(MEDAL_PADDING_DP),
                )
            },
        )
        // Dragging tilts the medal; releasing eases it back to rest.
        var dragging = false
        // Recomputed on each press so that the current rotation maps back to a finger position and
        // a new drag continues from the present tilt instead of jumping.
        var startX = 0f
        var startY = 0f
        setOnTouchListener { touched, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Once landOn has started, presses are refused so the flying medal's rest pose
                    // can't be disturbed.
                    if (closing) return@setOnTouchListener false
                    // A press stops any pending or running showcase turn, so the finger takes
                    // over.
                    cancelShowcase()
                    dragging = true
                    // Cancels a resetTilt ease that is still running so it doesn't fight the
                    // finger.
                    animate().cancel()
                    // Inverse of the move formula. Example: width 300 and rotationY 10 give startX
                    // = rawX minus 83.3, so the first move computes 10 degrees again.
                    startX = event.rawX - rotationY * width / 36f
                    startY = event.rawY + rotationX * height / 26f
                    // Keeps the ScrollView from taking the gesture over as a scroll.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> if (dragging) {
                    // A drag across the full frame width is worth 36 degrees, clamped to 20 either
                    // way. Example: width 300 and a 100 px drag give 12 degrees. Vertically,
                    // dragging up (rawY falling) gives a positive rotationX.
                    rotationY = ((event.rawX - startX) * 36f / width).coerceIn(-20f, 20f)
                    rotationX = ((startY - event.rawY) * 26f / height).coerceIn(-12f, 12f)
                    // The light angle is normalized to the range -1 to 1.
                    setLightAngle(rotationY / 20f)
                }
                // Lifting any finger ends the drag and eases the tilt back to rest.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                    dragging = false
                    parent.requestDisallowInterceptTouchEvent(false)
                    resetTilt()
                    // Only a real ACTION_UP counts as a click, which keeps accessibility click
                    // handling intact.
                    if (event.actionMasked == MotionEvent.ACTION_UP) touched.performClick()
                }
            }
            // Consuming every event keeps the rest of the gesture coming to this frame.
            true
        }
    }
    /**
     * Holds a static copy of the outgoing medal while the new one fades in.
     */
    internal val previous = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    private val name = label(29f, 0xff183e38.toInt(), bold = true)
    private val description = label(15f, 0xff555f59.toInt(), bold = false)
    private val secondary = button("", false) { onAction("secondary") }
    private val thumbnails = mutableListOf<ImageView>()
    /**
     * content.items must not be empty, because an empty index range makes coerceIn throw. Example:
     * with 3 items, 5 becomes 2 and -1 becomes 0.
     */
    internal var selected = initialIndex.coerceIn(content.items.indices)
    /**
     * Without animation there is no entrance to wait for, so the stage counts as revealed from the
     * start.
     */
    internal var revealed = !animate
    private var idle: ValueAnimator? = null
    private var showcase: ValueAnimator? = null
    /**
     * Runs after a delay, so it checks again that the view is still attached and focused.
     */
    private val beginTurn = Runnable {
        if (isAttachedToWindow && hasWindowFocus()) startShowcase()
    }
    private val burst = Runnable {
        if (isAttachedToWindow && hasWindowFocus()) rain?.apply {
            visibility = VISIBLE
            playAnimation()
        }
    }
    /**
     * Item ids already passed to onVisible. Set.add returning false blocks repeats.
     */
    private val reported = mutableSetOf<String>()
    private var closing = false
    /**
     * Maps a view to the id whose image has finished loading in it. load clears the entry first,
     * so a stale image is never reported for a new item.
     */
    internal val loaded = mutableMapOf<ImageView, String>()
    /**
     * Lets a focus change still reveal the stage when the current hero image failed to load.
     */
    private var failedHero: String? = null
    private val medalBounds = Rect()
    /**
     * Text width of the last reserveLines pass, so the StaticLayout work runs again only when the
     * width changes.
     */
    private var measuredCopyWidth = 0
    /**
     * True when the hero drawable is not Animatable. reveal then plays the entrance tilt.
     */
    internal var sampleTilting = false

    init {
        background = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(0xfffaf1db.toInt(), 0xfffffcf6.toInt(), 0xffe9f2ef.toInt()),
        )
        // The panel width is capped at MAX_WIDTH_DP.
        val panelWidth = minOf(resources.displayMetrics.widthPixels, dp(MAX_WIDTH_DP))
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Example: portrait with 3 items picks 220dp. The height is capped at the panel width
        // minus 48dp, but that cap never drops below 80dp.
        val boxHeight = dp(when {
            landscape -> ART_LANDSCAPE_DP
            content.items.size > 1 -> ART_MULTI_DP
            else -> ART_DP
        })
            .coerceAtMost((panelWidth - dp(48)).coerceAtLeast(dp(80)))
        val scroll = ScrollView(context).apply {
            isFillViewport = true
            clipToPadding = false
            addView(stack, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            setPadding(dp(24), dp(20), dp(24), dp(18))
            // Scrolling moves the medal, so the lights have to be re-anchored and visibility
            // checked again.
            setOnScrollChangeListener { _, _, _, _, _ -> handleScroll() }
        }
        // Keeps the stage's fixed light palette from being darkened automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) isForceDarkAllowed = false
        // The layers stack in this order: backdrop, glow, confetti, then safeArea holding the
        // content.
        addView(ContourBackdrop(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(glow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        rain?.apply {
            alpha = 0.76f
            scaleType = ImageView.ScaleType.CENTER_CROP
            addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        addView(safeArea, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Soft light band behind the centered panel.
        safeArea.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(0, 0x66fffcf5, 0),
        )
        // This width is rewritten in onMeasure once the real space and insets are known.
        safeArea.addView(scroll, LayoutParams(panelWidth, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        stack.gravity = Gravity.CENTER
        stack.addView(label(18f, 0xff825620.toInt(), bold = true).apply {
            text = content.title
            letterSpacing = 0.09f
        }, full(6))
        stack.addView(artBox, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, boxHeight))
        // Added before tiltFrame, so the outgoing snapshot draws beneath the new medal.
        artBox.addView(previous)
        artBox.addView(tiltFrame)
        stack.addView(label(12f, 0xff58695f.toInt(), bold = false).apply { setText(R.string.honor_drag_to_tilt) }, full(0))
        stack.addView(name, full(12))
        stack.addView(description, full(7))
        // Thumbnails go between the description and the secondary button.
        if (content.items.size > 1) addThumbnails()
        stack.addView(secondary, full(8))
        stack.addView(button(content.primaryLabel, true) { onAction("primary") }, full(24))
        stack.addView(button(content.closeLabel, false) { onAction("close") }, full(0))
        // The first bind doesn't replay, so there is no crossfade or fade-in.
        bind(false)
    }

    /**
     * Builds one thumbnail per item in a horizontal scroller. A tap selects that item, notifies
     * onSelect and rebinds with a transition.
     */
    private fun addThumbnails() {
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER }
        val scroller = HorizontalScrollView(context).apply {
            isFillViewport = true
            isHorizontalScrollBarEnabled = false
            addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        stack.addView(scroller, full(14))
        // Thumbnails that scroll into view may now qualify for onVisible.
        scroller.setOnScrollChangeListener { _, _, _, _, _ -> reportVisible() }
        content.items.forEachIndexed { index, item ->
            val thumbnail = ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setPadding(dp(7), dp(7), dp(7), dp(7))
                contentDescription = item.name
                isFocusable = true
                setOnClickListener {
                    // Tapping the item that is already selected does nothing.
                    if (selected == index) return@setOnClickListener
                    selected = index
                    onSelect(index)
                    bind(true)
                }
            }
            thumbnails += thumbnail
            row.addView(thumbnail, LinearLayout.LayoutParams(dp(52), dp(52)).apply { marginEnd = dp(CELL_GAP_DP) })
            load(thumbnail, item)
        }
        // Waits for the first layout, because a thumbnail's left edge is 0 until then. The
        // scroller then scrolls the selected thumbnail to its left edge.
        thumbnails.getOrNull(selected)?.let { OneShotPreDrawListener.add(scroller) {
            scroller.scrollTo(it.left, 0)
        } }
    }

    private fun bind(replay: Boolean) {
        // A replay stops the showcase and eases the tilt back before the new item shows.
        if (replay) {
            cancelShowcase()
            resetTilt()
        }
        val item = content.items[selected]
        name.text = item.name
        description.text = item.description
        // The description is hidden only for a single item with a blank description. With
        // thumbnails it stays, keeping its reserved lines so the panel height doesn't change.
        description.visibility = if (item.description.isBlank() && thumbnails.isEmpty()) GONE else VISIBLE
        secondary.text = item.actionLabel.orEmpty()
        // Keep the button's height when another item has an action.
        secondary.visibility = when {
            item.actionLabel != null -> VISIBLE
            content.items.any { it.actionLabel != null } -> INVISIBLE
            else -> GONE
        }
        thumbnails.forEachIndexed { index, target ->
            target.isSelected = index == selected
            // The selected cell gets a warm fill and a darker stroke, and the others get white
            // with a light stroke.
            target.background = rounded(
                if (index == selected) 0xffffedc6.toInt() else 0xffffffff.toInt(),
                FRAME_RADIUS_DP,
                if (index == selected) 0xffa77835.toInt() else 0xffd8ddd3.toInt(),
            )
        }
        hero.animate().cancel()
        if (replay && animate) {
            previous.animate().cancel()
            // Copies the drawable through its constant state so previous owns its own instance.
            // Animatable drawables are dropped, and previous then shows nothing.
            previous.setImageDrawable(
                hero.drawable?.constantState?.newDrawable(resources)?.mutate()?.takeUnless { it is Animatable },
            )
            previous.alpha = hero.alpha
            previous.animate().alpha(0f).setDuration(TRANSITION_MS).withEndAction {
                previous.setImageDrawable(null)
            }.start()
            // The hero is hidden and put back at rest before the new image loads, so the new one
            // fades in from a neutral pose.
            hero.alpha = 0f
            hero.rotationY = 0f
            hero.scaleX = 1f
            hero.scaleY = 1f
        }
        // A resource image is set and reported synchronously, while a Glide image arrives later.
        load(hero, item)
        if (replay && animate) {
            hero.alpha = 0f
            // The start delay is cleared explicitly so the fade-in begins at once.
            hero.animate().alpha(1f).setStartDelay(0).setDuration(TRANSITION_MS).start()
        }
    }

    private fun button(text: String, primary: Boolean, action: () -> Unit): Button {
        return Button(context).apply {
            this.text = text
            isAllCaps = false
            minHeight = dp(48)
            setPadding(dp(14), dp(8), dp(14), dp(8))
            setTextColor(if (primary) Color.WHITE else 0xff26584e.toInt())
            // The ripple is masked by a white rounded shape with a 26dp radius. The fill is yellow
            // for the primary button and transparent otherwise.
            background = RippleDrawable(
                ColorStateList.valueOf(0x55888888),
                rounded(if (primary) context.getColor(R.color.color_yellow_FFAF25) else Color.TRANSPARENT, 26, null),
                rounded(0xffffffff.toInt(), 26, null),
            )
            setOnClickListener { action() }
        }
    }

    private fun cancelShowcase() {
        // Also drops a beginTurn that reveal has posted but not yet run.
        removeCallbacks(beginTurn)
        showcase?.cancel()
        showcase = null
        hero.flash = 0f
    }

    /**
     * Rounds to the nearest pixel. Example: 1dp at density 2.625 gives 3.125 plus 0.5, which
     * truncates to 3.
     */
    internal fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * The effect stays invisible until burst shows it, and it hides again when it fails to load or
     * finishes playing.
     */
    private fun effect(raw: Int): LottieAnimationView {
        return LottieAnimationView(context).apply {
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            visibility = INVISIBLE
            setFailureListener { visibility = INVISIBLE }
            setAnimation(raw)
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = INVISIBLE
                }
            })
        }
    }

    private fun full(top: Int): LinearLayout.LayoutParams = LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT,
    ).apply {
        topMargin = dp(top)
    }

    /**
     * Records the loaded id, then waits for the next draw before reporting. Only the hero showing
     * the still-selected item reveals the stage, and only while it is unrevealed, focused and
     * shown. Otherwise onWindowFocusChanged can reveal later.
     */
    internal fun imageReady(view: ImageView, item: CelebrationItem) {
        loaded[view] = item.id
        OneShotPreDrawListener.add(view) {
            reportVisible()
            if (view === hero && content.items[selected].id == item.id && !revealed && hasWindowFocus() && isShown) reveal()
        }
    }

    private fun label(size: Float, color: Int, bold: Boolean): TextView = TextView(context).apply {
        textSize = size
        gravity = Gravity.CENTER
        setTextColor(color)
        if (bold) setTypeface(typeface, Typeface.BOLD)
    }

    /**
     * A non-zero sampleArt is a local resource that is set synchronously. Anything else goes
     * through Glide, with a default medal as placeholder and as error image.
     */
    private fun load(view: ImageView, item: CelebrationItem) {
        loaded -= view
        if (view === hero) failedHero = null
        if (item.sampleArt != 0) {
            view.setImageResource(item.sampleArt)
            if (view === hero) sampleTilting = view.drawable !is Animatable
            imageReady(view, item)
            return
        }
        Glide.with(context).load(item.image)
            .placeholder(R.drawable.medal_default_dark)
            .error(R.drawable.medal_default_dark)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    // A failed hero load is not put into `loaded`, so it is never reported
                    // visible, but the stage still reveals.
                    if (view === hero) {
                        failedHero = item.id
                        view.post {
                            if (!revealed && hasWindowFocus() && content.items[selected].id == item.id) reveal()
                        }
                    }
                    // Returning false lets Glide apply the error or loaded drawable itself.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    if (view === hero) sampleTilting = resource !is Animatable
                    imageReady(view, item)
                    return false
                }
            })
            .into(view)
    }

    /**
     * Assumes FrameLayout params and edits them in place without requesting layout. artBox calls
     * it inside its own onMeasure, before measuring its children.
     */
    internal fun place(view: View, side: Int, gravity: Int) {
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.width = side
        params.height = side
        params.gravity = gravity
    }

    private fun positionLights() {
        // Nothing to anchor until the medal frame has a parent.
        if (tiltFrame.parent == null) return
        // Maps the frame's rectangle into this view's coordinates, then insets it by the medal
        // padding so the glow anchors on the hero itself.
        tiltFrame.getDrawingRect(medalBounds)
        offsetDescendantRectToMyCoords(tiltFrame, medalBounds)
        medalBounds.inset(dp(MEDAL_PADDING_DP), dp(MEDAL_PADDING_DP))
        glow.anchor.set(medalBounds)
        glow.invalidate()
    }

    private fun handleScroll() {
        positionLights()
        reportVisible()
    }

    /**
     * For each item, the selected one is checked through the hero and the others through their
     * thumbnails. An item is reported only when that view has finished loading that same item and
     * some part of it is on screen.
     */
    internal fun reportVisible() {
        if (!hasWindowFocus() || !isShown) return
        content.items.forEachIndexed { index, item ->
            val view = if (index == selected) hero else thumbnails.getOrNull(index)
            if (view != null && loaded[view] == item.id && view.getGlobalVisibleRect(Rect()) && reported.add(item.id)) {
                onVisible(item.id)
            }
        }
    }

    /**
     * Fixes the line count at the largest any item needs at this width, clamped to 1 through max,
     * so switching items doesn't change the panel height. Example: names needing 1, 2 and 1 lines
     * with max 2 give setLines(2).
     */
    private fun reserveLines(
        view: TextView,
        width: Int,
        max: Int,
        text: (CelebrationItem) -> String,
    ) {
        view.setLines(
            content.items.maxOf {
                val value = text(it)
                StaticLayout.Builder.obtain(value, 0, value.length, view.paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setMaxLines(max)
                    .build()
                    .lineCount
            }.coerceIn(1, max),
        )
        view.ellipsize = TextUtils.TruncateAt.END
    }

    private fun resetTilt() {
        tiltFrame.animate().cancel()
        // Animated mode eases back over 240 ms and keeps the light following the rotation.
        // Otherwise the tilt snaps to rest at once.
        if (animate) tiltFrame.animate().rotationX(0f).rotationY(0f).setDuration(240L)
            .setUpdateListener { setLightAngle(tiltFrame.rotationY / 20f) }.start()
        else {
            tiltFrame.rotationX = 0f
            tiltFrame.rotationY = 0f
            setLightAngle(0f)
        }
    }

    internal fun reveal() {
        revealed = true
        // Non-animatable or resource art enters turned -12 degrees at 0.84 scale and settles back
        // to rest.
        if (sampleTilting || content.items[selected].sampleArt != 0) {
            hero.rotationY = -12f
            hero.scaleX = 0.84f
            hero.scaleY = 0.84f
            hero.animate().rotationY(0f).scaleX(1f).scaleY(1f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(540L)
                .start()
        }
        // The showcase turn starts after 380 ms and the confetti after 160 ms. burst is posted on
        // artBox because stopMotion removes it from artBox.
        postDelayed(beginTurn, 380L)
        artBox.postDelayed(burst, 160L)
    }

    private fun rounded(fill: Int, radiusDp: Int, stroke: Int?): GradientDrawable = GradientDrawable().apply {
        setColor(fill)
        cornerRadius = dp(radiusDp).toFloat()
        // The stroke is 1dp wide, and null means no border.
        if (stroke != null) setStroke(dp(1), stroke)
    }

    private fun setLightAngle(angle: Float) {
        // The angle runs from -1 to 1, derived as rotationY divided by 20.
        hero.lean = angle
        glow.lean = angle
    }

    private fun startMotion() {
        // The idle guard keeps repeated focus gains from starting a second loop.
        if (!animate || idle != null) return
        val loop = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 257_400L
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val seconds = animation.currentPlayTime / 1000f
                // Bobs the frame up and down by 4dp with a period of 3.6 s. Example: at 0.9 s the
                // sine argument is pi/2, giving the full 4dp.
                tiltFrame.translationY = sin(6.28318f * seconds / 3.6f) * dp(4)
                glow.time = seconds
            }
        }
        loop.start()
        idle = loop
    }

    /**
     * Over 4.6 s rotationY swings through one sine cycle: plus 20 at a quarter, 0 at half, minus
     * 20 at three quarters. rotationX dips to -6 at the midpoint, and the flash sweeps twice.
     * Example: progress 0.25 gives rotationY 20, rotationX -4.24 and flash 0.5.
     */
    private fun startShowcase() {
        showcase = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = SHOWCASE_MS
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                val centered = sin(progress * PI.toFloat())
                tiltFrame.rotationY = sin(progress * PI.toFloat() * 2f) * 20f
                tiltFrame.rotationX = -6f * centered
                setLightAngle(tiltFrame.rotationY / 20f)
                hero.flash = (progress * 2f) % 1f
            }
            start()
        }
    }

    /**
     * Returns the frame, light and confetti to rest. The hero's own entrance animation is left
     * alone.
     */
    private fun stopMotion() {
        cancelShowcase()
        artBox.removeCallbacks(burst)
        rain?.apply {
            cancelAnimation()
            visibility = INVISIBLE
        }
        idle?.cancel()
        idle = null
        tiltFrame.animate().cancel()
        tiltFrame.rotationX = 0f
        tiltFrame.rotationY = 0f
        tiltFrame.translationY = 0f
        setLightAngle(0f)
    }

    /**
     * Returns true when the close is handled, either already in progress or now animating. It
     * returns false when the target or the hero isn't visible, leaving the caller to finish
     * another way.
     */
    fun landOn(target: View, finish: () -> Unit): Boolean {
        if (closing) return true
        if (!target.isShown || !target.getGlobalVisibleRect(Rect()) || !hero.isShown) return false
        closing = true
        stopMotion()
        val from = IntArray(2)
        hero.getLocationOnScreen(from)
        val to = IntArray(2)
        target.getLocationOnScreen(to)
        // Example: a 60 px target over a 300 px hero gives 0.2. The result is clamped to 0.1
        // through 1.
        val targetScale = (target.width.toFloat() / hero.width.coerceAtLeast(1)).coerceIn(0.10f, 1f)
        hero.animate().cancel()
        val origin = IntArray(2)
        getLocationOnScreen(origin)
        // A separate copy flies inside this view's overlay, so the hero itself can simply be
        // hidden.
        val flight = ImageView(context).apply {
            scaleType = hero.scaleType
            setImageDrawable(hero.drawable?.constantState?.newDrawable(resources)?.mutate())
        }
        overlay.add(flight)
        // Overlay children get no layout pass from a parent, so the copy is placed by hand at the
        // hero's spot relative to this view.
        flight.layout(
            from[0] - origin[0],
            from[1] - origin[1],
            from[0] - origin[0] + hero.width,
            from[1] - origin[1] + hero.height,
        )
        hero.visibility = INVISIBLE
        flight.animate()
            .translationX(to[0] - from[0] + (target.width - hero.width) / 2f)
            .translationY(to[1] - from[1] + (target.height - hero.height) / 2f)
            .scaleX(targetScale)
            .scaleY(targetScale)
            .alpha(0f)
            .setDuration(CLOSE_MS)
            .withEndAction {
                overlay.remove(flight)
                finish()
            }
            .start()
        // When the view is not attached, the flight is dropped right away.
        if (!isAttachedToWindow) {
            flight.animate().cancel()
            overlay.remove(flight)
            return true
        }
        // Drop the flying copy if the view is detached mid-flight.
        val cancel = object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) = Unit

            override fun onViewDetachedFromWindow(view: View) {
                // The listener removes itself so it acts at most once.
                removeOnAttachStateChangeListener(this)
                flight.animate().cancel()
                overlay.remove(flight)
            }
        }
        addOnAttachStateChangeListener(cancel)
        return true
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // Waits for the next draw, then reports visible items and reveals when the current
            // hero has either loaded or failed.
            OneShotPreDrawListener.add(this) {
                reportVisible()
                val current = content.items[selected].id
                if (!revealed && (loaded[hero] == current || failedHero == current)) reveal()
            }
            startMotion()
        } else stopMotion()
    }

    override fun onDetachedFromWindow() {
        stopMotion()
        hero.animate().cancel()
        previous.animate().cancel()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The glow is re-anchored after every layout, because the medal may have moved.
        positionLights()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The scroll width is the available width minus the safe-area side padding, clamped to 0
        // through MAX_WIDTH_DP. Example: 1080 px at density 2 with no insets gives 880, and the
        // text width is 880 minus 96, which is 784.
        val width = (MeasureSpec.getSize(widthMeasureSpec) - safeArea.paddingLeft - safeArea.paddingRight)
            .coerceIn(0, dp(MAX_WIDTH_DP))
        safeArea.getChildAt(0).layoutParams.width = width
        val textWidth = width - dp(24) * 2
        // Only multi-item stages reserve lines, and only when the text width has changed.
        if (content.items.size > 1 && textWidth > 0 && textWidth != measuredCopyWidth) {
            measuredCopyWidth = textWidth
            reserveLines(name, textWidth, 2) { it.name }
            reserveLines(description, textWidth, 3) { it.description }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setSafeArea(insets: Insets) {
        // The next measure subtracts these side insets from the panel width.
        safeArea.setPadding(insets.left, insets.top, insets.right, insets.bottom)
    }

    companion object {
        private const val MAX_WIDTH_DP = 440
        private const val ART_DP = 248
        private const val MEDAL_PADDING_DP = 8
        private const val ART_MULTI_DP = 220
        private const val ART_LANDSCAPE_DP = 148
        private const val CELL_GAP_DP = 6
        private const val FRAME_RADIUS_DP = 14
        private const val TRANSITION_MS = 280L
        private const val SHOWCASE_MS = 4_600L
        private const val CLOSE_MS = 280L
        /**
         * Reports the system-wide animator setting.
         */
        fun animationsEnabled(context: Context): Boolean = ValueAnimator.areAnimatorsEnabled()
    }
}

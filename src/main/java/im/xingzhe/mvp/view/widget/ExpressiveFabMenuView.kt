/*
 * A floating action button that opens into a vertical list of labelled action buttons over a dim
 * scrim, turning its plus icon into a cross while open. setActions rebuilds that list and the
 * label the button announces while collapsed. setBottomNavigationInset lifts the button, list and
 * badge by a shared inset. Every open and close goes through setExpanded, which keeps the expanded
 * flag, icon rotation, scrim, list visibility, enabled state, focus and accessibility text in
 * step. It animates with the theme's motion duration and easing only when the view is attached and
 * animators are enabled.
 */
package im.xingzhe.mvp.view.widget

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RotateDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat

import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.motion.MotionUtils

import im.xingzhe.R

/**
 * The theme wrapper is applied before the superclass sees the context, so this.context and every
 * child built from it resolve attributes against that style.
 */
class ExpressiveFabMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(ContextThemeWrapper(context, R.style.Theme_XingZhe_ExpressiveFab), attrs) {
    data class ExpressiveFabAction(
        @param:IdRes val id: Int,
        @param:StringRes val label: Int,
        @param:DrawableRes val icon: Int,
        val onClick: () -> Unit
    ) {
        override fun toString(): String = "Action(id=$id, label=$label, icon=$icon, onClick=$onClick)"
    }

    /**
     * The drawable maps level 0..10000 linearly onto 0..45 degrees, so level 5000 partway through
     * the animation shows 22.5°.
     */
    private val plus = RotateDrawable().apply {
        drawable = AppCompatResources.getDrawable(this@ExpressiveFabMenuView.context, R.drawable.ic_discover_compose)
        fromDegrees = 0F
        toDegrees = 45F
    }
    val button = FloatingActionButton(this.context)
    val scrim = View(this.context)
    val badge = ImageView(this.context)
    private val actions = LinearLayout(this.context)
    /**
     * The animation end actions below read this flag when they finish rather than a captured
     * value, so reopening before a close completes keeps the views visible.
     */
    private var expanded = false
    private var collapsedLabel = R.string.discover_compose
    /**
     * The running animator is kept so the next toggle can cancel it and continue from the current
     * level.
     */
    private var iconAnimator: ValueAnimator? = null
    /**
     * Falls back to 250 ms when the theme does not define the attribute.
     */
    private val duration = MotionUtils.resolveThemeDuration(
        this.context,
        com.google.android.material.R.attr.motionDurationMedium2,
        250
    ).toLong()
    private val easing: TimeInterpolator = MotionUtils.resolveThemeInterpolator(
        this.context,
        com.google.android.material.R.attr.motionEasingEmphasizedInterpolator,
        AccelerateDecelerateInterpolator()
    )

    init {
        // Clipping is off so the list's downward offset during its animation is not cut at this
        // layout's edges.
        clipChildren = false
        clipToPadding = false
        scrim.setBackgroundColor(0x33000000)
        scrim.visibility = GONE
        scrim.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        // The scrim is clickable only while expanded, so outside taps close the menu.
        scrim.setOnClickListener { close() }
        addView(scrim, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        actions.orientation = LinearLayout.VERTICAL
        actions.gravity = Gravity.END
        actions.visibility = GONE
        // Children are added as scrim, list, button, badge, and FrameLayout draws later children
        // on top, so the badge overlays the button.
        addView(
            actions,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END).apply {
                marginStart = dp(24); marginEnd = dp(24)
            }
        )

        button.setImageDrawable(plus)
        button.backgroundTintList = ColorStateList.valueOf(button.resources.getColor(R.color.color_yellow_FFAF25, context.theme))
        button.imageTintList = ColorStateList.valueOf(button.resources.getColor(R.color.white, context.theme))
        button.contentDescription = button.context.getString(collapsedLabel)
        button.setOnClickListener { setExpanded(!expanded, true) }
        addView(
            button,
            LayoutParams(dp(56), dp(56), Gravity.BOTTOM or Gravity.END).apply { marginEnd = dp(24) }
        )

        badge.visibility = GONE
        badge.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        addView(
            badge,
            LayoutParams(dp(14), dp(14), Gravity.BOTTOM or Gravity.END).apply { marginEnd = dp(21) }
        )
        setBottomNavigationInset(0)
    }

    @JvmOverloads
    fun close(animated: Boolean = true): Boolean =
        expanded.also { setExpanded(false, animated) }

    fun setActions(@StringRes collapsedLabel: Int, items: List<ExpressiveFabAction>) {
        // Closing instantly first ensures the rebuilt list starts hidden and leaves no animation
        // running on removed buttons.
        close(false)
        this.collapsedLabel = collapsedLabel
        button.contentDescription = resources.getString(collapsedLabel)
        this.actions.removeAllViews()
        items.forEachIndexed { index, action ->
            val item = MaterialButton(
                ContextThemeWrapper(context, R.style.ThemeOverlay_XingZhe_ExpressiveFabAction)
            ).apply {
                id = action.id
                setText(action.label)
                setIconResource(action.icon)
                iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                isAllCaps = false
                minimumHeight = dp(56)
                // Each action collapses the menu before running its callback.
                setOnClickListener { close(); action.onClick() }
            }
            this.actions.addView(item, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                // The 12dp gap goes only between items, not above the first.
                if (index > 0) topMargin = dp(12)
            })
        }
    }

    fun setBottomNavigationInset(inset: Int) {
        // Negative insets count as 0. With an inset of 48 px at density 2, the button's bottom
        // margin is 48 + 56 = 104 px. Reassigning layoutParams makes the change take effect.
        fun View.position(dpValue: Int) {
            val params = layoutParams as LayoutParams
            params.bottomMargin = inset.coerceAtLeast(0) + dp(dpValue)
            layoutParams = params
        }
        button.position(28)
        // 96dp is the button's 28dp margin plus its 56dp height plus a 12dp gap. The badge at 74dp
        // spans 74–88dp, against the button's top edge at 84dp. Its 21dp end margin sets it 3dp
        // past the button's 24dp margin, so it sits on the top-end corner.
        actions.position(96)
        badge.position(74)
    }

    override fun onDetachedFromWindow() {
        close(false)
        super.onDetachedFromWindow()
    }

    private fun setExpanded(value: Boolean, animated: Boolean) {
        // Captured before the state changes, so focus inside a list that is about to disappear
        // moves to the button.
        val restoreFocus = !value && actions.hasFocus()
        expanded = value
        iconAnimator?.cancel()
        scrim.animate().cancel()
        actions.animate().cancel()
        // Animation is skipped when detached or when the system animator duration scale is zero.
        val animate = animated && isAttachedToWindow && ValueAnimator.areAnimatorsEnabled()
        button.contentDescription = resources.getString(
            if (value) R.string.expressive_fab_close else collapsedLabel
        )
        ViewCompat.setStateDescription(
            button,
            resources.getString(
                if (value) R.string.expressive_fab_expanded else R.string.expressive_fab_collapsed
            )
        )
        // Level 10000 rotates the icon fully to toDegrees (45°), turning the plus into a cross.
        val level = if (value) 10000 else 0
        if (animate) {
            // Starting from the current level lets a reversal continue smoothly. Closing at level
            // 6000 animates 6000→0.
            iconAnimator = ValueAnimator.ofInt(plus.level, level).apply {
                duration = this@ExpressiveFabMenuView.duration
                interpolator = easing
                addUpdateListener { plus.level = it.animatedValue as Int }
                start()
            }
        } else plus.level = level

        scrim.isClickable = value
        // Action buttons are disabled while collapsed so they cannot be clicked during the
        // fade-out.
        for (index in 0 until actions.childCount) actions.getChildAt(index).isEnabled = value
        if (value) {
            // The start pose is reset only when hidden, so reopening mid-close resumes from the
            // current alpha and offset instead of snapping.
            if (actions.visibility != VISIBLE) {
                actions.alpha = 0F
                actions.translationY = dp(16).toFloat()
                scrim.alpha = 0F
            }
            actions.visibility = VISIBLE
            scrim.visibility = VISIBLE
            // The safe call covers an empty action list.
            actions.getChildAt(0)?.requestFocus()
        }
        if (restoreFocus) button.requestFocus()

        if (animate) {
            scrim.animate()
                .alpha(if (value) 1F else 0F)
                .setDuration(duration)
                .setInterpolator(easing)
                .withEndAction { if (!expanded) scrim.visibility = GONE }
                .start()
            actions.animate()
                .alpha(if (value) 1F else 0F)
                .translationY(if (value) 0F else dp(16).toFloat())
                .setDuration(duration)
                .setInterpolator(easing)
                .withEndAction { if (!expanded) actions.visibility = GONE }
                .start()
        } else {
            scrim.alpha = if (value) 1F else 0F
            actions.alpha = if (value) 1F else 0F
            actions.translationY = 0F
            scrim.visibility = if (value) VISIBLE else GONE
            actions.visibility = if (value) VISIBLE else GONE
        }
    }

    /**
     * Rounds to the nearest pixel: 14dp at density 2.625 gives 36.75 + 0.5 = 37.25, so 37 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5F).toInt()
}

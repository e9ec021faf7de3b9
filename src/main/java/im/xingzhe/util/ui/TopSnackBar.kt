/*
 * Shows a short message bar pinned just below the status bar at the top of a screen. The bar sits
 * in the nearest CoordinatorLayout, or in a content FrameLayout, found above a given view. The
 * makeText factories build an instance: the constructor finds that host, reuses a bar already
 * attached to it or inflates a new one, and then applies margin, colors and text. show and
 * showWithAnimate make the bar visible and schedule its own exit duration + 500 ms later. The exit
 * runs a 500 ms animation on the main thread and sets the root GONE 500 ms after that. Both
 * coroutine jobs live in the companion object, so every instance shares them, and a new show
 * cancels a hide still pending from an earlier bar.
 */
package im.xingzhe.util.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import im.xingzhe.R
import im.xingzhe.databinding.LayoutTopSnackBarBinding
import im.xingzhe.util.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so instances come only from makeText. If both text and stringResId
 * are set, the string resource wins because it is applied last.
 */
class TopSnackBar private constructor(
        val view: View,
        val text: CharSequence = "",
        @StringRes val stringResId: Int = 0,
        val duration: Long,
        @ColorRes bgColorRes: Int = R.color.color_gps_green_color,
        @ColorRes tvColorRes: Int = R.color.white) {

    companion object {

        /**
         * Durations are in milliseconds and go straight to delay(), so any Long works, not only
         * these two values.
         */
        @JvmStatic
        val LENGTH_SHORT = 1500L
        @JvmStatic
        val LENGTH_LONG = 2000L

        /**
         * These jobs are shared by all instances, so cancelling them in showInternal also stops a
         * pending exit scheduled by another bar.
         */
        @JvmStatic
        private var jobAnimate: Job? = null
        @JvmStatic
        private var jobVisibility: Job? = null

        fun makeText(view: View,
                     text: CharSequence,
                     duration: Long) = TopSnackBar(
                view = view,
                text = text,
                duration = duration
        )

        fun makeText(view: View,
                     @StringRes stringResId: Int,
                     duration: Long) = TopSnackBar(
                view = view,
                stringResId = stringResId,
                duration = duration
        )


        /**
         * These overloads differ from the ones above only in taking explicit color resources;
         * passing 0 for a color keeps whatever color the binding already has.
         */
        fun makeText(view: View,
                     text: CharSequence,
                     duration: Long,
                     @ColorRes bgColorRes: Int,
                     @ColorRes tvColorRes: Int) = TopSnackBar(
                view = view,
                text = text,
                duration = duration,
                bgColorRes = bgColorRes,
                tvColorRes = tvColorRes
        )

        fun makeText(view: View,
                     @StringRes stringResId: Int,
                     duration: Long,
                     @ColorRes bgColorRes: Int,
                     @ColorRes tvColorRes: Int) = TopSnackBar(
                view = view,
                stringResId = stringResId,
                duration = duration,
                bgColorRes = bgColorRes,
                tvColorRes = tvColorRes
        )

    }

    var parent: ViewGroup? = null
    var bindingDelegate: LayoutTopSnackBarBinding? = null

    /**
     * The coroutine in suspendAnimateOut reads this field when it runs, not when it is scheduled,
     * so a later call can change which exit animation a pending job plays.
     */
    internal var animate: Boolean = false

    /**
     * Finds the host parent and binds the existing snack bar layout or inflates a new one.
     */
    init {
        // Throws when the climb from view finds neither a CoordinatorLayout nor any FrameLayout.
        parent = findSuitableParent(view)
                ?: throw IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view."
                )

        // If a view with id tv already exists in the host, it is bound again instead of inflating
        // a second bar, so repeated makeText calls on one screen reuse a single bar.
        val tvContainer = parent?.findViewById<TextView>(R.id.tv)
        bindingDelegate = if (tvContainer != null) {
            DataBindingUtil.bind<LayoutTopSnackBarBinding>(tvContainer)
        } else {
            // Passing attachToRoot = true adds the new bar to the host immediately.
            LayoutInflater.from(parent?.context).let { LayoutTopSnackBarBinding.inflate(it, parent, true) }
        }

        bindingDelegate?.snackBar?.let { container ->
            val layoutParams = FrameLayout.LayoutParams(container.layoutParams)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            layoutParams.topMargin = getStatusBarHeightCompat(container.context)
            container.layoutParams = layoutParams
        }


        if (bgColorRes != 0) {
            bindingDelegate?.bgColor = bindingDelegate?.root?.context?.resources?.let {
                ResourcesCompat.getColor(it, bgColorRes, null)
            }
        }
        if (tvColorRes != 0) {
            bindingDelegate?.tvColor = bindingDelegate?.root?.context?.resources?.let {
                ResourcesCompat.getColor(it, tvColorRes, null)
            }
        }
        // A text of "" is treated as no text, so the TextView keeps its earlier content.
        if (text.isNotEmpty()) {
            bindingDelegate?.snackBar?.let {
                (it as? TextView)?.text = text
            }
        }
        if (stringResId != 0) {
            bindingDelegate?.snackBar?.let {
                (it as? TextView)?.text = parent?.context?.getString(stringResId)
            }
        }
    }

    /**
     * When called with the defaults, as dismiss() does, the fade-out starts at once with no delay.
     */
    private fun dismissInternal(animate: Boolean = false, delayMillis: Long = 0) {
        this.animate = animate
        suspendAnimateOut(delayMillis)
        AppLog.error("snackBar", "called dismissInternal")
    }

    /**
     * Climbs parent by parent. For example, view → LinearLayout → FrameLayout(content) returns the
     * content view. If no CoordinatorLayout or content view is hit, fallback ends up as the
     * highest plain FrameLayout seen, because each match overwrites it.
     */
    private fun findSuitableParent(view: View): ViewGroup? {
        var fallback: ViewGroup? = null
        var view: View? = view
        do {
            if (view is CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return view as ViewGroup
            } else if (view is FrameLayout) {
                if (view.id == R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return view as ViewGroup
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = view as ViewGroup
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                val parent = view.parent
                // The top of the hierarchy has a parent that is not a View, which ends the loop.
                view = if (parent is View) parent as View else null
            }
        } while (view != null)

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback
    }

    private fun getStatusBarHeightCompat(context: Context): Int {
        var result = 0
        // Looks up the platform's status_bar_height dimen by name. If it is missing or resolves to
        // 0, the app's own dimen is used instead.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resId > 0) {
            result = context.resources.getDimensionPixelOffset(resId)
        }
        if (result <= 0) {
            result = context.resources.getDimensionPixelOffset(R.dimen.sprint_home_toolbar_margin_top)
        }
        return result
    }

    private fun showInternal(animate: Boolean = false) {
        this.animate = animate
        AppLog.error("snackBar", "called show")
        //取消正在执行的消失动画,等待一个周期，在做消失动画
        jobVisibility?.cancel()
        jobAnimate?.cancel()
        // This always sets animate to true, so a shown bar exits with the slide-up. With
        // LENGTH_SHORT the exit starts 2000 ms after show and the root goes GONE at about 2500 ms.
        dismissInternal(true, duration + 500L)

        bindingDelegate?.let {
            it.root?.let { parent ->
                if (parent.visibility != View.VISIBLE) {
                    parent.visibility = View.VISIBLE
                    if (animate) {
                        parent.clearAnimation()
                        // Starts two bar heights above its place and slides down; fillAfter keeps
                        // it at the final position.
                        val animation = TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, -2f,
                                Animation.RELATIVE_TO_SELF, 0f)
                        animation.duration = 500L
                        animation.fillAfter = true
                        parent.startAnimation(animation)
                    } else {
                        parent.clearAnimation()
                        // Fades in from the current alpha, so a bar caught mid fade-out does not
                        // jump.
                        val animation = AlphaAnimation(parent.alpha, 1f)
                        animation.duration = 500L
                        parent.startAnimation(animation)
                    }
                }
            }
        }
    }

    private fun suspendAnimateOut(delayMillis: Long) {
        jobAnimate?.cancel()
        // The wait runs off the main thread, and withContext switches back to Main before any view
        // is touched.
        jobAnimate = GlobalScope.launch {
            delay(delayMillis)
            withContext(Dispatchers.Main) {
                // Skips the view changes if the job was cancelled after the delay ended.
                if (isActive) {
                    bindingDelegate?.let {
                        it.root?.let { parent ->
                            if (animate) {
                                parent.clearAnimation()
                                // Slides up 2.5 heights, past the −2 heights it came in from, so
                                // it fully leaves the top edge.
                                val animation = TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0f,
                                        Animation.RELATIVE_TO_SELF, 0f,
                                        Animation.RELATIVE_TO_SELF, 0f,
                                        Animation.RELATIVE_TO_SELF, -2.5f)
                                animation.duration = 500L
                                animation.fillAfter = true
                                parent.startAnimation(animation)
                            } else {
                                parent.clearAnimation()
                                val animation = AlphaAnimation(parent.alpha, 0f)
                                animation.duration = 500L
                                parent.startAnimation(animation)
                            }
                            // Hiding is chained after the animation starts so the view stays laid
                            // out until the 500 ms exit finishes.
                            suspendVisibilityGone()
                        }
                    }
                }
            }
        }
    }

    internal fun suspendVisibilityGone() {
        // The new job replaces jobVisibility without cancelling the old one; only showInternal
        // cancels it, which keeps a fresh show from being hidden by an earlier GONE.
        jobVisibility = GlobalScope.launch {
            delay(500L)
            withContext(Dispatchers.Main) {
                if (isActive) {
                    bindingDelegate?.let {
                        it.root?.let { parent ->
                            parent.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }


    /**
     * 没有动画效果
     */
    fun dismiss() {
        // Fades out immediately with no slide.
        dismissInternal()
    }

    fun dismissWithAnimate() {
        // Slides up immediately, with no delay.
        dismissInternal(true)
    }

    /**
     * Returns this so it can be chained onto makeText.
     */
    fun show(): TopSnackBar {
        showInternal()
        return this
    }

    fun showWithAnimate(): TopSnackBar {
        showInternal(true)
        return this
    }
}

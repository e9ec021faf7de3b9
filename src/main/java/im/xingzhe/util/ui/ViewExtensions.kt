/*
 * Extension helpers for Android views. They defer work to layout or pre-draw passes through
 * ViewTreeObserver listeners, look views up directly or lazily and return null on failure, run
 * one-shot tween animations, and debounce clicks. Every animation helper calls clearAnimation and
 * starts a view animation, which changes only how the view is drawn, not its layout bounds or
 * visibility. The debounce keeps the last accepted click time in the view's tag under
 * R.id.tag_click_trigger through a private getter and setter, so isFastClick and
 * onDebounceClickListener share one timestamp per view.
 */
package im.xingzhe.util.ui

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import im.xingzhe.R

/**
 * The listener stays registered through every layout pass until one where both measured sizes are
 * positive. It is removed before f runs, so f runs at most once.
 */
inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

/**
 * The attributes object is changed and then assigned back, and that assignment is what makes the
 * window apply the new alpha.
 */
fun backgroundAlpha(alpha: Float, window: Window) {
    val lp = window.attributes
    lp.alpha = alpha
    window.attributes = lp
}

/**
 * The lookup is deferred to the first read and its result is cached by lazy, null included.
 */
fun <T : View> Activity.bind(
    @IdRes res: Int
): Lazy<T?> {
    return lazy { findView(res) }
}

/**
 * If the delegate is first read while the fragment's view is null, such as before onCreateView,
 * lazy caches null and later reads keep returning null.
 */
fun <T : View> Fragment.bind(
    @IdRes res: Int
): Lazy<T?> {
    return lazy {
        try {
            view?.findViewById(res)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/**
 * Any Exception thrown by the lookup is printed and cached as null, the same as an id that is not
 * found.
 */
fun <T : View> View.bind(
    @IdRes res: Int
): Lazy<T?> {
    return lazy {
        try {
            this.findViewById(res)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/**
 * Unlike afterMeasured and waitForLayout, this listener is never removed, so f runs on every
 * global layout pass for as long as the tree observer lives.
 */
fun View.duringLayout(f: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            f()
        }
    })
}

/**
 * The listener removes itself before calling f, so f runs on the next pre-draw only. Returning
 * true lets that frame draw.
 */
inline fun <T : View> T.duringPreDraw(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            viewTreeObserver.removeOnPreDrawListener(this)
            f()
            return true
        }
    })
}

@UiThread
fun View.fadeIn(duration: Long) {
    // The animation starts from the view's current alpha property. fillAfter is not set, so the
    // view draws as before once it ends.
    val animation = android.view.animation.AlphaAnimation(this.alpha, 1.0f)
    animation.duration = duration
    clearAnimation()
    startAnimation(animation)
}

@UiThread
fun View.fadeOut(duration: Long) {
    // Visibility is not changed, and fillAfter is not set, so the view shows again after the fade
    // unless the caller hides it.
    val animation = android.view.animation.AlphaAnimation(this.alpha, 0.0f)
    animation.duration = duration
    clearAnimation()
    startAnimation(animation)
}

/**
 * Any Exception during the lookup is printed and turned into null, so callers cannot tell a
 * failure from a missing id.
 */
fun <T : View> Activity.findView(@IdRes id: Int): T? {
    return try {
        findViewById<T>(id)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

// Time of the last accepted click, kept in the view's tag
private fun View.getTriggerTime(): Long {
    // An absent tag or one that is not a Long counts as 0, so the first click on a view is
    // accepted.
    return ((this.getTag(R.id.tag_click_trigger) as? Long) ?: 0L)
}

@UiThread
fun View.gone() {
    visibility = View.GONE
}

/**
 * Only Exception is caught: its stack trace is printed and null is returned. Errors still
 * propagate.
 */
inline fun <T> ignore(what: () -> T): T? {
    return try {
        return what()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * This is compared against differences of SystemClock.elapsedRealtime, so it is in milliseconds.
 */
val FAST_CLICK_THRSHOLD = 300

/**
 * With threshold 300 and the last accepted click at 1000, a click at 1200 gives 200 < 300, so it
 * is fast and the stored time stays 1000. A click at 1300 gives 300 >= 300, so it is accepted and
 * 1300 is stored.
 */
fun View.isFastClick(threshold: Int): Boolean {
    val now = SystemClock.elapsedRealtime()
    if (now - getTriggerTime() >= threshold) {
        this.setTriggerTime(now)
        return false
    }
    return true
}

fun View.onDebounceClickListener(
    threshold: Int = FAST_CLICK_THRSHOLD,
    block: () -> Unit
) {
    // This replaces any click listener already on the view. Ignored clicks do not reset the
    // window.
    this.setOnClickListener { view ->
        if (!view.isFastClick(threshold)) {
            block()
        }
    }
}

@UiThread
fun View.rotate(
    duration: Long,
    fromDegrees: Float,
    toDegrees: Float
) {
    // The pivot is the view's own centre, and fillAfter keeps the end angle after the animation
    // finishes.
    val animation = android.view.animation.RotateAnimation(
        fromDegrees,
        toDegrees,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
    )
    animation.duration = duration
    animation.fillAfter = true
    clearAnimation()
    startAnimation(animation)
}

@UiThread
fun View.rotateIndefinitely(duration: Long = 1200L) {
    // One full turn takes duration ms at constant speed because of the linear interpolator. It
    // repeats until clearAnimation runs or another animation is started.
    val animation = android.view.animation.RotateAnimation(
        0f,
        360f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
    )
    animation.duration = duration
    animation.repeatCount = android.view.animation.Animation.INFINITE
    animation.interpolator = LinearInterpolator()
    animation.fillAfter = false
    clearAnimation()
    startAnimation(animation)
}

@UiThread
fun View.scaleIn(duration: Long) {
    // The view grows from nothing to full size on both axes, about its centre.
    val animation = android.view.animation.ScaleAnimation(
        0f, 1f,
        0f, 1f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
    )
    animation.duration = duration
    clearAnimation()
    startAnimation(animation)
}

@UiThread
fun View.scaleOut(duration: Long) {
    // Only the x scale goes from 1 to 0 while y stays 1, so the view narrows to a vertical line at
    // its centre.
    val animation = android.view.animation.ScaleAnimation(
        1f, 0f,
        1f, 1f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
    )
    animation.duration = duration
    clearAnimation()
    startAnimation(animation)
}

/**
 * This stores the time under the same tag key that getTriggerTime reads.
 */
private fun View.setTriggerTime(time: Long) {
    this.setTag(R.id.tag_click_trigger, time)
}

@UiThread
fun View.swing(duration: Long, repeatCount: Int = 0) {
    clearAnimation()
    // The view moves down by half its own height. REVERSE mode makes odd repeats move it back, so
    // repeatCount 3 gives four passes (down, up, down, up) that end where they started.
    val animation = android.view.animation.TranslateAnimation(
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
    )
    animation.duration = duration
    animation.duration = duration
    animation.repeatCount = repeatCount
    animation.repeatMode = android.view.animation.Animation.REVERSE
    startAnimation(animation)
}

@UiThread
fun View.translateIn(duration: Long) {
    clearAnimation()
    // The view starts one parent height below its place and slides up to it.
    val animation = android.view.animation.TranslateAnimation(
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 1.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f
    )

    animation.duration = duration
    startAnimation(animation)
}

@UiThread
fun View.translateOut(duration: Long) {
    clearAnimation()

    // The view slides down by one parent height. With no fillAfter it draws back in place at the
    // end unless it is hidden.
    val animation = android.view.animation.TranslateAnimation(
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 1.0f
    )
    animation.duration = duration
    startAnimation(animation)
}

@UiThread
fun View.translateTopIn(duration: Long) {
    clearAnimation()
    // The view starts two of its own heights above its place. fillAfter keeps the final position
    // drawn.
    val animation = android.view.animation.TranslateAnimation(
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, -2.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f
    )
    animation.duration = duration
    animation.fillAfter = true
    startAnimation(animation)
}

@UiThread
fun View.translateTopOut(duration: Long) {
    clearAnimation()
    // fillAfter keeps the view drawn 2.5 of its own heights above its place, but its layout bounds
    // and touch area stay where they were.
    val animation = android.view.animation.TranslateAnimation(
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, -2.5f
    )
    animation.duration = duration
    animation.fillAfter = true
    startAnimation(animation)
}

@UiThread
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Unlike afterMeasured, this fires on the first layout pass even if the size is zero. The listener
 * is removed from the view's current tree observer.
 */
inline fun View.waitForLayout(crossinline f: () -> Unit) {
    val observer = viewTreeObserver
    observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            f()
        }
    })
}

/**
 * This returns null while the fragment has no view, for example before onCreateView.
 */
fun <T : View> Fragment.findView(@IdRes id: Int): T? {
    return try {
        view?.findViewById<T>(id)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

@UiThread
fun View.fadeIn() {
    val animation = android.view.animation.AlphaAnimation(this.alpha, 1.0f)
    animation.duration = 500
    clearAnimation()
    startAnimation(animation)
}

@UiThread
fun View.fadeOut() {
    val animation = android.view.animation.AlphaAnimation(this.alpha, 0.0f)
    animation.duration = 500
    clearAnimation()
    startAnimation(animation)
}

fun <T : View> View.findView(@IdRes id: Int): T? {
    return try {
        findViewById<T>(id)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

@UiThread
fun View.swing() {
    clearAnimation()
    // With duration 100 and repeatCount 3 there are four passes, 400 ms in all, ending at the
    // start position.
    val animation = android.view.animation.TranslateAnimation(
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
    )
    animation.duration = 100
    animation.duration = 100
    animation.repeatCount = 3
    animation.repeatMode = android.view.animation.Animation.REVERSE
    startAnimation(animation)
}

@UiThread
fun View.translateIn() {
    clearAnimation()
    val animation = android.view.animation.TranslateAnimation(
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 1.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f
    )

    animation.duration = 500
    startAnimation(animation)
}

@UiThread
fun View.translateOut() {
    clearAnimation()

    val animation = android.view.animation.TranslateAnimation(
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 0.0f,
        android.view.animation.Animation.RELATIVE_TO_PARENT, 1.0f
    )
    animation.duration = 500
    startAnimation(animation)
}

/**
 * Puts the drawable at the start of the text, at its own size.
 */
fun TextView.setDrawableLeft(@DrawableRes drawableRes: Int, activity: Activity) {
    // The top, end and bottom slots are set to null, so any drawable already in them is removed.
    setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, drawableRes), null, null, null)
}

/** A string resource in the view's context. */
fun View.getText(@StringRes textRes: Int): String = context.getString(textRes)

/** Hides the soft keyboard of the activity's focused view. */
fun Activity.hideKeyboard() = InputHelper.hideSoftInput(this)

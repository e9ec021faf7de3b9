/*
 * Runs a two-step animated tutorial over a ViewPager target. In the first step a thumb image
 * slides left and fades while the pager swipes to page 1 with a slowed scroller. In the second
 * step the thumb is removed, an add-watch-face page pulses, and a confirmation view fades in. The
 * scroller swap works by reflection on ViewPager's private mScroller field: replaceScroller saves
 * the original in normalScroller and restoreScroller writes it back, so the two must run in that
 * order. Layout centres the watch-face container and pins the thumb to the right edge of the
 * target's visible rect, and a background drawn under the children highlights the target.
 */
package im.xingzhe.guide.sport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import im.xingzhe.R;
import im.xingzhe.guide.BaseGuideBackground;
import im.xingzhe.guide.GuideBackground;
import im.xingzhe.guide.GuideTarget;
import im.xingzhe.guide.GuideWidgetFrameLayout;
import im.xingzhe.guide.ViewGuideTarget;

import java.lang.reflect.Field;

public class GuideSportDashboardLayout extends GuideWidgetFrameLayout {

    /**
     * Both temporaries are filled by getGlobalVisibleRect in onLayout and reused on every pass.
     */
    private final Rect tempGlobalVisibleRect = new Rect();
    private final Point tempGlobalOffsets = new Point();

    private View watchFaceContainer;

    private TextView titleView;
    private TextView descView;
    private View thumbView;
    private View addWatchFacePageView;
    private View gotItView;

    /**
     * Created lazily on the first draw that has a target.
     */
    private GuideBackground guideBackground;

    /**
     * Holds the pager's original scroller between replaceScroller and restoreScroller. It is typed
     * Object because it is only read and written through reflection.
     */
    private Object normalScroller;
    /**
     * Matches the 600 ms thumb animation in runFirstStep, so the page swipe and the thumb slide
     * take the same time.
     */
    private final int SCROLL_DURATION = 600;

    public GuideSportDashboardLayout(@NonNull Context context) {
        super(context);
    }

    public GuideSportDashboardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideSportDashboardLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GuideSportDashboardLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                     int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Scroller that always uses its own duration instead of the requested one.
     */
    public static class DurationScroller extends Scroller {

        /**
         * Default value, which replaceScroller overwrites through setScrollDuration.
         */
        private int scrollDuration = 600;

        public DurationScroller(Context context) {
            super(context);
        }

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScrollDuration(int mScrollDuration) {
            this.scrollDuration = mScrollDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The caller's duration argument is ignored in favour of scrollDuration.
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Without this override, the four-argument form would use Scroller's default duration
            // instead of scrollDuration.
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    private void replaceScroller(ViewPager pager) {
        try {
            Field mScroller;
            // If the field cannot be found or accessed, the exception is swallowed and the pager
            // keeps its default scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // The original is saved before it is overwritten so that restoreScroller can put it
            // back.
            normalScroller = mScroller.get(pager);

            // The linear interpolator makes the swipe move at constant speed for the whole 600 ms.
            DurationScroller scroller = new DurationScroller(pager.getContext(), new LinearInterpolator());
            scroller.setScrollDuration(SCROLL_DURATION);
            mScroller.set(pager, scroller);
        } catch (Exception e) {
            // ignore.
        }
    }

    private void restoreScroller(ViewPager pager) {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // Puts the saved scroller back so that later user swipes run at the pager's normal
            // speed.
            mScroller.set(pager, normalScroller);
        } catch (Exception e) {
            // ignore.
        }
    }

    /**
     * Does nothing when there is no target or the target's view is not a ViewPager.
     */
    private void setCurrentItem(int position, boolean anim) {
        final ViewGuideTarget target = getTarget();
        if (target == null) return;
        ViewPager viewPager = target.getView() instanceof ViewPager ? (ViewPager) target.getView() : null;
        if (viewPager != null) viewPager.setCurrentItem(position, anim);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final ViewGuideTarget target = getTarget();
        if (target == null) {
            super.dispatchDraw(canvas);
            return;
        }
        if (guideBackground == null) guideBackground = new BaseGuideBackground(target, this);
        // Save and restore keep any canvas state the background changes from affecting how the
        // children draw.
        canvas.save();
        guideBackground.draw(canvas);
        canvas.restore();
        // Children draw after the background, so they appear on top of the highlight.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so that it runs after the first layout, because runFirstStep reads target and
        // thumb widths.
        post(new Runnable() {
            @Override
            public void run() {
                runFirstStep();
            }
        });
    }

    private void runFirstStep() {
        final ViewGuideTarget target = getTarget();
        if (target == null) return;
        ViewPager viewPager = target.getView() instanceof ViewPager ? (ViewPager) target.getView() : null;
        if (viewPager == null) return;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return;

        // Must come before setCurrentItem so that the swipe to page 1 uses the 600 ms scroller.
        replaceScroller(viewPager);

        // The single-argument setCurrentItem smooth-scrolls once the pager has been laid out. With
        // fewer than two pages no swipe happens, but the thumb still animates.
        if (adapter.getCount() >= 2) viewPager.setCurrentItem(1);
        // For example, a target 1080 wide and a thumb 120 wide give 960. The thumb starts with its
        // right edge on the target's right edge, so sliding it by -960 ends it at the target's
        // left edge.
        int scrollOffset = target.getWidth() - thumbView.getWidth();

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(thumbView, View.TRANSLATION_X, -scrollOffset)).with(ObjectAnimator.ofFloat(thumbView, View.ALPHA, 0));
        animatorSet.setDuration(600);
        animatorSet.setTarget(thumbView);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The second step starts only when the 600 ms slide ends, and by then the equally
                // long swipe has also finished.
                runSecondStep();
            }
        });
        animatorSet.start();
    }

    private void runSecondStep() {
        final ViewGuideTarget target = getTarget();
        if (target == null) return;
        ViewPager viewPager = target.getView() instanceof ViewPager ? (ViewPager) target.getView() : null;
        if (viewPager == null) return;
        // Restored before the reveal animations so the pager is back to normal scrolling during
        // and after them.
        restoreScroller(viewPager);

        if (thumbView != null) {
            removeView(thumbView);
        }

        // Scales the page up by 10% over 200 ms and makes it visible when it starts, because
        // onFinishInflate hid it.
        AnimatorSet enterAnimator = new AnimatorSet();
        enterAnimator.play(ObjectAnimator.ofFloat(addWatchFacePageView, View.SCALE_X, 1.1f)).with(ObjectAnimator.ofFloat(addWatchFacePageView, View.SCALE_Y, 1.1f));
        enterAnimator.setTarget(addWatchFacePageView);
        enterAnimator.setDuration(200);
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                addWatchFacePageView.setVisibility(VISIBLE);
            }
        });

        AnimatorSet exitAnimator = new AnimatorSet();
        exitAnimator.play(ObjectAnimator.ofFloat(addWatchFacePageView, View.SCALE_X, 1)).with(ObjectAnimator.ofFloat(addWatchFacePageView, View.SCALE_Y, 1));
        enterAnimator.setTarget(addWatchFacePageView);
        exitAnimator.setDuration(200);

        // The listener sets alpha to 0 before making the view visible, so it never shows at full
        // opacity before the fade.
        final ObjectAnimator showGotItAnimator = ObjectAnimator.ofFloat(gotItView, View.ALPHA, 0, 1);
        showGotItAnimator.setTarget(gotItView);
        showGotItAnimator.setDuration(100);
        showGotItAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                gotItView.setAlpha(0);
                gotItView.setVisibility(VISIBLE);
            }
        });

        final AnimatorSet animatorSet = new AnimatorSet();
        // Runs the scale-up, the scale-back to 1 and the fade-in one after another, for 200 + 200
        // + 100 = 500 ms in total.
        animatorSet.playSequentially(enterAnimator, exitAnimator, showGotItAnimator);
        animatorSet.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchFaceContainer = findViewById(R.id.guide_add_watch_face_page_container);
        titleView = (TextView) findViewById(R.id.guide_title);
        descView = (TextView) findViewById(R.id.guide_desc);
        thumbView = findViewById(R.id.guide_thumb);
        addWatchFacePageView = findViewById(R.id.guide_watch_face_page);
        gotItView = findViewById(R.id.guide_got_it);
        // Both views stay hidden until runSecondStep reveals them.
        addWatchFacePageView.setVisibility(INVISIBLE);
        gotItView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final GuideTarget target = getTarget();
        if (target == null) {
            // Without a target the normal FrameLayout layout applies.
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        target.getGlobalVisibleRect(tempGlobalVisibleRect, tempGlobalOffsets);

        // Centres the container in this view, for example a width of 1080 and a container 800 wide
        // give a left edge of 140.
        final int watchFaceContainerLeft = (getWidth() - watchFaceContainer.getMeasuredWidth()) / 2;
        final int watchFaceContainerTop = (getHeight() - watchFaceContainer.getMeasuredHeight()) / 2;
        watchFaceContainer.layout(watchFaceContainerLeft, watchFaceContainerTop,
                watchFaceContainerLeft + watchFaceContainer.getMeasuredWidth(),
                watchFaceContainerTop + watchFaceContainer.getMeasuredHeight());

        // Centres the thumb vertically within the target's height, measured from the top of the
        // visible rect.
        final int thumbTop = tempGlobalVisibleRect.top + (target.getHeight() - thumbView.getMeasuredHeight()) / 2;
        final int thumbLeft = tempGlobalVisibleRect.right - thumbView.getMeasuredWidth();
        thumbView.layout(thumbLeft, thumbTop, thumbLeft + thumbView.getMeasuredWidth(), thumbTop + thumbView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down jumps straight back to page 0 without animation, undoing the swipe from
        // step one. The event is still passed on to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setCurrentItem(0, false);
        }
        return super.onTouchEvent(event);
    }
}

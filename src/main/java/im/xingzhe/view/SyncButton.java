/*
 * Shows a sync indicator built from stacked image layers: a ring that spins while a sync runs,
 * then a completion badge that scales in and a tick that draws itself. Callers call startSync,
 * then stopSync. startSync resets first, so the badge and tick are hidden and the spin starts from
 * a clean state. stopSync stores its listener in mListener, and the scale animation's end callback
 * passes it to TickView, so the caller hears when the tick finishes, not when the spinning stops.
 */
package im.xingzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import im.xingzhe.R;

public class SyncButton extends RelativeLayout {

    private ImageView mStaticView;
    private ImageView mRotateView;
    private ImageView mCompleteView;
    private TickView mTickView;

    private RotateAnimation mRotateAnimation;
    private AnimationSet mAnimationSet;
    private RotateAnimation mAccelerateRotateAnimation;
    private ScaleAnimation mScaleAnimation;
    /**
     * Set by stopSync and read only when the scale-in ends, where it becomes the tick animation's
     * listener; null means no callback.
     */
    private Animation.AnimationListener mListener;

    public SyncButton(Context context) {
        this(context, null);
    }

    public SyncButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        initAnimations();
        mStaticView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mStaticView.setLayoutParams(layoutParams);
        mStaticView.setImageResource(R.drawable.bici_sync_static_bg);
        mStaticView.setScaleType(ImageView.ScaleType.FIT_XY);

        mRotateView = new ImageView(context);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRotateView.setLayoutParams(layoutParams2);
        mRotateView.setImageResource(R.drawable.bici_sync_rotate_bg);
        mRotateView.setScaleType(ImageView.ScaleType.FIT_XY);

        mCompleteView = new ImageView(context);
        LayoutParams layoutParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mCompleteView.setLayoutParams(layoutParams3);
        mCompleteView.setImageResource(R.drawable.bici_sync_complete_bg);
        mCompleteView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The completion layers start hidden; stopSync shows the badge and the scale listener
        // shows the tick.
        mCompleteView.setVisibility(GONE);

        mTickView = new TickView(context);
        mTickView.setVisibility(GONE);

        // The order sets the stacking: the rotating ring is added first so the static image is
        // drawn over it, and the badge and tick sit on top of both.
        addView(mRotateView);
        addView(mStaticView);
        addView(mCompleteView);
        addView(mTickView);
    }

    private void initAnimations() {
        mAnimationSet = new AnimationSet(false);

        mAccelerateRotateAnimation = new RotateAnimation(0, 365 + 5, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAccelerateRotateAnimation.setDuration(1000);
        mAccelerateRotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAccelerateRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRotateView.setAnimation(mRotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // One full turn per second, repeated forever at a linear rate so there is no visible pause
        // at each restart; it runs until reset or stopSync clears it.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mAnimationSet.addAnimation(mAccelerateRotateAnimation);
        mAnimationSet.addAnimation(mRotateAnimation);

        // Grows the badge from a quarter of its size to full size around its center over 500 ms.
        mScaleAnimation = new ScaleAnimation(0.25f, 1.0f, 0.25f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(500);
        mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // reset may hide the badge before the scale-in ends; this check keeps the tick
                // from appearing over an idle button in that case.
                if (mCompleteView.getVisibility() != VISIBLE) {
                    return;
                }
                mTickView.setVisibility(VISIBLE);
                mTickView.startTickAnim(mListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Returns the button to its idle look, with badge and tick hidden and both animated layers
     * stopped. It does not clear mListener.
     */
    public void reset() {
        mCompleteView.setVisibility(GONE);
        mTickView.setVisibility(GONE);
        mRotateView.clearAnimation();
        mCompleteView.clearAnimation();
    }

    public void startSync() {
        reset();
        mRotateView.startAnimation(mRotateAnimation);
    }

    public void stopSync() {
        stopSync(null);
    }

    /**
     * Stops the spin, then shows the badge and scales it in; the tick follows when the scale ends.
     * Calling it again while the scale runs restarts the scale with the new listener.
     */
    public void stopSync(Animation.AnimationListener listener) {
        mListener = listener;
        mRotateView.clearAnimation();
        mCompleteView.setVisibility(VISIBLE);
        mCompleteView.startAnimation(mScaleAnimation);
    }
}

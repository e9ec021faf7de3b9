/*
 * Provides a small red rounded badge, showing either a count or an empty dot, that is laid over a
 * target view. The badge keeps FrameLayout layout parameters with top-right gravity. toTargetView
 * either adds the badge to the target's FrameLayout parent or wraps the target in a FrameContainer
 * at the same position. Every text change goes through the setText override, which decides
 * visibility and sizing, so the count helpers only read and write the text. Static helpers keep a
 * per-view first-time flag in AppPreferences, under a key built from the view's class name and id.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import im.xingzhe.manager.AppPreferences;

public class BadgeView extends AppCompatTextView {
    /**
     * Copied into the FrameContainer when the badge wraps its target. Changing it afterwards does
     * not affect a container that already exists.
     */
    private boolean autoHide = false; // 单击隐藏
    /**
     * When true, null text or the text "0" sets the badge to GONE instead of showing it.
     */
    private boolean mHideOnNull = true;
    private OnHideListener onHideListener;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Rounds dp to the nearest pixel. At density 2.75, 5 dp gives 13.75 + 0.5 = 14.25, which
     * truncates to 14.
     */
    private int dip2Px(float f) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (f * scale + 0.5f);
    }

    /**
     * The key depends only on the view's runtime class and id. Two views of the same class with
     * the same id, or both without an id, therefore share one flag.
     */
    public static String getKey(@NonNull View viewClz) {
        return "guide_" + viewClz.getClass().getName() + "_" + viewClz.getId();
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // Runs before any parent has assigned parameters. It sets the wrap-content, top-right
        // FrameLayout parameters that the gravity and margin accessors below cast to.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.TOP | Gravity.RIGHT)
            );
        }

        // Corner radius of 5 dp, filled with the badge red.
        setBackground(5, Color.parseColor("#FE4545"));
        setGravity(Gravity.CENTER);
    }

    public static void setNotFirst(View target) {
        String key = getKey(target);
        AppPreferences.getInstance().setValue(key, false);
    }

    /**
     * Returns true until setNotFirst has stored false under the same key, because the read
     * defaults to true.
     */
    public static boolean shouldShowByFirstTime(View view) {
        String key = getKey(view);
        return AppPreferences.getInstance().getBoolean(key, true);
    }

    public void decrementBadgeCount(int value) {
        incrementBadgeCount(-value);
    }

    /**
     * Returns null both for null text and for text that is not a plain integer, such as an empty
     * dot or "99+".
     */
    public Integer getBadgeCount() {
        if (getText() == null) {
            return null;
        }
        String text = getText().toString();
        Integer count = null;
        try {
            count = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // not a number: no count
        }
        return count;
    }

    public int getBadgeGravity() {
        return ((FrameLayout.LayoutParams) getLayoutParams()).gravity;
    }

    /**
     * Margins come back in pixels, in left, top, right, bottom order, while setBadgeMargin takes
     * dp.
     */
    public int[] getBadgeMargin() {
        int[] margin = new int[4];
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        margin[0] = params.leftMargin;
        margin[1] = params.topMargin;
        margin[2] = params.rightMargin;
        margin[3] = params.bottomMargin;
        return margin;
    }

    public OnHideListener getOnHideListener() {
        return onHideListener;
    }

    /**
     * Non-numeric text is replaced rather than added to, so incrementing "99+" by 2 shows "2". A
     * result of 0 becomes the text "0", which hides the badge when hide-on-null is on.
     */
    public void incrementBadgeCount(int value) {
        Integer count = getBadgeCount();
        if (count == null) {
            setBadgeCount(value);
        } else {
            setBadgeCount(count + value);
        }
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public boolean isHideOnNull() {
        return mHideOnNull;
    }

    public BadgeView setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    /**
     * The eight values are the x and y radius of each of the four corners. With no inset, the
     * whole rounded rectangle is filled with the color.
     */
    public void setBackground(int dipRadius, int color) {

        float radius = dip2Px(dipRadius);
        float[] innerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(innerRadius, null, null);
        ShapeDrawable contentDrawable = new ShapeDrawable(roundRectShape);
        contentDrawable.getPaint().setColor(color);
        setBackground(contentDrawable);
    }

    public BadgeView setBadgeCount(int count) {
        setText(String.valueOf(count));
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) getLayoutParams();
        lps.gravity = gravity;
        setLayoutParams(lps);
        return this;
    }

    public BadgeView setBadgeMargin(int dipMargin) {
        return setBadgeMargin(dipMargin, dipMargin, dipMargin, dipMargin);
    }

    public BadgeView setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin,
            int bottomDipMargin) {
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) getLayoutParams();
        lps.leftMargin = dip2Px(leftDipMargin);
        lps.topMargin = dip2Px(topDipMargin);
        lps.rightMargin = dip2Px(rightDipMargin);
        lps.bottomMargin = dip2Px(bottomDipMargin);
        setLayoutParams(lps);
        return this;
    }

    public BadgeView setHideOnNull(boolean mHideOnNull) {
        this.mHideOnNull = mHideOnNull;
        // Re-applies the current text so that the new rule updates visibility at once.
        setText(getText());
        return this;
    }

    public BadgeView setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
        return this;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        // Hiding compares the text only with null and "0", so negative counts from
        // decrementBadgeCount stay visible.
        if (isHideOnNull() && (text == null || text.toString().equalsIgnoreCase("0"))) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // Empty text turns the badge into a dot: fixed 8 dp width and height with 5 dp padding
            // on each side, and no text styling.
            if (text == null || text.toString().isEmpty()) {
                setWidth(dip2Px(8));
                setHeight(dip2Px(8));
                setPadding(
                        dip2Px(5),
                        dip2Px(5),
                        dip2Px(5),
                        dip2Px(5)
                );
            } else {
                // Numbers are shown as white, bold, 11 sp text with 5 dp padding.
                setTextColor(Color.WHITE);
                setTypeface(Typeface.DEFAULT_BOLD);
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                setPadding(
                        dip2Px(5),
                        dip2Px(5),
                        dip2Px(5),
                        dip2Px(5)
                );
            }
        }

        super.setText(text, type);
    }

    public void toTargetView(View target) {
        // Detaching comes first, so a call with a null target leaves the badge removed from the
        // screen.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        if (target == null) return;

        // With no parent, nothing is attached and the error is only logged. A FrameLayout parent
        // takes the badge directly as its last child, and in that case autoHide and the hide
        // listener are not applied.
        if (target.getParent() == null) {
            Log.e(getClass().getSimpleName(), "ParentView is needed");
        } else if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            // For any other container, the target is swapped for a FrameContainer at the same
            // child index. The container takes over the target's layout params so it fills the
            // same slot, while the target fills the container.
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            int index = parentContainer.indexOfChild(target);
            // remove target from parent
            parentContainer.removeView(target);
            // wrap the target with new FrameLayout
            FrameContainer badgeContainer = new FrameContainer(getContext()).setBadge(this).setAutoHide(isAutoHide()).setOnHideListener(onHideListener);
            ViewGroup.LayoutParams lps = target.getLayoutParams();
            badgeContainer.setLayoutParams(lps);
            target.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            parentContainer.addView(badgeContainer, index, lps);
            // The target is added before the badge, so the badge is drawn last, on top, at its
            // top-right gravity.
            badgeContainer.addView(target);
            badgeContainer.addView(this);
        }
    }

    /**
     * Badges the tab view at tabIndex of the TabWidget.
     */
    public void toTargetView(TabWidget target, int tabIndex) {
        toTargetView(target.getChildTabViewAt(tabIndex));
    }

    /**
     * Wrapper created by toTargetView. It holds the badge so that it can remove it on touch.
     */
    class FrameContainer extends FrameLayout {
        boolean autoHide = false;
        View badge;
        private OnHideListener onHideListener;

        public FrameContainer(@NonNull Context context) {
            super(context);
        }

        public FrameContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public FrameContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Any finger-down inside the container removes the badge and notifies the listener.
            // The event is still passed on below, so the target receives the same touch.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && autoHide && badge != null) {
                removeView(badge);

                if (onHideListener != null) {
                    onHideListener.onHide();
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        public View getBadge() {
            return badge;
        }

        public boolean isAutoHide() {
            return autoHide;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        public FrameContainer setAutoHide(boolean autoHide) {
            this.autoHide = autoHide;
            return this;
        }

        public FrameContainer setBadge(View badge) {
            this.badge = badge;
            return this;
        }

        public FrameContainer setOnHideListener(OnHideListener onHideListener) {
            this.onHideListener = onHideListener;
            return this;
        }
    }

    /**
     * Called by FrameContainer after it removes an auto-hide badge on touch.
     */
    public interface OnHideListener {
        void onHide();
    }
}

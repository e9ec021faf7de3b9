/*
 * Builds a slide-to-confirm control: a thumb image on top of a full-width label that the user
 * drags horizontally across the padded track. A ViewDragHelper captures only the thumb and limits
 * it to scrollRect. On release the thumb settles at the end or back at the start, based on how far
 * it went and how fast. States move through START, DRAGGING, SETTLING and END and are reported
 * through StateChangedCallback. SettleRunnable drives each settle frame by frame. onLayout puts
 * the thumb back at the position matching the current state after each layout pass.
 */
package im.xingzhe.view.sport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.customview.widget.ViewDragHelper;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.R;

/**
 * 自定义滑动控件
 */
public class DragStopView extends FrameLayout {

    /**
     * Holds the state and a drag distance. The Parcel constructor reads the ints in the same order
     * writeToParcel writes them.
     */
    private static class SavedState extends BaseSavedState {
        final int state;
        final int dragDist;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
            out.writeInt(dragDist);
        }

        private SavedState(Parcel in) {
            super(in);
            state = in.readInt();
            dragDist = in.readInt();
        }

        private SavedState(Parcelable superState, int state, int dragDist) {
            super(superState);
            this.state = state;
            this.dragDist = dragDist;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * 滑动状态监听器
     */
    public interface StateChangedCallback {

        /**
         * @param state {@link #STATE_START} {@link #STATE_END}
         *              {@link #STATE_DRAGGING} {@link #STATE_SETTLING}
         */
        void onStateChanged(int state);
    }

    /**
     * Indicates that {@link DragStopView} is in an default state,
     * user have not dragged.
     */
    public static final int STATE_START = 0;

    /**
     * Indicates that {@link DragStopView} is being dragged.
     */
    public static final int STATE_DRAGGING = 1;

    /**
     * Indicates that {@link DragStopView} is settling to final position.
     */
    public static final int STATE_SETTLING = 2;

    /**
     * Indicates that {@link DragStopView} droped at the end.
     */
    public static final int STATE_END = 3;

    // 当前滑动的位置
    private int mDragx;
    /**
     * Last left edge reported by the drag helper. onLayout uses it to keep the thumb in place
     * while the state is DRAGGING or SETTLING.
     */
    private ViewDragHelper mViewDragHelper;
    private int mTouchSlop;
    // 记录当前框架的状态
    private int mState;

    private StateChangedCallback stateChangedCallback;

    // 滑动块
    private View thumbView;
    /**
     * Horizontal bounds of the track, set in onLayout from the padding: left is paddingLeft and
     * right is width minus paddingRight.
     */
    private Rect scrollRect = new Rect();

    public DragStopView(@NonNull Context context) {
        this(context, null);
    }

    public DragStopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragStopView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // buildChild must run before init because it creates thumbView, which the drag callbacks
        // and touch handling compare against.
        buildChild(context, attrs);
        init(context);
    }

    private void buildChild (Context context, AttributeSet attrs) {
        final int defaultTextSize         = DensityUtils.dp2px(context,18.0F);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DragStopView);
        final String text                 = ta.getString(R.styleable.DragStopView_drag_stop_text);
        // The defaults apply when the XML leaves the attributes out: the color 0xFFEF5555 and an
        // 18dp text size.
        final int textColor               = ta.getColor(R.styleable.DragStopView_drag_stop_textColor, 0xFFEF5555);
        final int textSize                = ta.getDimensionPixelSize(R.styleable.DragStopView_drag_stop_textSize, defaultTextSize);
        final Drawable thumbBg            = ta.getDrawable(R.styleable.DragStopView_drag_stop_thumb_bg);
        final Drawable stopBg             = ta.getDrawable(R.styleable.DragStopView_drag_stop_thumb_icon);
        ta.recycle();

        final TextView itemText = new TextView(context);
        itemText.setText(text);
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        itemText.setTextColor(textColor);
        itemText.setGravity(Gravity.CENTER);
        itemText.setTypeface(Typeface.DEFAULT_BOLD);
        // Type 1 is uniform auto-sizing, so the label text shrinks to fit instead of clipping.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(itemText, 1);

        final ImageView thumb = new ImageView(context);
        thumb.setBackground(thumbBg);
        thumb.setImageDrawable(stopBg);
        thumb.setScaleType(ImageView.ScaleType.CENTER);
        this.thumbView = thumb;

        LayoutParams itemTextLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        itemText.setGravity(Gravity.CENTER);
        // The label is added before the thumb, so FrameLayout draws the thumb on top of it.
        addView(itemText, itemTextLayoutParams);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        addView(thumb, layoutParams);

        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the padding is applied once. Padding the
                // label by the thumb's width, known only after layout, centers the text in the
                // space to the right of the thumb.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                itemText.setPadding(thumb.getWidth(), 0, 0, 0);
            }
        });
    }

    /**
     * Limits val to [min, max]; for example clamp(250, 10, 200) returns 200.
     */
    private int clamp(int val, int min, int max) {
        if(val < min) {
            return min;
        }else if (val > max) {
            return max;
        }
        return val;
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mViewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // 是当前滑动的view
                return child == thumbView;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // 移动的取值
                left = clamp(left, scrollRect.left, scrollRect.right - child.getWidth());
                return left;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // 纵向限制
                top = child.getTop();
                return top;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return super.getViewHorizontalDragRange(child);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                // Only the drag start is mapped here. SETTLING and the final states are set by
                // onViewReleased and SettleRunnable.
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    // 正在拖拽
                    setStateInternal(STATE_DRAGGING);
                }
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                mDragx = left;
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                int finalLeft;
                int finalState;
                // settleCapturedViewAt returns true while motion remains. SettleRunnable then
                // keeps the animation going and sets finalState when it ends. When the thumb is
                // already in place, the final state is set at once.
                if (isCloseEnd(xvel)) {
                    finalLeft = scrollRect.right - releasedChild.getWidth();
                    finalState = STATE_END;
                } else {
                    finalLeft = scrollRect.left;
                    finalState = STATE_START;
                }
                if (mViewDragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop())) {
                    setStateInternal(STATE_SETTLING);
                    ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, finalState));
                } else {
                    setStateInternal(finalState);
                }

            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 是否能响应拖拽滑动
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            View touchedChild = findTopChildUnder(x, y);
            canDrag = touchedChild != null && (touchedChild == thumbView);
        }
        if (canDrag) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            mViewDragHelper.processTouchEvent(ev);
            return true;
        }
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * 是否达到了关闭的点
     */
    private boolean isCloseEnd(float xvel) {
        // Ends when the thumb passes 66% of its travel, or when a fling over 3000 (after
        // DensityUtils.px2dp) releases it past 50%. With 240px of travel, left 130 ends on a fast
        // fling but returns to start on a slow one; left 160 always ends.
        final int maxleftMargin = scrollRect.width() - thumbView.getWidth();
        if (thumbView.getLeft() > maxleftMargin * 0.66f ||
                //向右滑动放开松手,且当前位置滑动超过50%
                DensityUtils.px2dp(xvel) > 3000 && (thumbView.getLeft() > maxleftMargin * 0.5f)) {
            return true;

        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The track is recomputed only when the bounds change. It is in local coordinates, so
            // the parent offsets left and top are subtracted.
            scrollRect.set(getPaddingLeft(), 0,
                    right - left - getPaddingRight(), bottom - top - getPaddingBottom());
        }
        // 保留当前的滑动位置
        if (thumbView != null) {
            // super.onLayout puts the thumb back at its START gravity position. This step shifts
            // it to the start, to the end, or to mDragx mid-drag, so a relayout does not make it
            // jump.
            final int dragLeft = thumbView.getLeft();
            final int targetleft = mState == STATE_START ? scrollRect.left :
                    mState == STATE_END ? scrollRect.right - thumbView.getWidth() : mDragx;
            final int offset = targetleft - dragLeft;
            if (offset != 0) {
                ViewCompat.offsetLeftAndRight(thumbView, offset);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        // A new ACTION_DOWN while a drag is already in progress is consumed and ignored.
        if (mState == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            // 正在拖拽时忽略新的按下事件
            return true;
        }
        mViewDragHelper.processTouchEvent(event);
        // The coordinates are made relative to the thumb, for the hit test and for the ripple
        // hotspot.
        final float x = event.getX() - thumbView.getLeft();
        final float y = event.getY() - thumbView.getTop();
        final boolean inView = x >= 0 && x < thumbView.getWidth() && y > 0 && y < thumbView.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                getParent().requestDisallowInterceptTouchEvent(true);
                if (inView) {
                    setPressed(thumbView, true, x, y);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                getParent().requestDisallowInterceptTouchEvent(true);
                if (inView) {
                    thumbView.drawableHotspotChanged(x, y);
                }
                // The pressed look is cleared once the finger moves more than the touch slop
                // outside the thumb.
                if (!pointInView(thumbView, x, y, mTouchSlop)) {
                    thumbView.setPressed(false);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                getParent().requestDisallowInterceptTouchEvent(false);
                // 添加波浪按压
                if (inView) {
                    // On release inside the thumb, the pressed state is shown briefly and cleared
                    // after the system pressed-state duration, so a quick tap still gives visible
                    // feedback.
                    setPressed(thumbView, true, x, y);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            thumbView.setPressed(false);
                        }
                    }, ViewConfiguration.getPressedStateDuration());
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                getParent().requestDisallowInterceptTouchEvent(true);
                if (inView || thumbView.isPressed()) {
                    thumbView.setPressed(false);
                }
                break;
            }
        }
        // Always returns true, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private void setPressed(View view, boolean pressed, float x, float y) {
        if (pressed) {
            view.drawableHotspotChanged(x, y);
        }
        view.setPressed(pressed);
    }

    /**
     * The view's bounds are widened by slop on every side. With width 60 and slop 8, localX is
     * accepted from -8 up to but not including 68.
     */
    public boolean pointInView(View view, float localX, float localY, float slop) {
        return localX >= -slop && localY >= -slop && localX < ((view.getRight() - view.getLeft()) + slop) &&
                localY < ((view.getBottom() - view.getTop()) + slop);
    }

    public void setState(final int state) {
        setState(state, true);
    }

    /**
     * 设置当前的滑动状态
     *
     * @param state {@link #STATE_START}
     *              {@link #STATE_END}
     * @param anim  是否设定动画
     */
    public void setState(final int state, boolean anim) {
        // Repeats and any state other than START or END are ignored. mState is assigned directly,
        // so the non-animated path below does not call the callback.
        if(mState == state) return;
        if (state != STATE_END && state != STATE_START) return;
        mState = state;

        if (anim) {
            // 开始设定动画
            ViewParent parent = thumbView.getParent();
            // While a layout is pending, the thumb's width and scrollRect may be stale. Posting to
            // the thumb runs the animation after that layout completes.
            if (parent != null && parent.isLayoutRequested() && ViewCompat.isAttachedToWindow(thumbView)) {
                // 动画设置放在下一个looper执行
                thumbView.post(new Runnable() {
                    @Override
                    public void run() {
                        startSettlingAnimation(thumbView, state);
                    }
                });
            } else {
                // 直接设定动画
                startSettlingAnimation(thumbView, state);
            }
            return;
        }
        // 直接设定位置
        if (state == STATE_START) {
            // Moves the thumb straight to the target and updates mDragx, so a later onLayout keeps
            // the same position.
            final int offset = scrollRect.left - thumbView.getLeft();
            ViewCompat.offsetLeftAndRight(thumbView, offset);
            mDragx = scrollRect.left;
        } else {
            final int targetLeft = scrollRect.right - thumbView.getWidth();
            ViewCompat.offsetLeftAndRight(thumbView, targetLeft - thumbView.getLeft());
            mDragx = targetLeft;
        }

    }

    private void startSettlingAnimation(View child, int state) {
        final int finalLeft;
        if (state == STATE_START) {
            finalLeft = scrollRect.left;
        } else if (state == STATE_END) {
            finalLeft = scrollRect.right - child.getWidth();
        } else {
            // Only START and END have a target position; any other state throws.
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }
        setStateInternal(STATE_SETTLING);
        // smoothSlideViewTo returns false when the thumb is already at finalLeft, so the final
        // state is set at once instead of through SettleRunnable.
        if(mViewDragHelper.smoothSlideViewTo(child, finalLeft, child.getTop())) {
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, state));
        } else {
            setStateInternal(state);
        }
    }

    @Nullable
    public View findTopChildUnder(int x, int y) {
        // Hit-tests only the thumb, in this view's coordinates; the label is never returned.
        return thumbView.getLeft() <= x && x < thumbView.getRight()
                && thumbView.getTop() <= y && y < thumbView.getBottom() ? thumbView : null;
    }

    /**
     * [STATE_START, STATE_DRAGGING, STATE_SETTLING, STATE_END]
     */
    public int getState() {
        return mState;
    }

    public StateChangedCallback getStateChangedCallback() {
        return stateChangedCallback;
    }

    public void setStateChangedCallback(StateChangedCallback stateChangedCallback) {
        this.stateChangedCallback = stateChangedCallback;
    }

    /**
     * onInterceptTouchEvent overwrites this on every ACTION_DOWN, so a value set through
     * setCanDrag lasts only until the next press.
     */
    private boolean canDrag = false;
    /**
     * @return whether we can dragged
     */
    public boolean canDrag() {
        return canDrag;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setStateInternal(int newState) {
        // The callback runs only when the state actually changes, so repeated settle frames do not
        // report SETTLING twice.
        if (mState != newState) {
            mState = newState;
            if (stateChangedCallback != null) {
                stateChangedCallback.onStateChanged(newState);
            }
        }
    }

    private class SettleRunnable implements Runnable {
        private final View mView;
        private final int mTargetState;

        SettleRunnable(View view, int targetState) {
            mView = view;
            mTargetState = targetState;
        }

        @Override
        public void run() {
            // Each run advances the settle by one frame and reposts itself until continueSettling
            // reports it is done. The target state is then set.
            if (mViewDragHelper != null && mViewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(mView, this);
            } else {
                setStateInternal(mTargetState);
            }
        }
    }
}

/*
 * Shows a title view that opens and closes a drop-down PopupWindow anchored below it, with the
 * popup content, size, offsets and backgrounds taken from XML attributes in init. A click goes
 * first to the TitleClickListener, if any, and toggleDropWin runs unless onTitleClick returns
 * true. Showing switches the title to its selected colour, optionally dims the host Activity
 * window and reports onToggle(true). Every dismissal goes through one dismiss listener, which
 * restores the colour, reports onToggle(false) and undims the window after 300 ms.
 */
package im.xingzhe.lib.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.TintTypedArray;

/**
 * 下拉列表框
 */

public class ExpandableSpinner extends TextView {
    /**
     * 可展开内容
     */
    private View popupView;
    /**
     * 下拉列表框
     */
    private DropPopupWindow mPopup;
    /**
     * 点击事件监听
     */
    private TitleClickListener listener;
    /**
     * Text colour captured in init after the title text is set, used to restore the title when the
     * popup closes.
     */
    private int titlePrimaryColor;
    private int titleSelectedColor;
    /**
     * Popup size passed to the PopupWindow on each show; the -1 default equals
     * LayoutParams.MATCH_PARENT.
     */
    private int popupHeight, popupWidth;
    /**
     * Offsets for showAsDropDown; yOffset is lowered by the title height once after the first
     * layout when alignTop is set.
     */
    private int xOffset, yOffset;
    /**
     * 非弹出时，空白处背景，例{@link #isBackgroundDark()}}
     */
    private boolean backgroundDark;
    /**
     * When true, the popup is shifted up by the title's height so its top lines up with the
     * title's top.
     */
    private boolean alignTop;


    public ExpandableSpinner(Context context) {
        this(context, null);
    }

    public ExpandableSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TintTypedArray array = TintTypedArray.obtainStyledAttributes(context, attrs, R2.StyleableRes.ExpandableSpinner, defStyleAttr, defStyleRes);
        String titleText = array.getString(R2.StyleableRes.ExpandableSpinner_title_text);
        titleSelectedColor = array.getColor(R2.StyleableRes.ExpandableSpinner_title_selected_color, Color.parseColor("#0099CC"));
        Drawable titleBackground = array.getDrawable(R2.StyleableRes.ExpandableSpinner_title_background);
        Drawable expandBG = array.getDrawable(R2.StyleableRes.ExpandableSpinner_expand_background);
        // Sizes are read as plain integers, not dimensions, so a value given here reaches setWidth
        // and setHeight unconverted, as pixels or a layout constant.
        popupHeight = array.getInteger(R2.StyleableRes.ExpandableSpinner_expand_height, -1);
        popupWidth = array.getInteger(R2.StyleableRes.ExpandableSpinner_expand_width, -1);
        int popupLayout = array.getResourceId(R2.StyleableRes.ExpandableSpinner_expand_layout, -1);
        alignTop = array.getBoolean(R2.StyleableRes.ExpandableSpinner_expand_align_top, false);
        xOffset = array.getDimensionPixelSize(R2.StyleableRes.ExpandableSpinner_expand_x_offset, 0);
        yOffset = array.getDimensionPixelSize(R2.StyleableRes.ExpandableSpinner_expand_y_offset, 0);
        backgroundDark = array.getBoolean(R2.StyleableRes.ExpandableSpinner_expand_background_dark, false);
        // Inflates only when a layout id was given; the throwaway LinearLayout supplies layout
        // params for the root without the view being attached to it.
        if (popupLayout > 0) {
            popupView = LayoutInflater.from(context).inflate(popupLayout, new LinearLayout(context), false);
        }
        array.recycle();
        setText(titleText);
        // Read after setText so it holds the text colour from the style; setTitleSelected(false)
        // switches back to it.
        titlePrimaryColor = getCurrentTextColor();
        // A missing title_background attribute yields null, which clears the view's background.
        setBackground(titleBackground);

        // The popup is built from the same attributes and default style as this view; a missing
        // expand_background falls back to plain white.
        mPopup = new DropPopupWindow(context, attrs, defStyleAttr);
        if (expandBG == null) {
            expandBG = new ColorDrawable(Color.WHITE);
        }
        mPopup.setBackgroundDrawable(expandBG);
        if (popupView != null) {
            mPopup.setContentView(popupView);
        }
        // A focusable popup takes key input, such as the back key, while it is shown.
        mPopup.setFocusable(true);
        mPopup.setAnimationStyle(R2.StyleRes.drop_popup_anim_style);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onToggle(false);
                }
                setTitleSelected(false);
                // The window alpha is restored 300 ms after dismissal rather than at once, and
                // only when dimming is on.
                if (backgroundDark) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setBackgroundAlpha(1.0f);
                        }
                    }, 300);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // onTitleClick receives the popup itself, so a listener that returns true can
                    // show or dismiss it on its own.
                    if (!listener.onTitleClick(mPopup)) {
                        toggleDropWin();
                    }
                } else {
                    toggleDropWin();
                }
            }
        });

        post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when getHeight is known; it runs only once, so a
                // later change of height or alignTop does not update yOffset.
                yOffset = yOffset + (alignTop ? -getHeight() : 0);
            }
        });
    }

    /**
     * Searches only the popup content, returning null when no content view has been set.
     */
    public View findExpendViewById(int id) {
        if (popupView != null) {
            return popupView.findViewById(id);
        }
        return null;
    }

    public TitleClickListener getOnTitleClickListener() {
        return listener;
    }

    public View getPopupView() {
        return popupView;
    }


    /**
     * <p>非弹出时，空白处背景是否为暗色</p>
     *
     * @return true 为暗色
     */
    public boolean isBackgroundDark() {
        return backgroundDark;
    }

    public boolean isPopupShowing() {
       return mPopup.isShowing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps the popup from outliving its anchor and runs the dismiss listener,
        // so the listener still receives onToggle(false).
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    public void setAnimationStyle(int animationStyle) {
        mPopup.setAnimationStyle(animationStyle);
    }

    public void setBackgroundDark(boolean backgroundDark) {
        this.backgroundDark = backgroundDark;
    }

    public void setOnTitleClickListener(ExpandableSpinner.TitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * @see PopupWindow#setOutsideTouchable(boolean)
     */
    public void setOutsideTouchable(boolean touchable) {
        mPopup.setOutsideTouchable(touchable);
    }

    public void setPopupView(View view) {
        popupView = view;
        // mPopup is created only in init.
        if (mPopup != null) {
            mPopup.setContentView(view);
        }
    }

    public void setTitle(String title) {
        setText(title);
    }

    /**
     * 切换下拉框显示(如果与{@link TitleClickListener}一同使用，先{@link TitleClickListener#onTitleClick(PopupWindow)}
     * ，如果返回false，则执行{@link #toggleDropWin()}方法)
     */
    public void toggleDropWin() {
        if (mPopup.isShowing()) {
            // dismiss() also runs the dismiss listener set in init, which calls onToggle(false).
            mPopup.dismiss();
        } else {
            // The title is coloured before showing, and onToggle(true) is reported only after the
            // popup is shown and the window dimmed.
            setTitleSelected(true);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Width and height are applied on every show, so the popup uses the sizes read in init
            // each time.
            mPopup.setWidth(popupWidth);
            mPopup.setHeight(popupHeight);
            mPopup.showAsDropDown(this, xOffset, yOffset);
            if (backgroundDark) {
                setBackgroundAlpha(0.4f);
            }
            if (listener != null) {
                listener.onToggle(true);
            }
        }
    }

    /**
     * Dims or restores the whole Activity window through its alpha; with a context that is not an
     * Activity it does nothing, so backgroundDark then has no visible effect.
     */
    private void setBackgroundAlpha(float alpha) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 是否将title设置为点击状态
     */
    private void setTitleSelected(boolean selected) {
        if (selected) {
            setTextColor(titleSelectedColor);
        } else {
            setTextColor(titlePrimaryColor);
        }
    }

    /**
     * 标题点击事件监听器
     */
    public interface TitleClickListener {
        /**
         * 标题点击事件
         *
         * @return true 如果return true ，拦截后续处理，return false，执行{@link #toggleDropWin()}方法
         * @see #setOnTitleClickListener(TitleClickListener)
         */
        boolean onTitleClick(PopupWindow popup);

        /**
         * Called with true after toggleDropWin shows the popup, and with false from the dismiss
         * listener on every dismissal.
         */
        void onToggle(boolean expendOrClose);
    }

    /**
     * Inner class so it can reach the spinner's context.
     */
    class DropPopupWindow extends PopupWindow {
        GestureDetector gestureDetector;

        public DropPopupWindow(Context context) {
            this(context, null);
        }

        /**
         * Run by both constructors that take attributes; INPUT_METHOD_FROM_FOCUSABLE lets the
         * popup's focusability decide how it works with the soft keyboard.
         */
        private void initPopup() {
            Log.i("set ", "touch");
            // related to keyboard
            setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        }

        public DropPopupWindow(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Each attribute constructor builds a GestureDetector whose fling callback only logs
            // and returns the default result.
            gestureDetector = new GestureDetector(ExpandableSpinner.this.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    Log.i("GestureDetector", "detector");
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
            initPopup();
        }

        public DropPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
            this(context, attrs, defStyleAttr, 0);
        }

        public DropPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            gestureDetector = new GestureDetector(ExpandableSpinner.this.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    Log.i("GestureDetector", "detector");
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
            initPopup();
        }
    }
}

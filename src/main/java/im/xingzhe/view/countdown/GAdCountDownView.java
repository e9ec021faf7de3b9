/*
 * Shows an ad countdown in two forms. The big form is a centred, fixed panel with the parent
 * tinted; the small form is a panel that the surrounding drag layout may move. isBigType chooses
 * the layout in getLayout and drives canDrag, getLastX and getLastY. Clicks flip isBigType and
 * call init again, which drops the old children, inflates the matching layout and rewires the
 * buttons. The countdown carries on across these re-inits because isCountDownStart stays set. The
 * parent's tint is applied on attach, on show and on each re-init while the view is visible.
 */
package im.xingzhe.view.countdown;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.util.ui.dragfloating.DragFloatingLayout;
import im.xingzhe.util.ui.dragfloating.ForegroundView;

public class GAdCountDownView extends CountDownView implements DragFloatingLayout.DragView, View.OnClickListener {

    private View actionCheckView;
    private View actionAdView;

    public GAdCountDownView(@NonNull Context context) {
        super(context);
    }

    public GAdCountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GAdCountDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Tints only a ForegroundView parent, using the given ARGB colour, and then moves this view to
     * the top of its parent's child order.
     */
    private void setBackgroundDark() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup instanceof ForegroundView) {
            ((ForegroundView) viewGroup).setForegroundColor(Color.parseColor("#B2000000"));
        }
        bringToFront();
    }

    private void setBackgroundTrans() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup instanceof ForegroundView) {
            ((ForegroundView) viewGroup).clearForegroundColor();
        }
    }

    @Override
    public boolean canDrag() {
        // Only the small panel can be dragged.
        return !isBigType;
    }

    /**
     * -1 means no position has been stored yet; getLastX and getLastY then place the small panel
     * at the parent's right and bottom edges.
     */
    private int lastX = -1;
    private int lastY = -1;
    /**
     * This initializer runs after the superclass constructor has already called init, which is why
     * init sets the value itself the first time.
     */
    private boolean isBigType = true;

    @Override
    public int getLastX() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (isBigType) {
            // The big panel is centred horizontally at half of the parent width minus this view's
            // width, e.g. (1080 − 800) / 2 = 140.
            int top = (((ViewGroup) getParent()).getWidth() - getMeasuredWidth()) / 2;
            return top;
        }
        if (lastX == -1) {
            // On first use the small panel sits flush with the parent's right edge; storeLastX
            // replaces this once the drag layout reports a position.
            lastX = viewGroup.getMeasuredWidth() - getMeasuredWidth();
        }
        return lastX;
    }

    @Override
    public int getLastY() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (isBigType) {
            // Centres vertically, in the same way getLastX centres horizontally.
            int left = (((ViewGroup) getParent()).getHeight() - getMeasuredHeight()) / 2;
            return left;
        }

        if (lastY == -1) {
            // Defaults to the bottom edge until storeLastY is called.
            lastY = viewGroup.getMeasuredHeight() - getMeasuredHeight();

        }
        return lastY;
    }

    @Override
    int getLayout() {
        if (isBigType) {
            return R.layout.layout_big_g_ad_alert_window;
        } else {
            return R.layout.layout_small_g_ad_alert_window;
        }
    }

    @Override
    protected void init() {
        // Clears the previous layout's children, because super.init inflates another layout into
        // this view.
        removeAllViews();
        // init first runs from the superclass constructor, before isBigType's initializer, so the
        // big panel is chosen here while the countdown has not begun. Later re-inits keep whatever
        // onClick set.
        if (!isCountDownStart) {
            isBigType = true;
        }
        super.init();
        // Starts the timer only on the first init. On later calls isCountDownStart is already set,
        // so the earlier timer keeps ticking and its callbacks write into the newly inflated text
        // view.
        startCount();
        actionCheckView = rootView.findViewById(R.id.ad_action_check);
        if (actionCheckView != null) {
            actionCheckView.setOnClickListener(this);
        }
        actionAdView = rootView.findViewById(R.id.ad_action_go);
        if (actionAdView != null) {
            actionAdView.setOnClickListener(this);
        }

        // Only a visible view changes the parent's tint; a hidden panel leaves it as it is.
        if (getVisibility() == View.VISIBLE) {
            if (!isBigType) {
                setBackgroundTrans();
            } else {
                setBackgroundDark();
            }
        }
    }

    @Override
    public void storeLastX(int x) {
        this.lastX = x;
    }

    @Override
    public void storeLastY(int y) {
        this.lastY = y;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            if (!isBigType) {
                setBackgroundTrans();
            } else {
                setBackgroundDark();
            }
        }
    }


    @Override
    public void onClick(View view) {
        // On the big panel, the check button closes it once the countdown has finished and shrinks
        // it before that. On the small panel, it enlarges it again.
        if (view.getId() == R.id.ad_action_check) {
            if (isBigType) {
                if (isCountDownFinish) {
                    setVisibility(GONE);
                    setBackgroundTrans();
                    return;
                }
                isBigType = false;
                init();
                return;
            } else {
                isBigType = true;
                init();
                return;
            }
        }

        if (view.getId() == R.id.ad_action_go) {
            // Shrinks the panel and then opens the configured address in a browser through
            // IntentUtils.
            isBigType = false;
            init();
            IntentUtils.gotoWebBrowser(getContext(), Constants.URL_FLOAT_G_AD, null, true);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        if (getVisibility() == VISIBLE) {
            if (!isBigType) {
                setBackgroundTrans();
            } else {
                setBackgroundDark();
            }
        }
    }
}

/*
 * A bottom panel for map navigation that slides up from below the map on show() and slides back
 * down, then turns GONE, on hide(). Both animations move translationY by contentViewHeight. That
 * height is measured lazily on the first show() and cleared whenever the bottom inset changes, so
 * the next show() measures it again. Taps on the quick-navigation button go to the OnNavListener
 * if one is set. The close button first starts the hide animation and then calls onCancelNav.
 */
package im.xingzhe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.util.AppLog;

public class MapNavInfoLayout extends LinearLayout {

    /**
     * Slide distance in pixels for show() and hide(). 0 means "not measured yet": show() fills it
     * and setNavigationBarInset clears it.
     */
    private int contentViewHeight = 0;
    /**
     * Bottom padding the inflated panel had in its layout. It is captured once so each inset is
     * added to this base instead of piling onto earlier insets.
     */
    private int contentBasePaddingBottom = 0;
    private ViewGroup infoLayout;

    private TextView addressView;
    private TextView distanceView;
    private ProgressBar progressBar;
    private View closeBtn;

    private OnNavListener navListener;

    public void setNavListener(OnNavListener navListener) {
        this.navListener = navListener;
    }

    public MapNavInfoLayout(Context context) {
        this(context, null);
    }

    public MapNavInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapNavInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * UNSPECIFIED specs on both axes give the content's natural height without a parent
     * constraint, so the value is usable before layout or while the view is GONE.
     */
    private int getViewHeight() {
        //重新测量
        int desireWidthMeasure = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int desireHeightMeasure = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.measure(desireWidthMeasure, desireHeightMeasure);

        int measuredHeight = this.getMeasuredHeight();

        AppLog.d("getViewHeight, measuredHeight = " + measuredHeight);
        return measuredHeight;
    }

    private void init(Context context) {
        // Inflated with attachToRoot false and then added explicitly, so the layout root's own
        // params are applied.
        infoLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_navi_info_layout, this, false);
        addView(infoLayout);
        // Must be read before any setNavigationBarInset call changes the padding, or the base
        // would already include an inset.
        contentBasePaddingBottom = infoLayout.getPaddingBottom();

        addressView = (TextView) infoLayout.findViewById(R.id.addressView);
        distanceView = (TextView)infoLayout.findViewById(R.id.distanceView);
        progressBar = (ProgressBar) infoLayout.findViewById(R.id.navi_info_progress);
        closeBtn = infoLayout.findViewById(R.id.map_cancel_nav);

        infoLayout.findViewById(R.id.quick_navi_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navListener != null) {
                    navListener.onQuickNavClick();
                }
            }
        });

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide-down starts before the listener is told, so the panel leaves even if
                // the listener shows other UI.
                hide();
                if (navListener != null) {
                    navListener.onCancelNav();
                }
            }
        });
    }

    public void hide() {
        // Slides from 0 down by contentViewHeight over 200 ms. If show() has not measured yet, or
        // an inset change reset the height, the distance is 0: the panel does not move and only
        // turns GONE at the end.
        ObjectAnimator obj = ObjectAnimator.ofFloat(this, "translationY", 0, contentViewHeight);
        obj.setDuration(200);
        obj.setInterpolator(new DecelerateInterpolator());
        obj.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only when the animation ends, so the slide stays visible while it
                // runs.
                setVisibility(GONE);
            }
        });
        obj.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    public void updateDistance(double distance) {

    }

    /**
     * 设置底部图标栏事件回调
     */
    public interface OnNavListener {
        void onQuickNavClick();
        void onCancelNav();
    }

    /**
     * 设置导航模式控件的底部安全区域（底部内部padding）
     */
    public void setNavigationBarInset(int navigationBar) {
        // Negative insets are clamped to 0. Example: base 12 and inset 48 give 60; base 12 and
        // inset -5 give 12.
        int bottomPadding = contentBasePaddingBottom + Math.max(0, navigationBar);
        // An unchanged padding returns early, which avoids a relayout and keeps the cached height.
        if (infoLayout.getPaddingBottom() == bottomPadding) {
            return;
        }

        infoLayout.setPadding(
                infoLayout.getPaddingLeft(),
                infoLayout.getPaddingTop(),
                infoLayout.getPaddingRight(),
                bottomPadding
        );

        // A new bottom padding changes the panel height, so the cached slide distance is dropped
        // and re-measured on the next show().
        contentViewHeight = 0;
        requestLayout();
    }

    public void show(IGeoPoint latLng) {
        if (contentViewHeight == 0) {
            contentViewHeight = getViewHeight();
        }

        // isShown() is false when this view or any ancestor is not visible. Calling show() on a
        // panel already on screen only re-measures if needed and does not animate.
        if (!isShown()) {
            ObjectAnimator obj = ObjectAnimator.ofFloat(this, "translationY", contentViewHeight, 0);
            obj.setDuration(200);
            obj.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // VISIBLE is set as the animation starts, and the first frame puts the panel
                    // at contentViewHeight, so it appears below its place and slides up to 0.
                    setVisibility(VISIBLE);
                }
            });
            obj.setInterpolator(new DecelerateInterpolator());
            obj.start();
        }
    }
}

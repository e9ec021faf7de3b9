/*
 * Guide overlay that places its content container just below the on-screen area of its guide
 * target, or falls back to the parent layout when no target is set. onFinishInflate caches the
 * container, so the target path needs inflation to have finished first.
 */
package im.xingzhe.guide.workout;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.guide.GuideWidgetFrameLayout;
import im.xingzhe.guide.GuideTarget;

/**
 * 引导显示功率数据 View
 */

public class GuidePowerTabLayout extends GuideWidgetFrameLayout {

    private LinearLayout contentContainer;
    /**
     * Reused on every layout pass so onLayout allocates nothing. Also filled by the target's
     * getGlobalVisibleRect.
     */
    private final Rect tempGlobalVisibleRect = new Rect();
    private final Point tempGlobalOffsets = new Point();


    public GuidePowerTabLayout(@NonNull Context context) {
        super(context);
    }

    public GuidePowerTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidePowerTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentContainer = (LinearLayout) findViewById(R.id.guide_power_view_container);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        GuideTarget target = getTarget();
        if (target != null) {
            target.getGlobalVisibleRect(tempGlobalVisibleRect, tempGlobalOffsets);
            // Places the container 20 px below the target's bottom edge. For example, a visible
            // top of 300 and a target height of 120 give a top of 440.
            int top = tempGlobalVisibleRect.top + target.getHeight() + 20;
            // Only the container is positioned on this path; super.onLayout is skipped, so no
            // other child is laid out here.
            contentContainer.layout(0, top, contentContainer.getMeasuredWidth(), top + contentContainer.getMeasuredHeight());
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }
}

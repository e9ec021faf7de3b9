/*
 * Places a description bubble centred horizontally just above the guide target's on-screen
 * rectangle. The text container is looked up once after inflation, and each layout pass reads the
 * target's global visible rect and puts the container's bottom edge on the rect's top edge. When
 * no target is set, layout does nothing.
 */
package im.xingzhe.guide.sport;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;
import im.xingzhe.guide.GuideTarget;
import im.xingzhe.guide.GuideWidgetFrameLayout;

public class GuideSportCloseButtonLayout extends GuideWidgetFrameLayout {

    /**
     * Reused on every layout pass so that onLayout allocates no new Rect.
     */
    private final Rect tempRect = new Rect();

    private View anchorView;
    private View textContainerView;

    public GuideSportCloseButtonLayout(@NonNull Context context) {
        super(context);
    }

    public GuideSportCloseButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideSportCloseButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GuideSportCloseButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                       int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once here because onLayout measures and positions this view on every pass.
        textContainerView = findViewById(R.id.guide_sport_hide_btn_desc_container);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final GuideTarget target = getTarget();
        // With no target there is no rectangle to anchor to, so no child is positioned in this
        // pass.
        if (target == null) {
            return;
        }
        target.getGlobalVisibleRect(tempRect, null);

        // Centres the container over the rect, for example rect left 100 and width 200 with a
        // container 120 wide gives 100 + (200 - 120) / 2 = 140.
        final int textContainerLeft = tempRect.left + (tempRect.width() - textContainerView.getMeasuredWidth()) / 2;
        // The container sits directly above the rect, for example rect top 500 and container
        // height 80 give a top of 420. The global coordinates are used directly as layout
        // coordinates.
        final int textContainerTop = tempRect.top - textContainerView.getMeasuredHeight();
        textContainerView.layout(textContainerLeft, textContainerTop,
                textContainerLeft + textContainerView.getMeasuredWidth(),
                textContainerTop + textContainerView.getMeasuredHeight());
    }

}

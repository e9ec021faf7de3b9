/*
 * Lays out dashboard data item views in rows and animates them as the sheet driven by
 * DashboardBehavior slides. A row closes once item weights add up to six. onLayoutChildren first
 * measures rows to split the leftover height among auto-height rows, then places the views and
 * records each row's top, height and weak view references in lineInfos. Behavior callbacks feed
 * animateDashboard, which moves items 0 to 2 between their laid-out rects and a strip of three
 * equal cells, and setLinesDistance, which shifts the middle rows. While a slide is in progress,
 * isSliding suppresses relayout so the animated positions stay in place.
 */
package im.xingzhe.mvp.view.sport.dashboards;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.App;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.ui.DashboardBehavior;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.sport.AbsSportItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 运动计算机数据项目布局器
 */

class DashboardLayoutManager extends RecyclerView.LayoutManager implements DashboardBehavior.DashboardScrollCallback {

    /**
     * 每行自适应高度
     */
    private int autoLineHeight = 0;
    /**
     * Rebuilt on each full layout, one entry per completed row, in top-to-bottom order;
     * getViewByIndex and setLinesDistance index into it.
     */
    private LinkedList<LineInfo> lineInfos;
    private RecyclerView mRecyclerView;
    private DashboardBehavior dashboardBehavior;
    /**
     * When false, slides do not animate, and onStateChanged jumps straight to the end pose once
     * the sheet settles.
     */
    private boolean animEnable = true;
    /**
     * Set during animated slides, and set by onSlide when animation is off; cleared once the sheet
     * reaches state 3, 4 or 5.
     */
    private boolean isSliding;
    /**
     * Moves the three-cell strip's vertical centre up by 12dp from the middle of the peek area.
     */
    private int topMargin;
    /**
     * 最小高度的padding。
     */
    private int minHeightPadding = -1;
    /**
     * 总的行数
     */
    private int linesSum;

    /**
     * A null behavior is rejected because layout and animation read its state, peek height and
     * hide height.
     */
    DashboardLayoutManager(RecyclerView recyclerView, DashboardBehavior dashboardBehavior) {
        if (dashboardBehavior == null) {
            throw new IllegalArgumentException("DashboardBehavior cannot be null");
        }

        this.mRecyclerView = recyclerView;
        this.dashboardBehavior = dashboardBehavior;
        // Registers for onSlide and onStateChanged; destroy unregisters, so callers must call
        // destroy to drop this callback.
        this.dashboardBehavior.addScrollCallback(this);

        topMargin = DensityUtils.dp2px(App.getContext(), 12.0F);
    }

    /**
     * Clears references and row data; the manager should not lay out again after this, since
     * initState dereferences the behavior.
     */
    public void destroy() {
        this.mRecyclerView = null;
        if (this.dashboardBehavior != null) {
            this.dashboardBehavior.removeScrollCallback(this);
            this.dashboardBehavior = null;
        }
        if (this.lineInfos != null) {
            lineInfos.clear();
        }
    }

    /**
     * 数据项目是否支持动画效果
     *
     * @param enable 是否打开动画效果
     */
    void enableAnimation(boolean enable) {
        this.animEnable = enable;
    }

    /**
     * Both sizes are placeholders; layoutLines and animateItem write real width and height into
     * the params.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Two passes over all items: the first only measures to find fixed row heights and count
     * auto-height rows, and the second attaches and positions views using autoLineHeight.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Relayout while sliding would reset the positions animateItem and setLinesDistance have
        // applied.
        if (isSliding) {
            return;
        }

        if (state.isPreLayout()) {
            return;
        }

        // Scrapping all attached views lets the second pass re-add each view in order through
        // addView.
        detachAndScrapAttachedViews(recycler);
        final int itemCount = state.getItemCount();
        ArrayList<AbsSportItemView> itemViews = new ArrayList<>(itemCount);

        int lineWeight = 0;
        int lines = 0;
        int autoHeightLine = 0;
        // 非自适应行的高度之和，剩余高度由自适应行均分
        int fixedHeight = 0;

        boolean hasAutoHeightInLine = false;
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            if (!(view instanceof AbsSportItemView)) {
                throw new IllegalArgumentException("Dashboard data item view type["
                        + view.getClass()
                        + "] is illegal, must be instance of AbsSportItem");
            }

            AbsSportItemView itemView = (AbsSportItemView) view;
            if (itemView.isAutoHeight()) {
                hasAutoHeightInLine = true;
            } else {
                // Fixed-height items go back to their own height before measuring, undoing any
                // height left by an earlier animation.
                itemView.restoreOriginalHeight();
            }

            // Weights are summed until they reach six. For example, weights 2, 2, 2 or 3, 3 form
            // one row, and a single item of weight 6 fills a row alone.
            lineWeight += itemView.getLayoutWeight();
            if (lineWeight <= 6) {
                itemViews.add(itemView);
            }

            if (lineWeight >= 6) {
                // The row counts as fixed with its tallest item's height, unless any item in it is
                // auto height.
                int lineHeight = measureLinesHeight(itemViews);
                itemViews.clear();

                if (hasAutoHeightInLine) {
                    autoHeightLine++;
                    hasAutoHeightInLine = false;
                } else {
                    fixedHeight += lineHeight;
                }

                lineWeight = 0;
                lines++;
            }
        }

        // 计算自适应布局的高度
        if (autoHeightLine > 0) {
            // Leftover height is shared equally. For example, a height of 1000 with no padding,
            // 300 of fixed rows and two auto rows gives 350 per auto row.
            final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom() - fixedHeight;
            autoLineHeight = Math.round(availableHeight * 1.0f / autoHeightLine);
        } else {
            autoLineHeight = 0;
        }
        // Records the row count for setLinesDistance, which needs at least two rows.
        linesSum = lines;

        // 真正布局算法
        int top = getPaddingTop();
        itemViews.clear();
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        lineWeight = 0;
        lineInfos = new LinkedList<>();
        for (int i = 0; i < itemCount; i++) {
            AbsSportItemView itemView = (AbsSportItemView) recycler.getViewForPosition(i);
            lineWeight += itemView.getLayoutWeight();

            if (lineWeight <= 6) {
                itemViews.add(itemView);
            }

            if (lineWeight >= 6) {
                // layoutLines attaches and positions the row's views and returns the height that
                // pushes the next row's top down.
                int lineHeight = layoutLines(availableWidth, top, itemViews);
                lineInfos.add(new LineInfo(lineHeight, top, itemViews));
                top += lineHeight;
                // Clearing is safe here because LineInfo copied the views into its own list of
                // weak references.
                itemViews.clear();
                lineWeight = 0;
            }
        }

        // 根据仪表盘当前状态初始化布局
        initState(dashboardBehavior.getState());
    }

    /**
     * 滑动仪表计算机数据展示动画
     *
     * @param slideOffset 计算机拖动的幅度
     * @param slide       是否是滑动过程
     */
    private void animateDashboard(float slideOffset, boolean slide) {
        // The three items animate for offsets from 0 to 1.2 and at exactly 2; offsets above 1 are
        // treated as 1 for the items.
        if ((slideOffset >= 0 && slideOffset <= 1.2f)
                || slideOffset == 1.0f
                || slideOffset == 2.0f) {
            float offset = slideOffset > 1 ? 1 : slideOffset;

            if (lineInfos == null || lineInfos.isEmpty()) {
                return;
            }
            ensureHeightPadding();
            // The strip height is the behavior's peek height minus a 20dp padding.
            int height = dashboardBehavior.getPeekHeight() - minHeightPadding;
            int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // Staggered factors, each clamped to 0..1: item 2 starts moving at offset 1/3, item 1
            // at 0.5 and item 0 at 2/3, and all reach 1 at offset 1. At offset 0.8 the factors are
            // 0.4, 0.9 and 1.
            float factor = 3 * offset - 2;
            AbsSportItemView itemView = getViewByIndex(0);
            if (factor < 0) {
                factor = 0;
            } else if (factor > 1) {
                factor = 1;
            }
            animateItem(itemView, factor, availableWidth, height, 0, true);

            factor = 3 * offset - 1.5f;
            itemView = getViewByIndex(1);
            if (factor < 0) {
                factor = 0;
            } else if (factor > 1) {
                factor = 1;
            }
            animateItem(itemView, factor, availableWidth, height, 1, true);

            factor = 3 * offset - 1f;
            itemView = getViewByIndex(2);
            if (factor < 0) {
                factor = 0;
            } else if (factor > 1) {
                factor = 1;
            }
            animateItem(itemView, factor, availableWidth, height, 2, true);

            // Only an onSlide call passes true; the settled calls from onStateChanged pass false,
            // so layout may run again.
            isSliding = slide;
        } else {
            isSliding = false;
        }

        // From offset 1 upward the middle rows are spread further by setLinesDistance; at offset 2
        // they return to their recorded tops.
        if (slideOffset >= 1 && lineInfos != null && !lineInfos.isEmpty()) {
            setLinesDistance(slideOffset);
        }
    }

    /**
     * 动态渐变数据项状态
     *
     * @param itemView     数据项视图
     * @param factor       渐变因子
     * @param totalWidth   总宽度（所有容器大小）
     * @param outHeight    仪表盘区域高度
     * @param index        数据项所在容器位置
     * @param requestLayout 是否需要请求重新layout
     */
    private void animateItem(AbsSportItemView itemView, float factor,
                             float totalWidth, float outHeight, int index, boolean requestLayout) {
        // getViewByIndex returns null when a row has fewer views or its weak reference was
        // cleared, so that item is skipped.
        if (itemView == null) {
            return;
        }
        Rect originRect = itemView.getOriginalRect();
        float originalWidth = originRect.width();
        float originalHeight = originRect.height();

        // At factor 0 the item fills the index-th third of the width at strip height; at factor 1
        // it fills its original rect.
        float width = totalWidth / 3;
        float height = outHeight;

        float targetLeft = width * index + getPaddingLeft();
        float targetCenterX = width / 2 + targetLeft;
        float originCenterX = (originRect.left + originRect.right) / 2;
        // Linear blend of centres. For example, with width 900, no padding and index 1, the target
        // centre is 450; an original centre of 225 at factor 0.5 gives 337.5.
        float centerX = (originCenterX - targetCenterX) * factor + targetCenterX;

        float targetCenterY = getPaddingTop() + outHeight / 2 - topMargin;
        float originCenterY = (originRect.top + originRect.bottom) / 2;
        float centerY = (originCenterY - targetCenterY) * factor + targetCenterY;

        // Size is blended the same way, so an original width of 450 against a 300 cell gives 375
        // at factor 0.5.
        width = (originalWidth - width) * factor + width;
        height = (originalHeight - height) * factor + height;
        int realWidth = Math.round(width);
        int realHeight = Math.round(height);
        itemView.getLayoutParams().width = realWidth;
        itemView.getLayoutParams().height = realHeight;
        // setLayoutParams triggers a layout request, so it is skipped when requestLayout is false
        // or ViewerUtils.isInLayout reports true; the params object was already changed in place.
        if (requestLayout && !ViewerUtils.isInLayout(itemView)) {
            itemView.setLayoutParams(itemView.getLayoutParams());
        }
        // The factor is passed on so the item view can adjust its own drawing along with its size.
        itemView.setAnimateFactor(factor);

        // realWidth / 2 is integer division, so an odd size puts the extra pixel below the centre.
        int left = Math.round(centerX - realWidth / 2);
        int right = Math.round(centerX + realWidth / 2);
        int top = Math.round(centerY - realHeight / 2);
        int bottom = Math.round(centerY + realHeight / 2);

        // 应用计算后的位置和尺寸
        measureChildWithMargins(itemView, left, top);
        layoutDecoratedWithMargins(itemView, left, top, right, bottom);
    }

    /**
     * 确保最小高度padding有值
     */
    private void ensureHeightPadding() {
        if (minHeightPadding < 0) {
            minHeightPadding = DensityUtils.dp2px(20.0F);
        }
    }

    /**
     * 根据数据的布局位置返回对应的数据视图
     *
     * @param index 数据项布局位置
     * @return 数据项视图
     */
    private AbsSportItemView getViewByIndex(int index) {
        // Walks the rows, adding view counts until the row holding the index is reached. With rows
        // of 2 and 3 views, index 2 maps to the first view of the second row.
        if (lineInfos == null || lineInfos.isEmpty()) {
            return null;
        }

        int sum = 0;
        for (int i = 0; i < lineInfos.size(); i++) {
            LineInfo info = lineInfos.get(i);
            if (sum + LineInfo.countViewsOf(info) > index) {
                ArrayList<WeakReference<AbsSportItemView>> views = LineInfo.getViews(info);
                WeakReference<AbsSportItemView> ref = views.get(index - sum);
                return ref.get();
            }

            sum += LineInfo.countViewsOf(info);
        }

        return null;
    }

    /**
     * 初始化显示状态
     *
     * @param state 仪表盘当前状态
     */
    private void initState(int state) {
        if (lineInfos == null || lineInfos.isEmpty()) {
            return;
        }

        // State 5 spreads the middle rows at factor 1. It is applied now and again in a posted
        // runnable, which runs after the current layout pass finishes.
        if (state == 5) {
            setLinesDistance(1);

            // 布局完成后再次设置行距
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    setLinesDistance(1);
                }
            });
        } else if (state == 4 || dashboardBehavior.getState() == 6) {
            if (lineInfos == null || lineInfos.isEmpty()) {
                return;
            }
            ensureHeightPadding();
            int height = dashboardBehavior.getPeekHeight() - minHeightPadding;
            int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();

            AbsSportItemView itemView = getViewByIndex(0);
            animateItem(itemView, 0, availableWidth, height, 0, false);

            itemView = getViewByIndex(1);
            animateItem(itemView, 0, availableWidth, height, 1, false);

            itemView = getViewByIndex(2);
            animateItem(itemView, 0, availableWidth, height, 2, false);
        }
    }

    /**
     * 布局一行数据项
     *
     * @param parentWidth   有效的父类宽度
     * @param parentTop     位于父视图的顶部
     * @param items         数据项视图
     * @return 数据项行高度
     */
    private int layoutLines(int parentWidth, int parentTop, List<AbsSportItemView> items) {
        // x collects fractional widths so each edge is rounded on its own and neighbours share
        // edges. For example, a width of 1000 with weights 2, 2, 2 gives edges 0, 333, 667 and
        // 1000.
        float x = getPaddingLeft();
        int lineHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            AbsSportItemView view = items.get(i);
            addView(view);

            float width = parentWidth * 1.0f * view.getLayoutWeight() / 6;
            int left;
            int top = parentTop;
            int right;
            int bottom;

            // 指定高度或自适应高度
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (view.isAutoHeight()) {
                left = Math.round(x);
                right = Math.round(x + width);
                // Auto-height items take the height shared out in the first pass instead of their
                // measured height.
                lineHeight = autoLineHeight;

                bottom = top + autoLineHeight;
                lp.height = autoLineHeight;
                lp.width = right - left;
                if (!ViewerUtils.isInLayout(view)) {
                    view.setLayoutParams(lp);
                }
                measureChildWithMargins(view, left, top);

            } else {
                left = Math.round(x);
                right = Math.round(x + width);
                lp.width = right - left;
                if (!ViewerUtils.isInLayout(view)) {
                    view.setLayoutParams(lp);
                }

                // 测量可能抛出异常
                try {
                    // A measure failure is only logged, so the row still gets laid out with
                    // whatever height the view last measured.
                    measureChildWithMargins(view, left, top);
                } catch (Exception e) {
                    Log.e("DM-180", e.getMessage());
                }

                // lineHeight is overwritten for each item, so the row height returned is that of
                // the row's last item.
                lineHeight = view.getMeasuredHeight();
                bottom = top + lineHeight;
            }

            // 根据数据行布局原则统一
            layoutDecoratedWithMargins(view, left, top, right, bottom);
            // The laid-out rect is stored on the view as the factor-1 end point for animateItem.
            view.setupOriginalRect(left, top, right, bottom);

            x += width;
            if (x > parentWidth) {
                x = parentWidth;
            }
        }

        return lineHeight;
    }

    /**
     * Returns the tallest measured height in the row, or 0 for an empty list.
     */
    private int measureLinesHeight(List<AbsSportItemView> items) {
        int heightSum = 0;
        for (int i = 0; i < items.size(); i++) {
            AbsSportItemView view = items.get(i);
            measureChild(view, 0, 0);
            int height = view.getMeasuredHeight();
            if (heightSum < height) {
                heightSum = height;
            }
        }
        return heightSum;
    }

    /**
     * 设置数据项每行之间的距离
     *
     * @param factor 调整因子
     */
    private void setLinesDistance(@FloatRange(from = 1.0f) float factor) {
        // With fewer than two rows the gap divisor would be zero, and there are no middle rows to
        // move.
        if (dashboardBehavior == null || linesSum < 2) {
            return;
        }

        int hideHeight = dashboardBehavior.getMiddleHideHeight();
        // The span runs from the behavior's middle hide height minus the last row's height. For
        // example, 600 minus 150 over four rows gives a gap of 150.
        int spanHeight = hideHeight - LineInfo.getLineHeight(lineInfos.get(lineInfos.size() - 1));
        int lineGap = spanHeight / (linesSum - 1);

        // Only rows 1 to linesSum-2 move; the first and last rows keep their positions.
        for (int i = 1; i < linesSum - 1; i++) { // 忽略第一行
            // At factor 1, row i ends at its recorded top minus gap times i, so with gap 150 row 2
            // rises 300; at factor 2 the offset is zero.
            float offset = lineGap * i * (2 - factor);
            LineInfo lineInfo = lineInfos.get(i);
            int top = LineInfo.getTop(lineInfo);
            ArrayList views = LineInfo.getViews(lineInfo);
            for (Object ref : views) {
                AbsSportItemView itemView = ((WeakReference<AbsSportItemView>) ref).get();
                if (itemView == null) {
                    continue;
                }

                // The delta is taken from the view's current top, so each row lands on an absolute
                // position and repeated calls don't add up.
                int offsetY = Math.round(top - itemView.getTop() - offset);
                ViewCompat.offsetTopAndBottom(itemView, offsetY);
                // The original rect is updated to the shifted position, so a later animateItem
                // blends toward where the row now is.
                itemView.setupOriginalRect(itemView.getLeft(), itemView.getTop(),
                        itemView.getRight(), itemView.getBottom());
            }
        }
    }

    /**
     * With animation off, states 4, 5 and 3 jump straight to offsets 0, 1 and 2.
     */
    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (!animEnable) {
            if (newState == 4) {
                animateDashboard(0.0f, false);
            } else if (newState == 5) {
                animateDashboard(1.0f, false);
            } else if (newState == 3) {
                animateDashboard(2.0f, false);
            }
        }
        // Once one of these states is reached, sliding ends and onLayoutChildren may lay out
        // again.
        if (newState == 4
                || newState == 5
                || newState == 3) {
            isSliding = false;
        }
    }

    /**
     * With animation off, relayout is still held off until the sheet settles.
     */
    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        if (animEnable) {
            animateDashboard(slideOffset, true);
        } else {
            isSliding = true;
        }
    }

    /**
     * Snapshot of one laid-out row: its top, its height and its views in left-to-right order.
     */
    private static class LineInfo {
        private int lineHeight;
        /**
         * Weak references do not keep detached or recycled item views alive; readers must skip
         * null entries.
         */
        private ArrayList<WeakReference<AbsSportItemView>> views;
        private int top;

        private LineInfo(int lineHeight, int top, List<AbsSportItemView> lineViews) {
            this.lineHeight = lineHeight;
            this.top = top;
            this.views = new ArrayList<>(lineViews.size());
            for (AbsSportItemView view : lineViews) {
                views.add(new WeakReference<>(view));
            }
        }

        static int getLineHeight(LineInfo lineInfo) {
            return lineInfo.lineHeight;
        }

        static ArrayList getViews(LineInfo lineInfo) {
            return lineInfo.views;
        }

        static int getTop(LineInfo lineInfo) {
            return lineInfo.top;
        }

        static int countViewsOf(LineInfo lineInfo) {
            return lineInfo.countViews();
        }

        private int countViews() {
            return views == null ? 0 : views.size();
        }
    }

}

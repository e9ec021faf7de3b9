/*
 * Sizes the gaps below and above each item of a sectioned club list and paints those gaps over the
 * list. The RecyclerView's adapter must implement PinnedHeaderRecyclerView.SectionAdapter, because
 * both overrides cast to it. getItemOffsets decides the spacing from the item's section, whether
 * it is a header, and whether the next position belongs to another section. onDrawOver calls
 * getItemOffsets again for each visible child and fills the reserved bottom gap with a divider and
 * the top gap with a block of background color.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import im.xingzhe.R;
import im.xingzhe.lib.widget.PinnedHeaderRecyclerView;
import im.xingzhe.util.DensityUtil;

/**
 * 俱乐部列表条目偏移量和分割线
 */
public class ClubListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Selects the recommended style for ordinary items: a white fill under the item's bottom edge,
     * then a divider indented 64dp.
     */
    private boolean mIsRecommended;
    /**
     * Created on the first onDrawOver and reused after that; its color is set again before every
     * draw.
     */
    private Paint mPaint;
    // 间距1dp
    private final float LINEAR_DIVIER_HEIGHT = 1;
    // 分组头部上方间距10dp
    private final float TOP_DIVIER_HEIGHT = 10;

    public ClubListItemDecoration(boolean isRecommended) {
        super();
        mIsRecommended = isRecommended;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The adapter must implement PinnedHeaderRecyclerView.SectionAdapter, or this cast throws
        // ClassCastException.
        PinnedHeaderRecyclerView.SectionAdapter adapter = (PinnedHeaderRecyclerView.SectionAdapter) parent.getAdapter();
        Context ctx = parent.getContext();
        int linearColor = ContextCompat.getColor(parent.getContext(), R.color.club_divider);
        int decorColor = ContextCompat.getColor(ctx, R.color.club_search_view_bg);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
        }
        Rect offsets = new Rect();

        for (int i=0; i<parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            boolean isHeader = adapter.isSectionHeaderPosition(position);
            // The Rect is reused for every child, so it is cleared before the offsets are computed
            // again.
            offsets.set(0, 0, 0, 0);
            this.getItemOffsets(offsets, child, parent, state);
            if (offsets.bottom > 0) {
                if (isHeader) {
                    // section header
                    mPaint.setColor(linearColor);
                    c.drawLine(child.getLeft(), child.getBottom(),
                            child.getRight(), child.getBottom() + offsets.bottom, mPaint);
                } else if (mIsRecommended) {
                    // 推荐俱乐部列表：间距区域先填充白色
                    mPaint.setColor(Color.WHITE);
                    // The white fill runs from offsets.bottom above the child's bottom edge to the
                    // same distance below it, so it covers part of the item as well as the gap.
                    c.drawRect(child.getLeft(), child.getBottom() - offsets.bottom,
                            child.getRight(), child.getBottom() + offsets.bottom, mPaint);
                    // 俱乐部item下面间距1dp
                    mPaint.setColor(linearColor);
                    // 推荐俱乐部列表分割线左侧缩进64dp
                    c.drawLine(child.getLeft() + DensityUtil.dp2px(ctx, 64), child.getBottom(),
                            child.getRight(), child.getBottom() + offsets.bottom, mPaint);
                } else {
                    // 俱乐部item下面间距1dp
                    mPaint.setColor(linearColor);
                    c.drawLine(child.getLeft(), child.getBottom(),
                            child.getRight(), child.getBottom() + offsets.bottom, mPaint);
                }
            }
            // Only section headers after the first get a top offset, so only they get this block,
            // filled from the gap's top to the child's top.
            if (offsets.top > 0) {
                final int top = child.getTop() - offsets.top;
                mPaint.setColor(decorColor);
                c.drawRect(child.getLeft(), top, child.getRight(), top + offsets.top, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        PinnedHeaderRecyclerView.SectionAdapter adapter = (PinnedHeaderRecyclerView.SectionAdapter) parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int section = adapter.getSectionForPosition(position);
        boolean isHeader = adapter.isSectionHeaderPosition(position);
        // The item is the last of its section when the next position maps to a different section.
        boolean isBottom = section != adapter.getSectionForPosition(position + 1);
        int linearHeight = DensityUtil.dp2px(parent.getContext(), LINEAR_DIVIER_HEIGHT);
        int topDecorHeight = DensityUtil.dp2px(parent.getContext(), TOP_DIVIER_HEIGHT);
        // A header is never given this zero treatment, so a header keeps its divider even when it
        // is the last row of its section.
        if (isBottom && !isHeader) {
            // The last item of a section gets no divider.
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (isHeader) {
            // Sections after section 1 get an extra 10dp gap above their header, for example a
            // header in section 2. A header in section 1 gets only the 1dp bottom gap.
            if (section > 1) {
                outRect.set(0, topDecorHeight, 0, linearHeight);
            } else {
                outRect.set(0, 0, 0, linearHeight);
            }
        } else {
            outRect.set(0, 0, 0, linearHeight);
        }
    }
}

/*
 * Draws a copy of the current section's header over the top of the list and swaps it as sections
 * scroll past. On each scroll the listener finds the section of the first visible item and asks
 * the adapter for that section's header view. It then works out a vertical offset that pushes the
 * pinned copy up as the next section's header row reaches it, and hides any real header row that
 * sits at or above the top. dispatchDraw paints the pinned view after the children, using that
 * offset, the header view and the view type they share with the data observer. The layout manager
 * must be a LinearLayoutManager and the adapter must also implement SectionAdapter.
 */
package im.xingzhe.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PinnedHeaderRecyclerView extends RecyclerView {

    /**
     * Section contract the adapter must meet; setAdapter casts the given Adapter to this type, so
     * one object has to be both.
     */
    public interface SectionAdapter {
        int getSectionCount();

        int getItemCount();

        int getSectionForPosition(int position);

        int getSectionHeaderViewType(int section);

        View getSectionHeaderView(ViewGroup parent, View convertView, int section,
                                  int viewType);

        boolean isSectionHeaderPosition(int position);

        void registerAdapterDataObserver(AdapterDataObserver observer);
    }

    /**
     * View type of mCurrentHeader; the old header is handed back to the adapter for reuse only
     * while the type stays the same.
     */
    private int mCurrentHeaderViewType = 0;
    private View mCurrentHeader;
    private SectionAdapter mAdapter;
    /**
     * Zero or negative shift of the pinned header. With a header row whose top is 30 and height
     * 50, the shift is 30 - 50 = -20, so the pinned copy moves up 20 px.
     */
    private float mHeaderOffset;
    private boolean mShouldPin = true;
    /**
     * Section and section count cached together so getSectionHeaderView can skip re-measuring when
     * neither has changed.
     */
    private int mCurrentSection = 0;
    /**
     * Spec modes from the last onMeasure, reused to measure the header to the list's width.
     */
    private int mWidthMode;
    private int mHeightMode;
    private int sectionCount;
    private AdapterDataObserver mDataObserver;

    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Inclusive count: first 3 and last 7 give 5 rows.
            final int visibleItemCount = layoutManager.findLastVisibleItemPosition() -layoutManager.findFirstVisibleItemPosition() + 1;
            // When pinning can't apply, drop the header and make every visible row visible again,
            // because the pinned branch may have hidden real header rows.
            if (mAdapter == null || mAdapter.getItemCount() == 0 || !mShouldPin
                    || firstVisibleItem < 0) {
                mCurrentHeader = null;
                mHeaderOffset = 0;
                for (int i = firstVisibleItem; i < visibleItemCount + firstVisibleItem; i++) {
                    // Child index is taken as the offset from the first visible adapter position.
                    View view = getChildAt(i - firstVisibleItem);
                    if (view != null) {
                        view.setVisibility(VISIBLE);
                    }
                }
                return;
            }
            int section = mAdapter.getSectionForPosition(firstVisibleItem);
            int viewType = mAdapter.getSectionHeaderViewType(section);
            // The previous header is passed only when its view type matches, so the adapter is
            // never given a view of the wrong type to reuse.
            mCurrentHeader = getSectionHeaderView(section, viewType,
                    mCurrentHeaderViewType == viewType ? mCurrentHeader : null);
            mCurrentHeaderViewType = viewType;
            // Reset each pass; only a header row inside the pinned area sets a new offset.
            mHeaderOffset = 0.0f;
            for (int i = firstVisibleItem; i < visibleItemCount + firstVisibleItem; i++) {
                if (mAdapter.isSectionHeaderPosition(i)) {
                    View view = getChildAt(i - firstVisibleItem);
                    float headerTop = view.getTop();
                    float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();
                    view.setVisibility(VISIBLE);
                    // Three cases: a top in (0, pinned height] pushes the pinned copy up; a top at
                    // or above 0 hides the real row under the copy; any lower row stays visible
                    // with no shift.
                    if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                        mHeaderOffset = headerTop - view.getHeight();
                    } else if (headerTop <= 0) {
                        view.setVisibility(INVISIBLE);
                    }
                }
            }
            // Schedules a redraw so dispatchDraw uses the new header and offset.
            postInvalidate();
        }
    };

    public PinnedHeaderRecyclerView(Context context) {
        super(context);
        addOnScrollListener(scrollListener);
    }

    public PinnedHeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(scrollListener);
    }

    public PinnedHeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(scrollListener);
    }

    /**
     * Measures and lays out only when the header asks for layout. Width is the list's measured
     * width, height is exact for a positive LayoutParams height and unbounded otherwise. Placement
     * is at (0, 0) because dispatchDraw moves the canvas instead.
     */
    private void ensurePinnedHeaderLayout(View header) {
        if (header.isLayoutRequested()) {

            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode);

            final ViewGroup.LayoutParams lp = header.getLayoutParams();

            int heightSpec;
            if (lp != null && lp.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    /**
     * The adapter is always asked for the view. Measuring and updating mCurrentSection are skipped
     * only when the section, a reusable view and the section count all match the cached state.
     */
    private View getSectionHeaderView(int section, int viewType, View previousHeader) {

        boolean recreate = true;
        final int sectionCount = this.mAdapter.getSectionCount();
        if (section == mCurrentSection && previousHeader != null && sectionCount == this.sectionCount) {
            recreate = false;
        }
        this.sectionCount = sectionCount;

        View headerView = this.mAdapter.getSectionHeaderView(this, previousHeader, section, viewType);
        if (recreate) {
            ensurePinnedHeaderLayout(headerView);
            mCurrentSection = section;
        }
        return headerView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || !mShouldPin || mCurrentHeader == null) {
            return;
        }
        // Save and restore keep the translation and clip from reaching later drawing; the clip
        // limits painting to the header's own height.
        int saveCount = canvas.save();
        canvas.translate(0, mHeaderOffset);
        canvas.clipRect(0, 0, getWidth(),
                mCurrentHeader.getMeasuredHeight());
        mCurrentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Detach the observer from the old adapter before switching, so old data changes stop
        // touching this view.
        if (mAdapter != null && mDataObserver != null) {
            ((Adapter) mAdapter).unregisterAdapterDataObserver(mDataObserver);
            mDataObserver = null;
        }
        super.setAdapter(adapter);
        // A non-null adapter that isn't a SectionAdapter fails here with a ClassCastException.
        mAdapter = (SectionAdapter) adapter;
        mCurrentHeader = null;
        if (mAdapter == null) {
            return;
        }
        sectionCount = mAdapter.getSectionCount();
        // Every change callback funnels into onChanged, which rebuilds the header for the first
        // visible item.
        mDataObserver = new AdapterDataObserver() {

            @Override
            public void onChanged() {
                // Empty data or disabled pinning leaves the current header unchanged.
                if (!(mAdapter.getItemCount() > 0) || !mShouldPin) {
                    return;
                }
                int firstVisibleItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisibleItem == -1) {
                    return;
                }
                int section = mAdapter.getSectionForPosition(firstVisibleItem);
                // A negative section means no header applies, so the old one is kept.
                if (section >= 0) {
                    int viewType = mAdapter.getSectionHeaderViewType(section);
                    View previousHeader = mCurrentHeaderViewType == viewType ? mCurrentHeader : null;
                    mCurrentHeader = getSectionHeaderView(section, viewType, previousHeader);
                    mCurrentHeaderViewType = viewType;
                    invalidate();
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        };
        mAdapter.registerAdapterDataObserver(mDataObserver);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        mWidthMode = MeasureSpec.getMode(widthSpec);
        mHeightMode = MeasureSpec.getMode(heightSpec);
    }

    /**
     * No redraw is requested here; the flag is read on the next scroll and draw.
     */
    public void setPinnable(boolean pinnable) {
        mShouldPin = pinnable;
    }
}

/*
 * Shows one tab per section of a sectioned RecyclerView adapter. When reverse is true the order
 * flips, so tab i shows section count - 1 - i. Scrolling the list highlights the tab of the first
 * visible item's section, and clicking a tab scrolls that section's first item to the top. Adapter
 * changes are debounced by 100 ms before titles and the highlight are rebuilt. currentSection
 * counts in adapter section order while the inherited currentPosition counts in tab order.
 */
package im.xingzhe.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SectionRecyclerScrollTabStrip extends BaseScrollTabStrip {

    /**
     * Section, in adapter order, last treated as highlighted by setUpCurrentTab.
     */
    private int currentSection;
    private RecyclerView recyclerView;
    private SectionedRecyclerViewAdapter<? extends RecyclerView.ViewHolder,
            ? extends RecyclerView.ViewHolder, ? extends RecyclerView.ViewHolder> recyclerViewAdapter;

    private boolean reverse = true;
    /**
     * Guards registration: only the first setUpRecyclerView call adds the scroll listener and data
     * observer, and later calls add none, even with another view or adapter.
     */
    private boolean registerObserver = false;

    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {

        private Runnable titleUpdater = new Runnable() {
            @Override
            public void run() {
                int count = recyclerViewAdapter.getSectionCount();
                titles = new String[count];
                for (int i = 0; i < count; i++) {
                    titles[i] = recyclerViewAdapter.getSectionTitle(reverse ? count - 1 - i : i)
                            .toString();
                }
                // Clamp the tab position when sections shrink: count 3 with position 5 gives 2.
                currentPosition = currentPosition >= count ? count - 1 : currentPosition;
                // Convert the tab position to a section index.
                currentSection = reverse ? count - 1 - currentPosition : currentPosition;
                notifyAllTabs();
                setUpCurrentTab(recyclerView);
            }
        };

        @Override
        public void onChanged() {
            super.onChanged();

            // Removing any pending update before posting makes bursts of changes within 100 ms
            // collapse into a single update; the handler is null while the view is detached.
            if (recyclerView.getHandler() != null) {
                recyclerView.getHandler().removeCallbacks(titleUpdater);
            }
            recyclerView.postDelayed(titleUpdater, 100);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);

            if (recyclerView.getHandler() != null) {
                recyclerView.getHandler().removeCallbacks(titleUpdater);
            }

            recyclerView.postDelayed(titleUpdater, 100);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);

            if (recyclerView.getHandler() != null) {
                recyclerView.getHandler().removeCallbacks(titleUpdater);
            }

            recyclerView.postDelayed(titleUpdater, 100);
        }
    };

    private void setUpCurrentTab(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstPos = layoutManager.findFirstVisibleItemPosition();

        if (firstPos >= 0) {
            int firstSection = recyclerViewAdapter.getSectionForPosition(firstPos);

            if (firstSection >= 0 && currentSection != firstSection) {
                // Both sections converted to tab indices: with 5 sections reversed, first section
                // 1 gives tab 3 and current section 0 gives tab 4.
                final int v = reverse ? recyclerViewAdapter.getSectionCount() - firstSection - 1 : firstSection;
                final int tab = reverse ? recyclerViewAdapter.getSectionCount() - currentSection - 1 : currentSection;

                // Scrolling the strip is deferred to the view's message queue.
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToChild(v, 0);
                    }
                });

                switchTabTextColor(tab, v);
                invalidate();
                // Updated only after the old tab index is taken for the colour switch.
                currentSection = firstSection;
            }
        }
    }

    @Override
    protected void onTabClick(int v) {
        // Tab index to section: with 5 sections reversed, tab 0 is section 4.
        if (reverse) {
            v = recyclerViewAdapter.getSectionCount() - v - 1;
        }
        int pos = recyclerViewAdapter.getItemPosition(v);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
        // Recorded so the scroll callback that follows sees this section as current and does not
        // switch tabs again.
        currentSection = v;
    }

    class SectionScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            setUpCurrentTab(recyclerView);
        }
    }

    public void setUpRecyclerView(RecyclerView recyclerView, SectionedRecyclerViewAdapter<? extends RecyclerView.ViewHolder,
            ? extends RecyclerView.ViewHolder, ? extends RecyclerView.ViewHolder> adapter, boolean reverse) {
        this.recyclerView = recyclerView;
        this.reverse = reverse;
        this.recyclerViewAdapter = adapter;
        int count = adapter.getSectionCount();
        titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = adapter.getSectionTitle(reverse ? count - 1 - i : i).toString();
        }
        // When reversed the strip starts on the last tab, which shows section 0.
        currentPosition = currentSection = reverse ? count - 1 : 0;

        notifyAllTabs();

        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });

        if (!registerObserver) {
            recyclerView.addOnScrollListener(new SectionScrollListener());
            recyclerViewAdapter.registerAdapterDataObserver(adapterDataObserver);
            registerObserver = true;
        }
    }

    public SectionRecyclerScrollTabStrip(Context context) {
        super(context);
    }

    public SectionRecyclerScrollTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionRecyclerScrollTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SectionRecyclerScrollTabStrip(Context context, AttributeSet attrs, int defStyleAttr,
                                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

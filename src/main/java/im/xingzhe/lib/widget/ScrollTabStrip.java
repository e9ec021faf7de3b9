/*
 * Binds the tab strip to a ViewPager. Titles are read from the pager's adapter into the base
 * class's titles array, and page scrolling moves the strip and updates the shared position and
 * offset. The highlighted tab text switches once a swipe passes halfway. Page callbacks are
 * forwarded to an optional delegate, tab clicks move the pager, and adapter data changes re-read
 * the titles. setViewPager must be given a pager whose adapter is already set.
 */
package im.xingzhe.lib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ScrollTabStrip extends BaseScrollTabStrip {

    private static final String TAG = "ScrollTabStrip";
    private ViewPager viewPager;
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * Tab index last passed to switchTabTextColor as the new selection.
         */
        private int lastPosition = currentPosition;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Rounding switches tabs past the midpoint: position 2 with offset 0.6 gives 3, with
            // offset 0.4 gives 2.
            int selectIndex = Math.round(positionOffset) + position;
            if (lastPosition != selectIndex) {
                switchTabTextColor(lastPosition, selectIndex);
                lastPosition = selectIndex;
            }

            currentPosition = position;
            currentPositionOffset = positionOffset;

            // Scroll amount is the swipe fraction of the current tab's width: offset 0.5 on a 200
            // px tab gives 100.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));

            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public ScrollTabStrip(Context context) {
        super(context);
    }

    public ScrollTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollTabStrip(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Also told of the page changes of the ViewPager.
     */
    public void setDelegatePageListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private PagerAdapter observedAdapter;

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyAllTabs();
        }
    };

    @Override
    public void notifyAllTabs() {
        // Needs setViewPager to have run first; titles are rebuilt from the adapter before the
        // base class refreshes.
        PagerAdapter adapter = viewPager.getAdapter();
        if (null != adapter) {
            final int count = adapter.getCount();
            titles = new String[count];
            for (int i = 0; i < count; i++) {
                // Each page title must be non-null, since toString is called on it.
                titles[i] = adapter.getPageTitle(i).toString();
            }
        }
        super.notifyAllTabs();
    }

    @Override
    protected void onTabClick(int v) {
        if (viewPager != null) {
            viewPager.setCurrentItem(v, true);
        }
    }

    public void setRedDot(int index, boolean on) {
        // The array is rebuilt, clearing all dots, whenever tabCount changes; index must be below
        // tabCount.
        if (null == redDotIndex || redDotIndex.length != tabCount) {
            redDotIndex = new boolean[tabCount];
        }
        redDotIndex[index] = on;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Unhook from the previous pager and its adapter first, so they no longer drive this
        // strip.
        if (this.viewPager != null) {
            if (observedAdapter != null) {
                observedAdapter.unregisterDataSetObserver(dataSetObserver);
                observedAdapter = null;
            }
            viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = pager;
        currentPosition = pager.getCurrentItem();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            // currentPosition has already been taken from the new pager when this throws.
            throw new IllegalStateException("ViewPager not set PagerAdapter yet !");
        }

        final int count = adapter.getCount();
        titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = adapter.getPageTitle(i).toString();
        }

        notifyAllTabs();
        // Registered only after the titles are built, so later changes re-read them through
        // notifyAllTabs.
        adapter.registerDataSetObserver(dataSetObserver);
        observedAdapter = adapter;
        pager.addOnPageChangeListener(pageListener);
    }
}

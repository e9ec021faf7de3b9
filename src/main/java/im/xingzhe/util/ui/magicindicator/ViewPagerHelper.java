/*
 * Connects a ViewPager to a MagicIndicator by adding a page-change listener that forwards each
 * callback unchanged. Null arguments bind nothing.
 */
package im.xingzhe.util.ui.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Makes an indicator follow a pager.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        if (indicator == null || viewPager == null) {
            return;
        }
        // The listener is added, not swapped in, so binding the same pair twice delivers each
        // event twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        // The listener only reports later changes, so the indicator is told the current page right
        // away.
        indicator.onPageSelected(viewPager.getCurrentItem());
    }
}

package im.xingzhe.util.ui.magicindicator;

/**
 * What a MagicIndicator shows: a view that follows the pager's pages.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called once the navigator's view is in the indicator. */
    void onAttachToMagicIndicator();
}

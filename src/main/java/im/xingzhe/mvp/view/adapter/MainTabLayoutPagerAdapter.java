/*
 * Serves a fixed set of tab fragments to a ViewPager, with page titles resolved from the string
 * resource ids in tabTexts.
 */
package im.xingzhe.mvp.view.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MainTabLayoutPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;
    private int[] tabImages;
    private int[] tabTexts;
    private Context context;

    private int sportTabImages[];

    public MainTabLayoutPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count comes from tabTexts, so initData must run before the pager queries the
        // adapter, and fragments must be at least as long as tabTexts.
        return tabTexts.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(tabTexts[position]);
    }

    /**
     * Stores the arrays as passed; getItem and getPageTitle index fragments and tabTexts by the
     * same position.
     */
    public void initData(Fragment[] fragments, int[] tabImages, int[] tabTexts, int[] sportTabImages) {
        this.fragments = fragments;
        this.tabImages = tabImages;
        this.tabTexts = tabTexts;
        this.sportTabImages = sportTabImages;
    }
}

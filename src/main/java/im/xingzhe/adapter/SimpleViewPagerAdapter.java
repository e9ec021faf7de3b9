/*
 * Builds ViewPager pages from a list of entries that hold a title, a fragment class and arguments.
 * Pages are added with addItem before the pager asks for them. getItem returns the fragment stored
 * on an entry if it has one; otherwise it creates a new instance of the class with the saved
 * arguments.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的Fragment+ViewPager 使用的Adapter
 */
public class SimpleViewPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<PageInfo> pages;


    public SimpleViewPagerAdapter(Context context, FragmentManager fm) {

        super(fm);
        this.context = context;
    }

    public void addItem(PageInfo item) {
        if (pages == null) {
            pages = new ArrayList<SimpleViewPagerAdapter.PageInfo>();
        }

        pages.add(item);
    }

    public void addItem(String title, Class<?> fragmentClz, Bundle params) {
        this.addItem(new PageInfo(title, fragmentClz, params));
    }

    public void clearItem() {
        // Swaps in a new empty list rather than clearing the old one, and does not notify the
        // pager; the caller has to do that.
        this.pages = new ArrayList<SimpleViewPagerAdapter.PageInfo>();
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Fragment getItem(int position) {

        // Returns null instead of throwing when there are no pages or the position is past the
        // end.
        if (pages == null || pages.size() <= position)
            return null;

        PageInfo pageInfo = pages.get(position);

        if (pageInfo.fragment != null) {
            return pageInfo.fragment;
        }

        // The new fragment is not stored on the entry, so each call for a page without a stored
        // fragment creates another instance.
        Fragment fragment = Fragment.instantiate(context, pageInfo.fragmentClass.getName(), pageInfo.arguments);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (pages != null) {
            return pages.get(position).title;
        }

        return null;
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

        super.unregisterDataSetObserver(observer);

        if (pages != null) {
            for (PageInfo pageInfo : pages) {
                // Clears the fragment references held on each entry once the pager stops
                // observing.
                pageInfo.fragment = null;
            }
        }
    }

    public static class PageInfo {
        String title;
        Class<?> fragmentClass;
        Bundle arguments;
        Fragment fragment;

        public PageInfo(String title, Class<?> fragment, Bundle arguments) {
            this.title = title;
            this.fragmentClass = fragment;
            this.arguments = arguments;
        }
    }

}

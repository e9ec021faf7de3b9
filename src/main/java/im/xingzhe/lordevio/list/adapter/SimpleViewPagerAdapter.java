/*
 * Builds pager fragments from a list of PageInfo entries (title, fragment class and argument
 * bundle) that callers append with addItem. getItem creates a new fragment by class name through
 * Fragment.instantiate, and getPageTitle reads the stored title. The behavior flag passed to the
 * superclass keeps only the current fragment resumed.
 */
package im.xingzhe.lordevio.list.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<PageInfo> items;
    private Context context;

    public SimpleViewPagerAdapter(@NonNull FragmentManager fm, Context context) {
        super(fm,FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.items = new ArrayList<>();

    }

    public void addItem(PageInfo pageInfo) {
        items.add(pageInfo);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            PageInfo pageInfo = items.get(position);
            return Fragment.instantiate(context, pageInfo.fragmentClass.getName(), pageInfo.arguments);
        } else {
            // Positions out of range get a blank Fragment instead of an IndexOutOfBoundsException.
            return new Fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items!=null && position < items.size() ? items.get(position).title : null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    public void addItem(String title, Class<?> fragmentClz, Bundle arguments) {
        addItem(new PageInfo(title, fragmentClz, arguments));
    }

    /**
     * Holds the data for one page. Its fields are package-visible and are read by the adapter
     * whenever a fragment or a title is requested.
     */
    public static class PageInfo {
        String title;
        Class<?> fragmentClass;
        Bundle arguments;

        public PageInfo(String title, Class<?> fragmentClass, Bundle arguments) {

            this.title = title;
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }
    }

}

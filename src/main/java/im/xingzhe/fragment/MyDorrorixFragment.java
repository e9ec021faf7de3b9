/*
 * Builds a three-tab pager of DorrorixListFragment pages that differ only in the fragment_type
 * argument: 1 for downloaded, 4 for created by me and 2 for favourites. Each tab gets its own copy
 * of this fragment's arguments. A page-change listener records the selected index, and refreshItem
 * uses it to refresh the matching page.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.R;
import im.xingzhe.adapter.SimpleViewPagerAdapter;

/**
 * Hosts three DorrorixListFragment tabs (downloaded, created by me, favourites) that differ only in
 * their fragment_type argument.
 */
public class MyDorrorixFragment extends Fragment{

    private SimpleViewPagerAdapter adapter;
    /**
     * Index of the last selected page. It starts at 0, so until the user changes page, refreshItem
     * targets the first (downloaded) tab.
     */
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dorrorix_my, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MobclickAgent.onEventValue(getContext(), "v20_dorrorix_mine" , null , 1);

        final TabLayout tabLayout = view.findViewById(R.id.tab_dorrorix_nav);
        final ViewPager pager = view.findViewById(R.id.pager_dorrorix_nav_container);

        adapter = new SimpleViewPagerAdapter(getContext(), getChildFragmentManager());

        // Each tab copies the host arguments into a new Bundle, so adding fragment_type to one
        // tab's copy does not alter the other tabs' arguments.
        Bundle argsDownload = new Bundle(getArguments());
        argsDownload.putInt("fragment_type", 1);
        adapter.addItem(getString(R.string.str_dorrorix_downloaded), DorrorixListFragment.class, argsDownload);

        Bundle argsMine = new Bundle(getArguments());
        argsMine.putInt("fragment_type", 4);
        adapter.addItem(getString(R.string.str_dorrorix_created_by_myself), DorrorixListFragment.class, argsMine);

        Bundle argsFavorite = new Bundle(getArguments());
        argsFavorite.putInt("fragment_type", 2);
        adapter.addItem(getString(R.string.str_dorrorix_favorite), DorrorixListFragment.class, argsFavorite);

        // The listener only records the selected index for refreshItem; scroll callbacks are
        // ignored.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetInPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                MyDorrorixFragment.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setAdapter(adapter);

        // Linking the tabs is posted to the tab layout's queue, so it runs after this method
        // returns and after the pager already has its adapter.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(pager);
            }
        });
    }

    /**
     * Does nothing before onViewCreated has built the adapter. The cast holds because every item
     * added above is a DorrorixListFragment.
     */
    public void refreshItem(){
        if(adapter != null){
            ((DorrorixListFragment)adapter.getItem(position)).startRefresh();
        }
    }
}

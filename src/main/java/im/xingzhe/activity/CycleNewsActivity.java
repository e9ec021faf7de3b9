/*
 * Shows news in tabs, one page per news type. onCreate sets up an empty pager adapter and asks
 * NewsLoader for the types. On success the adapter gets the list, the tab strip is tied to the
 * pager, and the current page's fragment is asked for data after a short delay; on failure the
 * message is toasted and the screen closes. Fragments are found again by the tag the pager adapter
 * gives them, so selecting a page can tell the matching NewsFragment to reload.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import im.xingzhe.R;
import im.xingzhe.fragment.NewsFragment;
import im.xingzhe.lib.widget.ScrollTabStrip;
import im.xingzhe.model.json.NewsType;
import im.xingzhe.mvp.presetner.NewsLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 车讯列表
 */
public class CycleNewsActivity extends BaseActivity {
    private NewsPagerAdapter pagerAdapter;
    private ScrollTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Rebuilds the tag the pager gives its fragments from the pager id and the item id. getItemId
     * is not overridden, so the item id equals the position: page 2 gives "android:switcher:" +
     * pager id + ":2". Returns null when that page has no fragment yet.
     */
    public NewsFragment getFragment(int pos) {
        String tag = pagerAdapter.makeFragmentName(R.id.pager, pagerAdapter.getItemId(pos));
        FragmentManager fm = getSupportFragmentManager();
        return (NewsFragment) fm.findFragmentByTag(tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle_news);
        setupActionBar(true);
        tabStrip = (ScrollTabStrip) findViewById(R.id.news_scrollTabStrip);


        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        // A null list is turned into an empty one, so the pager starts with zero pages until the
        // types arrive.
        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), null);
        viewPager.setAdapter(pagerAdapter);

        NewsLoader.NewsTypeCallback callback = new NewsLoader.NewsTypeCallback() {
            @Override
            public void onLoad(List<NewsType> newsTypes) {
                showNewsTypes(newsTypes);
                closePopWindow();
            }

            @Override
            public void onFailed(String msg) {
                closePopWindow();
                Toast.makeText(CycleNewsActivity.this, msg, Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        // The returned flag decides whether the loading popup is shown; both callbacks close it.
        boolean needLoading = NewsLoader.getNewsType(callback);
        if (needLoading) {
            showLoadingPopWindow();
        }
    }

    private void bindTabStripToPager() {
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection calls pullData(true) on the newly current page; the looked-up
                // fragment is used here without a null check.
                NewsFragment fragment = getFragment(viewPager.getCurrentItem());
                fragment.pullData(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showNewsTypes(List<NewsType> newsTypes) {
        pagerAdapter.setNewsTypes(newsTypes);
        bindTabStripToPager();
        // The 500 ms delay gives the pager time to add the current page's fragment; if it is still
        // missing, nothing is pulled.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsFragment fragment = getFragment(viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.pullData(false);
                }
            }
        }, 500);
    }

    class NewsPagerAdapter extends FragmentPagerAdapter {
        List<NewsType> newsTypes;

        public NewsPagerAdapter(FragmentManager fm, List<NewsType> newsTypes) {
            super(fm);
            setNewsTypes(newsTypes);
        }

        private String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        @Override
        public int getCount() {
            if (newsTypes == null) {
                return 0;
            }
            return newsTypes.size();
        }

        @Override
        public Fragment getItem(int position) {
            return NewsFragment.newInstance(newsTypes.get(position).getType());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return newsTypes.get(position).getName();
        }

        /**
         * Null is replaced with an empty list, so getCount, getItem and getPageTitle never read a
         * null field; notifyDataSetChanged makes the pager rebuild its pages.
         */
        public void setNewsTypes(List<NewsType> newsTypes) {
            this.newsTypes = newsTypes;
            if (this.newsTypes == null) {
                this.newsTypes = new ArrayList<>(0);
            }
            notifyDataSetChanged();
        }
    }
}

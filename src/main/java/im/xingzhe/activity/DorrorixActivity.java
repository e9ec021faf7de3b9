/*
 * Hosts a two-page ViewPager of list fragments under a tab strip and wires the search, create and
 * collection buttons. The fragments are built in the constructor and given argument bundles in
 * onCreate. They are then swapped for any fragment the FragmentManager restored under the pager's
 * switcher tag, so the fields point at the fragments actually shown. The adapter serves those two
 * fields by position, and the tab-click and page-selected listeners keep currentPage in step with
 * the pager.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.R;
import im.xingzhe.fragment.DorrorixListFragment;
import im.xingzhe.lib.widget.ScrollTabStrip;
import im.xingzhe.util.LogUtil;

/**
 * Two tabs, local and nearby, each a DorrorixListFragment told apart by the fragment type in its
 * arguments. Search, create, collection, back and activity results are handled here.
 */
public class DorrorixActivity extends BaseActivity {

    @InjectView(R.id.dorrorix_scrollTabStrip)
    ScrollTabStrip indicator;
    @InjectView(R.id.pager)
    ViewPager pager;

    private DorrorixListFragment localFragment;
    private DorrorixListFragment nearbyFragment;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Defaults to true, as does the "main_tab" extra read in onCreate; while true, the back key is
     * not passed on.
     */
    private boolean fromMainTab = true;

    private int currentPage = 0; // 当前的PageIndex.

    public static final String EXTRA_INTENT_TYPE = "intent_type";
    public static final int INTENT_TYPE_DEFAULT= 1;
    public static final int INTENT_TYPE_NEARBY = 2;
    //本地页面
    public static final String EXTRA_FRAGMENT_TYPE = "fragment_type";
    public static final int FRAGMENT_TYPE_LOCAL = 1;
    //附近路书页面
    public static final int FRAGMENT_TYPE_NEARBY = 3;

    /**
     * Both fragments are made eagerly so their arguments can be set in onCreate; after a restore,
     * findRestoredFragment may replace them.
     */
    public DorrorixActivity() {
        localFragment = new DorrorixListFragment();
        nearbyFragment = new DorrorixListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorrorix);
        ButterKnife.inject(this);

        fromMainTab = getIntent().getBooleanExtra("main_tab", true);

        int intentType = getIntent().getIntExtra(EXTRA_INTENT_TYPE, INTENT_TYPE_DEFAULT);

        Bundle localBundle = new Bundle();
        localBundle.putInt(EXTRA_FRAGMENT_TYPE, FRAGMENT_TYPE_LOCAL);
        localBundle.putInt(EXTRA_INTENT_TYPE, intentType);
        localBundle.putBoolean("fromMainTab", fromMainTab);
        localFragment.setArguments(localBundle);

        Bundle nearbyBundle = new Bundle();
        nearbyBundle.putInt(EXTRA_FRAGMENT_TYPE, FRAGMENT_TYPE_NEARBY);
        nearbyBundle.putInt(EXTRA_INTENT_TYPE, intentType);
        nearbyBundle.putBoolean("fromMainTab", fromMainTab);
        nearbyFragment.setArguments(nearbyBundle);

        // Must run after ButterKnife.inject because the tag lookup reads pager.getId(); the fresh
        // fragments built above are kept only when nothing was restored at that position.
        localFragment = findRestoredFragment(0, localFragment);
        nearbyFragment = findRestoredFragment(1, nearbyFragment);

        initPager();
    }

    /**
     * Looks up the tag "android:switcher:<pagerId>:<position>", so position 1 with pager id 42
     * looks for "android:switcher:42:1"; it returns fallback when nothing is found or the fragment
     * is another type.
     */
    private DorrorixListFragment findRestoredFragment(int position, DorrorixListFragment fallback) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return fragment instanceof DorrorixListFragment ? (DorrorixListFragment) fragment : fallback;
    }

    private void initPager() {

        pagerAdapter = new DorrorixPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);

        // A tab click moves the pager and records the page index itself.
        indicator.setTabClickListener(new ScrollTabStrip.TabClickListener() {
            @Override
            public void onTabClick(int i) {
                pager.setCurrentItem(i);
                currentPage = i;
            }
        });

        // Of the page events that reach this listener, only selection is used; currentPage is read
        // only by the log line in onActivityResult.
        indicator.setDelegatePageListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @OnClick(R.id.searchView)
    void onSearchViewClick() {
        Intent intent = new Intent(this, DorrorixSearchActivity.class);
        // Request code 76 comes back through onActivityResult, which passes it to the local
        // fragment.
        startActivityForResult(intent, 76);
    }

    @OnClick(R.id.createView)
    void onCreateViewClick() {
        // Creating always goes through the local fragment, whichever tab is showing.
        localFragment.startMakeDorrorix();
    }

    @OnClick(R.id.collection)
    void onCollectionClicl() {
        startActivity(new Intent(this, DorrorixCollectionActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.info("zdf", "[DorrorixActivity] onActivityResult, requestCode = " + requestCode
                + ", resultCode = " + resultCode + ", curFragmentIndex = " + currentPage);
        // Results for every request code are forwarded to the local fragment only; the nearby
        // fragment never receives them.
        if (localFragment != null) {
            localFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false skips super.onKeyDown, so the activity's own back handling does not run
        // when it was opened from the main tab.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromMainTab) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pages come from the activity's two fragment fields rather than new instances, so the pager
     * shows the same objects the activity calls into.
     */
    class DorrorixPagerAdapter extends FragmentPagerAdapter {

        public DorrorixPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            if (i ==0) {
                fragment = localFragment;
            } else if (i == 1) {
                fragment = nearbyFragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Every position other than 0 gets the second title.
            return i == 0 ? "本地" : "附近";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}

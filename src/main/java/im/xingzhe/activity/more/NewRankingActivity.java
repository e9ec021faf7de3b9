/*
 * Shows ranking lists in three pager tabs (local city, nation and club), with a month/year toggle
 * and a sport-type dropdown. Every choice is written to SharedManager and read back in init, which
 * restores the selected tab, time range and sport. The activity keeps the current tab, time index
 * and sport index. Toggles refresh only the visible fragment; each other fragment compares its own
 * rank type and sport index with these fields when its tab is selected, and refreshes only then.
 * Views must be injected before init runs, because init writes to them at once.
 */
package im.xingzhe.activity.more;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.viewpagerindicator.TabPageIndicator;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.fragment.ClubRankingFragment;
import im.xingzhe.fragment.NewRankingListFragment;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.City;
import im.xingzhe.model.database.Province;
import im.xingzhe.model.database.User;
import im.xingzhe.util.SportTypeResUtil;
import im.xingzhe.view.SportTypeSwitch;

@Deprecated
public class NewRankingActivity extends BaseActivity {

    /**
     * These values are also the pager positions and the stored address type, so 0 is the local
     * tab, 1 the nation tab and 2 the club tab.
     */
    private static final int ADDRESS_LOCALTION = 0;            // 本地
    private static final int ADDRESS_NATION = 1;            // 全国
    private static final int ADDRESS_CLUB = 2;
    /**
     * Used both as the stored rank-people type and as the rank type handed to each fragment.
     */
    private static final int TIME_MONTH = 0;                // 月
    private static final int TIME_YEAR = 1;                // 年

    // ui
    private FragmentPagerAdapter adapter;
    @InjectView(R.id.indicator)
    TabPageIndicator indicator;
    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.imageView)
    ImageView imageView;
    @InjectView(R.id.typeText)
    TextView typeText;
    @InjectView(R.id.monthView)
    TextView monthView;
    @InjectView(R.id.yearView)
    TextView yearView;
    @InjectView(R.id.typeView)
    LinearLayout typeView;

    // 参数与数据
    private NewRankingListFragment localRankFragment = new NewRankingListFragment();
    /**
     * These three references are replaced in instantiateItem by the instances the FragmentManager
     * returns, so the refresh calls reach the fragments that are actually attached.
     */
    private NewRankingListFragment nationRankFragment = new NewRankingListFragment();
    private ClubRankingFragment clubRankingFragment = new ClubRankingFragment();
    private User userMy;
    private String city;
    /**
     * True only until the first getItem call, which then picks a fragment by the stored address
     * type instead of by position.
     */
    private boolean lastState = true;
    /**
     * Written by getItem, onPageSelected and onPageScrolled; it picks the fragment that the month,
     * year and sport handlers refresh.
     */
    private int currentPositionIndex = 0;
    private int currentRankTimeIndex = 0;
    /**
     * Stays -1 until init copies the stored sport type into it.
     */
    private int currentSportIndex = -1;
    private int sportType = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ranking);

        // Must come before init, which writes to yearView, monthView and the other injected
        // fields.
        ButterKnife.inject(this);

        init();
    }

    private void init() {
        // City and province data are imported only when the province table is empty, so later
        // launches skip the import.
        if (Province.getCount() <= 0) {
            Province.importDatas();
            City.importDatas();
        }

        // 获取上次选择的运动类型
        sportType = SharedManager.getInstance().getRankSportType();
        currentSportIndex = sportType;
        localRankFragment.setCurrentSportIndex(sportType);
        nationRankFragment.setCurrentSportIndex(sportType);
        chooseTypeUi(sportType);

        // 城市优先取用户资料中的城市，为空时取当前定位城市
        userMy = App.getContext().getSigninUser();
        if (userMy != null) {
            city = userMy.getCity();
            if (TextUtils.isEmpty(city)) {
                city = SharedManager.getInstance().getCurCityWithMP();
            }
        }

        // The list fragments get a combined type: local uses 0 for month and 2 for year, nation
        // uses 1 and 3. The club fragment gets the time constant directly. With year stored, for
        // example, local gets 2, nation gets 3 and club gets 1.
        if (SharedManager.getInstance().getRankPeopleType() == TIME_MONTH) {
            yearView.setBackgroundResource(R.color.transparent);
            yearView.setTextColor(Color.WHITE);
            monthView.setBackgroundResource(R.drawable.ring_3dip_no_side_white);
            monthView.setTextColor(Color.BLACK);
            localRankFragment.setType(0);
            nationRankFragment.setType(1);
            clubRankingFragment.setType(TIME_MONTH);
            localRankFragment.setCurrentRankType(TIME_MONTH);
            nationRankFragment.setCurrentRankType(TIME_MONTH);
            clubRankingFragment.setCurrentRankType(TIME_MONTH);
            currentRankTimeIndex = TIME_MONTH;
        } else {
            yearView.setBackgroundResource(R.drawable.ring_3dip_no_side_white);
            yearView.setTextColor(Color.BLACK);
            monthView.setBackgroundResource(R.color.transparent);
            monthView.setTextColor(Color.WHITE);
            localRankFragment.setType(2);
            nationRankFragment.setType(3);
            clubRankingFragment.setType(TIME_YEAR);
            localRankFragment.setCurrentRankType(TIME_YEAR);
            nationRankFragment.setCurrentRankType(TIME_YEAR);
            clubRankingFragment.setCurrentRankType(TIME_YEAR);
            currentRankTimeIndex = TIME_YEAR;
        }

        adapter = new MyAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The stored address type doubles as the page index, so the pager and the indicator both
        // reopen on the last chosen tab.
        pager.setCurrentItem(SharedManager.getInstance().getRankAddressType());
        indicator.setViewPager(pager);
        indicator.setCurrentItem(SharedManager.getInstance().getRankAddressType());
        // The listener is registered on the indicator, which has taken over the pager's page
        // changes since setViewPager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPositionIndex = position;
                // The sport selector is shown only for the local and nation tabs; the club
                // fragment is never given a sport index.
                if (position < 2) {//本地或者全国
                    typeView.setVisibility(View.VISIBLE);
                    if (position == ADDRESS_LOCALTION) {
                        SharedManager.getInstance().setRankAddressType(ADDRESS_LOCALTION);
                        // A changed time range forces a resync of both values and one refresh.
                        // Otherwise a sport change alone refreshes. Example: the user picks year
                        // on the nation tab while local is still month; selecting local sets year
                        // and the current sport, then refreshes once.
                        if (localRankFragment.getCurrentRankType() != currentRankTimeIndex) {
                            localRankFragment.setCurrentRankType(currentRankTimeIndex);
                            localRankFragment.setCurrentSportIndex(currentSportIndex);
                            localRankFragment.autoRefresh();
                        } else if (localRankFragment.getCurrentSportIndex() != currentSportIndex) {
                            localRankFragment.setCurrentSportIndex(currentSportIndex);
                            localRankFragment.autoRefresh();
                        }
                    } else {
                        SharedManager.getInstance().setRankAddressType(ADDRESS_NATION);
                        if (nationRankFragment.getCurrentRankType() != currentRankTimeIndex) {
                            nationRankFragment.setCurrentRankType(currentRankTimeIndex);
                            nationRankFragment.setCurrentSportIndex(currentSportIndex);
                            nationRankFragment.autoRefresh();
                        } else if (nationRankFragment.getCurrentSportIndex() != currentSportIndex) {
                            nationRankFragment.setCurrentSportIndex(currentSportIndex);
                            nationRankFragment.autoRefresh();
                        }
                    }
                } else {//俱乐部
                    typeView.setVisibility(View.GONE);
                    SharedManager.getInstance().setRankAddressType(ADDRESS_CLUB);
                    // The club list tracks only the time range, so only that value is compared.
                    if (clubRankingFragment.getCurrentRankType() != currentRankTimeIndex) {
                        clubRankingFragment.setCurrentRankType(currentRankTimeIndex);
                        clubRankingFragment.autoRefresh();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag this reports the first page being displayed, so the index can
                // change before onPageSelected fires.
                currentPositionIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnClick(R.id.monthView)
    void onMonthViewClicl() {
        // All three fragments get the new type, but only the visible one gets the new rank type
        // and a refresh. The others then differ from currentRankTimeIndex, which makes
        // onPageSelected refresh them later.
        currentRankTimeIndex = 0;
        SharedManager.getInstance().setRankPeopleType(TIME_MONTH);
        yearView.setBackgroundResource(R.color.transparent);
        yearView.setTextColor(Color.WHITE);
        monthView.setBackgroundResource(R.drawable.ring_3dip_no_side_white);
        monthView.setTextColor(Color.BLACK);
        localRankFragment.setType(0);
        nationRankFragment.setType(1);
        clubRankingFragment.setType(0);
        // Index 0, 1 or 2 picks the fragment to refresh; any other value refreshes none.
        switch (currentPositionIndex) {
            case 0:
                localRankFragment.autoRefresh();
                localRankFragment.setCurrentRankType(TIME_MONTH);
                break;
            case 1:
                nationRankFragment.autoRefresh();
                nationRankFragment.setCurrentRankType(TIME_MONTH);
                break;
            case 2:
                clubRankingFragment.autoRefresh();
                clubRankingFragment.setCurrentRankType(TIME_MONTH);
                break;
        }
    }

    @OnClick(R.id.yearView)
    void onyearViewClick() {
        // Mirrors onMonthViewClicl with the year values: types 2 and 3 for the lists and 1 for the
        // club.
        currentRankTimeIndex = 1;
        SharedManager.getInstance().setRankPeopleType(TIME_YEAR);
        monthView.setBackgroundResource(R.color.transparent);
        monthView.setTextColor(Color.WHITE);
        yearView.setBackgroundResource(R.drawable.ring_3dip_no_side_white);
        yearView.setTextColor(Color.BLACK);
        localRankFragment.setType(2);
        nationRankFragment.setType(3);
        clubRankingFragment.setType(1);
        switch (currentPositionIndex) {
            case 0:
                localRankFragment.autoRefresh();
                localRankFragment.setCurrentRankType(TIME_YEAR);
                break;
            case 1:
                nationRankFragment.autoRefresh();
                nationRankFragment.setCurrentRankType(TIME_YEAR);
                break;
            case 2:
                clubRankingFragment.autoRefresh();
                clubRankingFragment.setCurrentRankType(TIME_YEAR);
                break;
        }
    }

    @OnClick(R.id.typeView)
    void onSportTypeClick(final View v) {
        showPopWindow(v);
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            currentPositionIndex = position;
            BaseFragment fragment = null;
            // On the first call the position is ignored. The fragment matching the stored address
            // type is returned; for the club type the sport selector is hidden as well. Later
            // calls map 0 to local, 1 to nation and anything else to club.
            if (lastState) {
                lastState = false;
                int type = SharedManager.getInstance().getRankAddressType();
                switch (type) {
                    case ADDRESS_LOCALTION:
                        fragment = localRankFragment;
                        break;

                    case ADDRESS_NATION:
                        fragment = nationRankFragment;
                        break;
                    case ADDRESS_CLUB:
                        typeView.setVisibility(View.GONE);
                        fragment = clubRankingFragment;
                        break;
                }
            } else {
                fragment = position == 0 ? localRankFragment
                        : position == 1 ? nationRankFragment : clubRankingFragment;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment the FragmentManager already holds for this
            // position, so after recreation the returned item can differ from the field's
            // instance.
            Object item = super.instantiateItem(container, position);
            if (position == ADDRESS_LOCALTION) {
                localRankFragment = (NewRankingListFragment) item;
            } else if (position == ADDRESS_NATION) {
                nationRankFragment = (NewRankingListFragment) item;
            } else {
                clubRankingFragment = (ClubRankingFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The local tab is titled with the user's city; the other two tabs use string
            // resources.
            CharSequence chars = position == 0 ? city
                    : position == 1 ? getString(R.string.ranking_tag_country) : getString(R.string.ranking_tag_club);
            return chars;
        }

    }


    private void showPopWindow(View v) {
        // A new switcher is built on every click from the activity's current sportType.
        SportTypeSwitch switcher = new SportTypeSwitch(NewRankingActivity.this, sportType, 3);
        switcher.setOnSportTypeSwitchListener(new SportTypeSwitch.OnSportTypeSwitchListener() {
            @Override
            public void onSwitch(int sportType) {
                switchSportType(sportType);
            }

        });
        switcher.showAsDropDown(v);
    }


    /**
     * 切换运动类型
     *
     * @param sportType 运动类型
     */
    private void switchSportType(int sportType) {
        // The choice is stored in the field, the sport index and SharedManager, and the icon and
        // label are updated. Only after that is a list refreshed.
        this.sportType = sportType;
        this.currentSportIndex = sportType;
        SharedManager.getInstance().setRankSportType(sportType);
        chooseTypeUi(sportType);
        // Only sport types 1, 2 and 3 trigger a refresh: tab 0 refreshes local and any other tab
        // refreshes nation. Any other value updates state and UI without a refresh. The list not
        // refreshed catches up in onPageSelected, because its sport index now differs.
        switch (sportType) {
            case 1:
                if (currentPositionIndex == 0) {
                    localRankFragment.setCurrentSportIndex(1);
                    localRankFragment.autoRefresh();
                } else {
                    nationRankFragment.setCurrentSportIndex(1);
                    nationRankFragment.autoRefresh();
                }

                break;
            case 2:
                if (currentPositionIndex == 0) {
                    localRankFragment.setCurrentSportIndex(2);
                    localRankFragment.autoRefresh();
                } else {
                    nationRankFragment.setCurrentSportIndex(2);
                    nationRankFragment.autoRefresh();
                }

                break;
            case 3:
                if (currentPositionIndex == 0) {
                    localRankFragment.setCurrentSportIndex(3);
                    localRankFragment.autoRefresh();
                } else {
                    nationRankFragment.setCurrentSportIndex(3);
                    nationRankFragment.autoRefresh();
                }
                break;
        }
    }

    private void chooseTypeUi(int sportType) {
        // Both the icon and the label come from SportTypeResUtil for the given sport type.
        imageView.setImageResource(SportTypeResUtil.getSportSelectedIcon(sportType));
        typeText.setText(SportTypeResUtil.getTypeTextRes(sportType));
    }

}

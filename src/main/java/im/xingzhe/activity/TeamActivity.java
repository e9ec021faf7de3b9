package im.xingzhe.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

import im.xingzhe.R;
import im.xingzhe.fragment.ClubListFragment;
import im.xingzhe.fragment.MyClubFragment;

/**
 * The clubs screen: the user's clubs (MyClubFragment) and the clubs around (ClubListFragment) as two
 * pages. Each page, when it shows, takes over the title bar's right-hand button (getNextBtn()).
 */
public class TeamActivity extends BaseActivity {

    private TextView nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        setupActionBar(true);
        setTitle(R.string.club);
        nextBtn = findViewById(R.id.nextBtn);

        ViewPager pager = findViewById(R.id.pager);
        // The pages set up the button in setUserVisibleHint(true), which needs them attached (their
        // host comes in onAttach): the shown page gets it once the pager has added it.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            private Fragment shown;

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                Fragment page = (Fragment) object;
                if (page != shown && page.isAdded()) {
                    shown = page;
                    page.setUserVisibleHint(true);
                }
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MyClubFragment() : new ClubListFragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "我的" : "附近";
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        TabPageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    public TextView getNextBtn() {
        return nextBtn;
    }
}

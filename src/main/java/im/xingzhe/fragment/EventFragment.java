/*
 * Event screen with two pages of EventListFragment under a TabPageIndicator, plus header buttons
 * that switch to challenges, create an event or search. Create and search both start activities
 * with request code 76. When one of them returns with a result from 4096 to 4099, every page the
 * adapter has recorded in mFragmentArray is told to reload.
 */
package im.xingzhe.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.viewpagerindicator.TabPageIndicator;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.EventActivity;
import im.xingzhe.activity.EventCreateActivity;
import im.xingzhe.activity.EventSearchActivity;

public class EventFragment extends BaseFragment {

    @InjectView(R.id.indicator)     TabPageIndicator indicator;
    @InjectView(R.id.pager)         ViewPager pager;

    private FragmentPagerAdapter adapter;

    /**
     * Filled by MyAdapter.getItem and instantiateItem; onActivityResult calls every entry that is set.
     */
    private EventListFragment[] mFragmentArray = new EventListFragment[2];

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_event, null);
        ButterKnife.inject(this, view);
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void init() {
        // The child fragment manager makes the pages belong to this fragment, so they are kept and
        // restored along with it.
        adapter = new MyAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);

        // The indicator is linked only after the pager has its adapter, because it takes its tab
        // count and titles from that adapter.
        indicator.setViewPager(pager);
        indicator.setCurrentItem(0);
    }

    @OnClick(R.id.challengeView)
    void onChallengeClick() {
        ((EventActivity)getActivity()).showEvent(false);
    }

    @OnClick(R.id.createView)
    void onCreateClick() {
        // A signed-out user is sent to sign in, and a signed-in user without a phone is sent to
        // bind one. Only a user with a phone reaches the create screen.
        if (App.getContext().isUserSignin()) {
            String phone = App.getContext().getUserPhone();
            if (TextUtils.isEmpty(phone)) {
                App.getContext().userBindPhone();
            } else {
                Intent i = new Intent(getActivity(), EventCreateActivity.class);
                startActivityForResult(i, 76);
            }
        } else {
            App.getContext().userSignin();
        }
    }

    @OnClick(R.id.searchBtn)
    void onSearchClick() {
        // Unlike create, search needs no sign-in or phone.
        Intent i = new Intent(getActivity(), EventSearchActivity.class);
        startActivityForResult(i, 76);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both create and search use request code 76. Only results 4096 through 4099 trigger a
        // reload; any other result is ignored.
        if (requestCode == 76 &&
                (resultCode == 4096 ||
                resultCode == 4097 ||
                resultCode == 4098 ||
                resultCode == 4099)) {

            for (int i = 0; i < mFragmentArray.length; i++) {
                if (mFragmentArray[i] != null) {
                    mFragmentArray[i].reloadAfterAction();
                }
            }
        }
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            mFragmentArray[position] = (EventListFragment) item;
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets type 0 and position 1 gets type 1; getCount keeps positions to these
            // two.
            mFragmentArray[position] = new EventListFragment();
            if (position == 0) {
                mFragmentArray[position].setType(0);
            } else if (position == 1) {
                mFragmentArray[position].setType(1);
            }

            return mFragmentArray[position];
        }

        @Override
        public CharSequence getPageTitle(int index) {
            // Index 0 is titled "nearby" (附近), and any other index is titled "mine" (我的).
            return  index == 0 ? "附近" : "我的";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}

/*
 * Builds a two-tab pager of member lists from this fragment's arguments. onViewCreated binds the
 * tab strip and the pager, then setupViewPager copies the arguments into two bundles that differ
 * only in the "extra_is_main_team" flag and adds one page per bundle. The
 * EXTRA_IS_FROM_MEMBER_MANAGEMENT flag picks one page class for both tabs: either the management
 * fragment or the plain list fragment. Arguments must be set before the view is created.
 */
package im.xingzhe.mvp.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import im.xingzhe.R;
import im.xingzhe.adapter.SimpleViewPagerAdapter;

/**
 * 多面板成员列表, 目前仅用于团队成员列表和管理页面.
 *
 */
public class MultiPanelMemberListFragment extends BaseViewFragment {

    /**
     * Read as a boolean; when the key is absent, getBoolean returns false and the plain list
     * fragment is used.
     */
    public static final String EXTRA_IS_FROM_MEMBER_MANAGEMENT = "extra_from_member_management";

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi_member_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        setupViewPager();
    }


    private void setupViewPager() {
        // 是否从成员管理进入
        Bundle args = getArguments();
        // getArguments() is dereferenced without a null check, so the fragment must always be
        // created with an arguments bundle.
        boolean fromMemberManagement = args.getBoolean(EXTRA_IS_FROM_MEMBER_MANAGEMENT);
        int order = args.getInt("extra_order_by", 0);

        // 一级成员参数
        Bundle primaryArgs = new Bundle(args);

        // 非一级成员和参数
        Bundle nonPrimaryArgs = new Bundle(args);

        // Both tabs use this one class; only their argument bundles tell them apart.
        Class memberFragmentClass;
        if (fromMemberManagement) {

            memberFragmentClass = ClubMemberManagementFragment.class;

            primaryArgs.putBoolean("extra_is_main_team", true);
            nonPrimaryArgs.putBoolean("extra_is_main_team", false);
        } else {

            memberFragmentClass = ClubMemberListFragment.class;

            primaryArgs.putBoolean("extra_is_main_team", true);
            nonPrimaryArgs.putBoolean("extra_is_main_team", false);
        }

        // 设置选中颜色
        tabLayout.setSelectedTabIndicatorColor(
                ContextCompat.getColor(getContext(), R.color.club_common_blue)
        );
        Context context = getContext();
        // The child fragment manager makes the pages children of this fragment, so they follow its
        // lifecycle.
        SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(getContext(), getChildFragmentManager());
        // 一级成员
        adapter.addItem(
                context.getString(R.string.club_member_list_title_primary_members),
                memberFragmentClass,
                primaryArgs
        );
        // 非一级成员
        adapter.addItem(
                context.getString(R.string.club_member_list_title_non_primary_members),
                memberFragmentClass,
                nonPrimaryArgs
        );

        // The tabs are built from the adapter attached at this moment, so the adapter must be set
        // before setupWithViewPager.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}

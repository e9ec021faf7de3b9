/*
 * Extends the member list for managers with a search entry and a manager-specific sort menu. The
 * search field is disabled and only labels its container, which opens a separate member search
 * screen when tapped. Sort options are turned into numeric order codes that are passed to
 * switchFragment, and each fragment's arguments are marked as coming from member management.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import im.xingzhe.R;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.view.NewSearchView;

/**
 * 用于管理员的成员管理界面。扩展了搜索功能
 */

public class ClubMemberManagementActivity extends MemberListActivity {

    private NewSearchView searchView;
    private ViewGroup searchButton;

    private void setupSearch() {
        searchView.setHint(getString(R.string.club_member_list_search_hint));
        // Disabled so the field cannot be typed into; taps go to searchButton, which opens the
        // search screen.
        searchView.setEnabled(false);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
    }

    private void bindView(View rootView) {
        searchView = (NewSearchView) rootView.findViewById(R.id.search_view);
        searchButton = (ViewGroup) rootView.findViewById(R.id.ct_search_btn);
    }

    @Override
    protected void initSort(int defaultSort, Bundle savedInstanceState) {
        // Views are bound before the super call so the fields are set by the time setupSearch uses
        // them after the super call.
        bindView(getWindow().getDecorView());
        super.initSort(defaultSort, savedInstanceState);
        setTitle(R.string.club_member_list_title_member_management);
        setupSearch();
    }

    @Override
    protected void onSortOptionSelected(View optionView) {
        int viewId = optionView.getId();

        int orderBy;
        if (viewId == R.id.rb_sort_year_hots) {
            orderBy = 4;
        } else if (viewId == R.id.rb_sort_month_hots) {
            orderBy = 2;
        } else if (viewId == R.id.rb_sort_total_hots) {
            orderBy = 6;
        } else if (viewId == R.id.rb_sort_join_time) {
            orderBy = 15;
        } else if (viewId == R.id.rb_sort_last_active_time) {
            orderBy = 18;
        } else {
            // An unrecognised option falls back to 4, the same code getDefaultOrderBy returns.
            orderBy = 4;
        }
        switchFragment(orderBy);
    }

    protected void openSearch() {
        // clubId and level are fields inherited from MemberListActivity.
        ClubActivityLauncher.startMemberSearchActivity(this, clubId, false, true, level);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member_management;
    }

    @Override
    protected Bundle buildFragmentArguments(int orderBy) {
        Bundle args = super.buildFragmentArguments(orderBy);
        args.putBoolean("extra_from_member_management", true);
        return args;
    }

    @Override
    protected int getDefaultOrderBy() {
        return 4;
    }

    @Override
    protected int getSortMenuLayoutId() {
        return R.layout.layout_del_member_sort_menu;
    }
}

/*
 * Shows another club's members with only the search header and the member title, starting in order
 * 3.
 */
package im.xingzhe.mvp.view.fragment;

import im.xingzhe.R;

/**
 * 访问其他车队成员列表页面
 */
public class OtherMembersFragment extends MemberListFragment {


    @Override
    protected void initView() {
        initSearch();
        titleView.setText(R.string.club_member_list_title_member);
    }

    @Override
    public int getInitOrderType() {
        return 3;
    }
}

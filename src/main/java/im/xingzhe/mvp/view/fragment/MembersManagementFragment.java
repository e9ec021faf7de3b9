/*
 * Reuses the member list as a removal screen: tapping a member, or a member coming back from the
 * search screen, opens a confirm dialog that asks the presenter to delete that member. It builds
 * its own sort menu layout before the search header and starts in order 10, the value the menu's
 * ascending-contribution button sends. When the default order 3 is active, the loaded members are
 * grouped by level through ClubPresenter.
 */
package im.xingzhe.mvp.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.view.i.IMemberListView;
import im.xingzhe.util.ClubEntrances;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.util.List;

/**
 * 成员管理页面
 */
public class MembersManagementFragment extends MemberListFragment implements IMemberListView {

    @Override
    protected void onItemClick(MemberV4 memberV4) {
        showDeleteDialog(memberV4);
    }

    @Override
    protected void initView() {
        // Unlike the base setup, the sort window comes first and the back button's visibility is
        // left unchanged.
        initSortWindow(R.layout.layout_del_member_sort_menu);
        initSearch();

        titleView.setText(R.string.club_member_list_title_delete_member);
    }

    @Override
    protected void startSearchActivity() {
        // Passes the fragment rather than its activity, along with true and the presenter's level.
        ClubEntrances.startMemberSearchActivity(this,
                mPresenter.getClubId(), true, mPresenter.getLevel());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 76 with RESULT_OK is handled, and a result with no member extra is
        // ignored.
        if (requestCode == 76 && resultCode == Activity.RESULT_OK) {
            MemberV4 memberV4 = (MemberV4) data.getSerializableExtra("extra_member");
            if (memberV4 != null) {
                showDeleteDialog(memberV4);
            }
        }
    }

    private void showDeleteDialog(final MemberV4 member) {
        // When the presenter refuses, the toast tells cases apart: the user's own entry gets the
        // cannot-delete-self message and anyone else the no-permission message. Otherwise deletion
        // waits for the dialog's positive button.
        if (!mPresenter.canDelete(member)) {
            if (member.getUserId() == App.getContext().getUserId_2()) {
                toast("无法删除自己");
            } else {
                toast("没有权限删除该成员");
            }
        } else {
            new BiciAlertDialogBuilder(getContext())
                    .setTitle(R.string.club_dialog_delete_title)
                    .setMessage(R.string.club_dialog_delete_content_member)
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.deleteMember(member);
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_cancel, null)
                    .show();
        }
    }

    @Override
    public int getInitOrderType() {
        return 10;
    }

    /**
     * 默认排序时按等级整理成员列表
     *
     * @param memberList  成员列表
     * @param page        页码
     * @param orderByType 当前排序方式
     */
    @Override
    public void filter(List<MemberV4> memberList, int page, int orderByType) {
        if (orderByType == 3) {
            ClubPresenter.collectMemberByLevel(memberList);
        }
    }

}

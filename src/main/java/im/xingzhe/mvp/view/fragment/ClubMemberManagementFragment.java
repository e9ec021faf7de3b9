/*
 * Extends the member list with management actions: it builds a filter from the viewer's level,
 * handles a long-press delete flow, and drops a member from the list when a MemberV4 event arrives
 * on the Otto bus. It registers on the bus in onCreate and unregisters in onDestroy. A long press
 * checks ClubMemberUtils.canDelete. It then shows either a toast or a one-item action list,
 * followed by a confirmation dialog that calls presenter.deleteMember.
 */
package im.xingzhe.mvp.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.club.ClubMemberUtils;
import im.xingzhe.util.club.LevelMemberFilter;
import im.xingzhe.util.club.MemberFilter;
import im.xingzhe.view.BiciAlertDialogBuilder;

public class ClubMemberManagementFragment extends ClubMemberListFragment {

    @Override
    protected MemberFilter createMemberFilter() {
        // Runs during onViewCreated, after onAttach has read the level. Level 0 gets
        // LevelMemberFilter(2, 1), level 1 gets LevelMemberFilter(2), and any other level gets no
        // filter.
        if (level == 0) {
            return new LevelMemberFilter(2, 1);
        } else if (level == 1) {
            return new LevelMemberFilter(2);
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so events arrive for the whole
        // fragment lifetime.
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void onDeleteMemberEvent(final MemberV4 member) {
        final Activity activity = getActivity();
        // Once the fragment has no activity, the event is dropped.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.removeMemberById(member.getId());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onMemberLongClick(MemberV4 member) {
        showMemberActions(member);
    }

    private void showMemberActions(final MemberV4 member) {
        // Whether deletion is allowed depends on both the member and the viewer's level.
        boolean canDelete = ClubMemberUtils.canDelete(member, level);

        if (!canDelete) {
            // When deletion is refused, comparing user ids separates "this is you" from "no
            // permission".
            if (member.getUserId() == App.getContext().getUserId_2()) {
                toast(R.string.club_member_list_cannot_delete_self);
            } else {
                toast(R.string.club_member_list_no_delete_permisstion);
            }
        } else {
            // The single-item list leads to a separate confirmation, so deleting takes two
            // explicit choices.
            new BiciAlertDialogBuilder(getContext())
                    .setItems(new String[]{getString(R.string.club_member_list_delete_this_member)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showDeleteConfirm(member);
                                }
                            })
                    .show();
        }
    }

    private void showDeleteConfirm(final MemberV4 member){
        // The message names the member. The cancel button has no listener, so only the positive
        // button calls the presenter.
        new BiciAlertDialogBuilder(getContext())
                .setMessage(getString(R.string.club_member_list_message_delete_confirm, member.getUserName()))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteMember(member);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}

/*
 * Groups two nested view contracts: a member view with click, long-click and refresh callbacks on
 * top of LoadingToastView, and a manager view that adds add and remove callbacks.
 */
package im.xingzhe.mvp.presetner.workout;

import android.content.Context;

import im.xingzhe.model.json.club.MemberV4;

import dialog.LoadingToastView;

public interface ClubMemberContract {

    interface ClubMemberView extends LoadingToastView {

        Context getContext();

        void onMemberClick(MemberV4 member);

        void onMemberLongClick(MemberV4 member);

        void notifyDataSetChanged();

    }

    /**
     * Extends ClubMemberView, so every manager view also handles member clicks and refreshes.
     */
    interface ClubManagerView extends ClubMemberView {

        /** 是否为增加管理操作. */
        boolean isAddManager();

        /** 当增加后台管理员成功后的回调. */
        void onAddManager(MemberV4 member);

        /** 当移除后台管理员成功后的回调. */
        void onRemoveManager(MemberV4 member);

    }

}

/*
 * Groups the view callbacks a member-list screen needs, namely context, list refresh and member
 * click events, plus a manager-editing view built on them.
 */
package im.xingzhe.mvp.presetner.i;

import android.content.Context;

import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.base.IUIDelegate;

public interface IMemberViews {
    public interface ISortedMemberList extends IUIDelegate {
        Context getContext();

        void notifyDataSetChanged();

        void onMemberClick(MemberV4 member);

        void onMemberLongClick(MemberV4 member);
    }

    /**
     * Inherits every ISortedMemberList callback and adds events for adding and removing a manager.
     */
    public interface IEditManagerView extends ISortedMemberList {
        boolean isAddManager();

        void onAddManager(MemberV4 newManager);

        void onRemoveManager(MemberV4 newManager);
    }
}

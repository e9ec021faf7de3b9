/*
 * Callback interface that is handed the MemberV4 for a member click.
 */
package im.xingzhe.util.club;

import im.xingzhe.model.json.club.MemberV4;

public interface OnMemberClickListener {

    void onMemberClick(MemberV4 member);

}

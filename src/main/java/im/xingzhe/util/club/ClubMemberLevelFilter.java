package im.xingzhe.util.club;

import im.xingzhe.model.json.club.MemberV4;

public class ClubMemberLevelFilter implements MemberFilter {
    private int[] mLevel;

    public ClubMemberLevelFilter(int... level) {
        mLevel = level;
    }

    @Override
    public boolean accept(MemberV4 member) {
        if (member == null) return false;
        // Null levels accept every non-null member. A call with no arguments gives an empty array,
        // which accepts none.
        if (mLevel == null) return true;

        if (mLevel.length == 1) {
            return mLevel[0] == member.getLevel();
        } else {
            for (int level : mLevel) {
                if (level == member.getLevel()) {
                    return true;
                }
            }
            return false;
        }
    }
}

/*
 * Filters members by level, accepting any non-null member whose level equals one of the levels
 * passed to the constructor.
 */
package im.xingzhe.util.club;

import im.xingzhe.model.json.club.MemberV4;

public class LevelMemberFilter implements MemberFilter {

    private int[] levels;

    public LevelMemberFilter(int... level) {
        this.levels = level;
    }

    @Override
    public boolean accept(MemberV4 element) {
        if (element == null) {
            return false;
        }
        // A null array accepts every member, but calling the constructor with no arguments gives
        // an empty array, which rejects every member.
        if (levels == null) {
            return true;
        }
        // 单个等级
        if (levels.length == 1) {
            return levels[0] == element.getLevel();
        }
        // 多个等级
        for (int i = 0; i < levels.length; ++i) {
            if (levels[i] == element.getLevel()) {
                return true;
            }
        }
        return false;
    }

}

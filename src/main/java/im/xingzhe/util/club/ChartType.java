/*
 * Lists the club chart kinds and adds a lookup from a stored ordinal back to its constant.
 */
package im.xingzhe.util.club;

/**
 * 统计图类型.
 */
public enum ChartType {
    /** 成员活跃度统计. */
    ACTIVE,
    /** 成员统计. */
    MEMBERS,
    /** 人均活动数统计 */
    PEOPLE_AVA_HOTS_PER_MONTH,
    /** 活动数逐月统计*/
    HOTS_PER_MONTH,
    /** 奖杯数逐月统计*/
    CUPS_PER_MONTH,

    /** 本地排行榜 */
    LOCAL_RANKING,
    /** 全国排行榜 */
    NATIONWIDE_RANKING;

    /**
     * Scans values() in order; any ordinal outside 0 to 6, such as -1 or 7, returns null instead
     * of throwing, so callers must check for null.
     */
    public static ChartType valueOf(int ordinal){
        for (ChartType type :values()){
            if(type.ordinal() == ordinal){
                return type;
            }
        }
        return null;
    }
}

/*
 * Lists the cache categories, each carrying the fixed integer that CacheManager writes to and
 * queries in CacheEntity's type column.
 */
package im.xingzhe.cache;

public enum  CacheType {

    // 话题板块
    TopicPlate(1),
    // 新闻分类
    NewsTypes(2),
    // 话题内容
    TopicContent(3),
    // 新闻内容
    NewsContent(4),
    // 已领取优惠券
    Coupons(5),

    HistoryYears(6),

    Club(7),
    
    DorrorixComment(8),

    other(0);

    private final int value;
    CacheType(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }

}

/*
 * Lists the cache categories with the fixed int each stores in CacheEntity's type column, with
 * other being 0. These numbers are persisted, so changing one leaves existing rows under the
 * previous code.
 */
package im.xingzhe.common.cache;

/**
 * 缓存分类
 */
public enum CacheType {
    /**
     * 论坛类型Plate缓存
     */
    TopicPlate(1),
    /**
     * 资讯类型缓存
     */
    NewsTypes(2),
    /**
     * 论坛列表缓存
     */
    TopicContent(3),
    /**
     * 资讯缓存
     */
    NewsContent(4),

    /**
     * 优惠券
     */
    Coupons(5),

    /**
     * 历史年份
     */
    HistoryYears(6),

    /**
     * 俱乐部
     */
    Club(7),

    /**
     * 路书评论缓存
     */
    DorrorixComment(8),

    other(0);
    private final int value;

    CacheType(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }
}

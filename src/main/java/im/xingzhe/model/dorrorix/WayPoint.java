/*
 * Contract for a map point that adds display text, an image, a related tag object, a selection
 * status and a route role to the IGeoPoint coordinates, plus the int codes for status and role.
 */
package im.xingzhe.model.dorrorix;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

public interface WayPoint extends IGeoPoint{
    /**
     * 未选择
     */
    public final int STATUS_NONE = 0;
    /**
     * 已选择
     */
    public final int STATUS_SELECTED = 1;
    /**
     * 正在搜索
     */
    public final int STATUS_SEARCHING = 2;
    /**
     * 已搜索
     */
    public final int STATUS_SEARCHED = 3;

    /**
     * 起点
     */
    public final int TYPE_START = 1;
    /**
     * 终点
     */
    public final int TYPE_END = 2;
    /**
     * 途经点
     */
    public final int TYPE_WAY = 3;

    /**
     * 手动设置的检查点
     */
    public final int TYPE_CHECK_POINT = 4;
    String getContent();

    /**
     * Route role, compared with the TYPE_ codes; kept apart from the IGeoPoint type that a builder
     * must set before build().
     */
    int getWayPointType();

    /**
     * @return  关联对象
     */
    Object getTag();

    String getImage();

    String getTitle();

    String getAddress();

    int getStatus();

    /**
     * Returns a builder from which further WayPoint instances are built.
     */
    WayPointBuilder newBuilder();


}

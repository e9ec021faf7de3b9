/*
 * Builds a route from an ordered list of WayPoints that can be edited by position. It reports the
 * route's distance, previews it as geo points, and builds or rebuilds a Dorrorix. preview, build
 * and reBuild may throw IOException or IllegalArgumentException.
 */
package app.service.api;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.dorrorix.WayPoint;

import java.io.IOException;
import java.util.List;

public interface RouteBuilder {
    // 添加路书路径点
    void addWayPoints(WayPoint... wayPoints);
    // 插入路径点到指定位置
    void addWayPointsAt(int position, WayPoint... wayPoints);
    // 设置新的路径点到指定位置
    void setWayPointAt(int position, WayPoint wayPoint);
    ///所有路径点
    List<WayPoint> getWayPoints();

    int getWayPointSize();

    WayPoint getWayPointAt(int index);
    // 获取WayPoint 的index
    int indexOf(WayPoint wayPoint);
    // 重置路书
    void removeAllWayPoint();
    // 移除该路径点
    WayPoint removeAt(int index);
    // 得到当前所有路的距离数
    double getDistance();
    // 预览此时路书数据
    List<IGeoPoint> preview() throws IOException, IllegalArgumentException;
    // 创建路書
    Dorrorix build() throws IOException, IllegalArgumentException;

    // 重新创建路書
    Dorrorix reBuild(Dorrorix dorrorix) throws IOException, IllegalArgumentException;

    /**
     * Unlike preview, build and reBuild, this is not declared to throw.
     */
    void release();
}

/*
 * Declares an editable, index-addressed list of waypoints from which a route is made. preview
 * returns geo points, build returns a new Dorrorix and reBuild takes an existing one, each
 * possibly throwing IOException or IllegalArgumentException; getDistance and release round out its
 * use.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.dorrorix.WayPoint;

import java.io.IOException;
import java.util.List;

public interface LordeVioSourceModel {
    void addWayPoints(WayPoint... wayPoints);

    void addWayPointsAt(int index, WayPoint... wayPoints);

    WayPoint getWayPointAt(int index);

    int getWayPointSize();

    int indexOf(WayPoint wayPoint);

    void removeAllWayPoint();

    WayPoint removeAt(int index);

    void setWayPointAt(int index, WayPoint wayPoint);

    List<WayPoint> getWayPoints();

    List<IGeoPoint> preview() throws IOException, IllegalArgumentException;

    Dorrorix build() throws IOException, IllegalArgumentException;

    double getDistance();

    void release();

    /**
     *
     * 路书你已经存在了，这时候改了路书一些配置然后保存
     * @return
     * @param dorrorix
     */
    Dorrorix reBuild(Dorrorix dorrorix) throws IOException, IllegalArgumentException;
}

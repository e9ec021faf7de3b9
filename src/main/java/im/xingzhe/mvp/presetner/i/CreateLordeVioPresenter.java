/*
 * Presenter contract for editing an ordered, index-addressed list of WayPoint objects. It tracks a
 * selected index and start and end points, and exposes the points as a List and an Iterator.
 * reBuild takes an existing Dorrorix, while preview and build take no arguments.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.dorrorix.WayPoint;
import im.xingzhe.model.dorrorix.WayPointBuilder;

import java.util.Iterator;
import java.util.List;

public interface CreateLordeVioPresenter extends IPresenter {

    /**
     * Varargs, so a call may pass zero, one or several points.
     */
    void addWayPoints(WayPoint... wayPoints);

    void search(String key);

    WayPointBuilder newWayPointBuilder();

    int getWayPointSize();

    WayPoint getWayPointAt(int index);

    void reBuild(Dorrorix dorrorix);

    void preview();

    void build();

    void removeAllWayPoint();

    WayPoint getStartWayPoint();

    WayPoint getEndWayPoint();

    WayPoint removeAt(int index);

    WayPoint getSelectedWayPoint();

    void selectWayPoint(int index);

    int getSelectedIndex();

    int indexOf(WayPoint wayPoint);

    void setTagForWayPoint(WayPoint wayPoint, Object data);

    void setStatusForWayPoint(WayPoint wayPoint, int status);

    List<WayPoint> getWayPoints();

    int insertWayPointBefore(WayPoint newWayPoint, WayPoint needMove);

    int insertWayPointAfter(WayPoint newWayPoint, WayPoint needMove);

    Iterator<WayPoint> iterator();

    void reverseCodeForWayPoint(WayPoint wayPoint);

    void setWayPointAt(int index, WayPoint wayPoint);

    double getDistance();
}

/*
 * Declares two Room queries for LordeVioWayPoint rows, one by id and one by route id, on top of
 * the shared BaseDao operations. Room supplies their implementation, and each query returns a
 * list, empty when no row matches.
 */
package im.xingzhe.storage.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public abstract class LordeVioWayPointDao extends im.xingzhe.storage.room.dao.BaseDao<LordeVioWayPoint> {


    @Query("select * from LordeVioWayPoint where id =:id ")
    public abstract @NotNull List<LordeVioWayPoint> queryLordeVioWayPointById(@NotNull String id);

    @Query("select * from LordeVioWayPoint where route_id =:rid ")
    public abstract @NotNull List<LordeVioWayPoint> queryLordeVioWayPointByRouteId(@NotNull String rid);
}

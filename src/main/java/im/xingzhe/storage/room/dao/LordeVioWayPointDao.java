package im.xingzhe.storage.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint;

import java.util.List;

import annotations2.k;

@Dao
public abstract class LordeVioWayPointDao extends im.xingzhe.storage.room.dao.BaseDao<LordeVioWayPoint> {


    /**
     * Both queries bind a String to the column. A null argument matches no row, giving an empty
     * list.
     */
    @Query("select * from LordeVioWayPoint where id =:id ")
    public abstract @k List<LordeVioWayPoint> queryLordeVioWayPointById(@k String id);

    @Query("select * from LordeVioWayPoint where route_id =:rid ")
    public abstract @k List<LordeVioWayPoint> queryLordeVioWayPointByRouteId(@k String rid);
}

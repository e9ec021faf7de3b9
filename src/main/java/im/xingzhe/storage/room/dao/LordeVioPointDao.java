package im.xingzhe.storage.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint;

import java.util.List;

import annotations2.NotNull2;

@SuppressWarnings("unused")
@Dao
public abstract class LordeVioPointDao extends BaseDao<LordeVioPoint> {

    /**
     * The route id is passed as a String, and an unmatched id gives an empty list.
     */
    @NotNull2
    @Query("select * from LordeVioPoint where route_id =:rid ")
    public abstract List<LordeVioPoint> queryLordeVioPointByRouteId(@NotNull2 String rid);

}

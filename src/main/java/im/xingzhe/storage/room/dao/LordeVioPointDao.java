/*
 * Room data access type for LordeVioPoint rows. It provides BaseDao's shared methods plus a query
 * returning every point whose route_id equals the given string, or an empty list when none match.
 */
package im.xingzhe.storage.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import im.xingzhe.storage.room.entity.lordevio.LordeVioPoint;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
@Dao
public abstract class LordeVioPointDao extends BaseDao<LordeVioPoint> {

    @NotNull
    @Query("select * from LordeVioPoint where route_id =:rid ")
    public abstract List<LordeVioPoint> queryLordeVioPointByRouteId(@NotNull String rid);

}

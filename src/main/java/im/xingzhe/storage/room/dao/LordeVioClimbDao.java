/*
 * Room data access type for LordeVioClimb rows. It provides BaseDao's shared methods plus one
 * query that returns the climbs whose source_id equals the given string.
 */
package im.xingzhe.storage.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import im.xingzhe.storage.room.entity.lordevio.LordeVioClimb;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
@Dao
public abstract class LordeVioClimbDao extends BaseDao<LordeVioClimb> {

    /**
     * Returns an empty list, not null, when no climb has this source_id.
     */
    @NotNull
    @Query("select * from LordeVioClimb where source_id =:sid ")
    public abstract List<LordeVioClimb> queryLordeVioPointBySourceId(@NotNull String sid);
}

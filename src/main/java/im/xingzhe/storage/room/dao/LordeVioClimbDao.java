package im.xingzhe.storage.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import im.xingzhe.storage.room.entity.lordevio.LordeVioClimb;

import java.util.List;

import annotations2.NotNull2;

@SuppressWarnings("unused")
@Dao
public abstract class LordeVioClimbDao extends BaseDao<LordeVioClimb> {

    /**
     * An unmatched sid gives an empty list, not null.
     */
    @NotNull2
    @Query("select * from LordeVioClimb where source_id =:sid ")
    public abstract List<LordeVioClimb> queryLordeVioPointBySourceId(@NotNull2 String sid);
}

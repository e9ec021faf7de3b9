/*
 * Room data access type for LordeVio rows, adding paged, single-row and observed reads to
 * BaseDao's methods. The LiveData queries run again and emit a fresh list whenever the LordeVio
 * table changes.
 */
package im.xingzhe.storage.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
@Dao
public abstract class LordeVioDao extends BaseDao<LordeVio> {

    /**
     * The offset is page times limit, with pages counted from 0. With limit 20 and page 2, the
     * query skips 40 rows and returns up to 20. Without an ORDER BY, which rows fill a page is not
     * fixed.
     */
    @Query("select * from LordeVio where user_id = :userId limit :limit offset :page*:limit")
    @NotNull
    public abstract LiveData<List<LordeVio>> queryLordeVioLimit(long userId, int limit, int page);

    /**
     * Returns null when no row has this serverId; if several rows match, the first one read is
     * returned.
     */
    @Query("select * from LordeVio where serverId = :serverId")
    @Nullable
    public abstract LordeVio queryLordeVioByServerId(long serverId);

    /**
     * 观察本地已下载完成的导航线路
     * 
     * downloaded_path 不为空表示路线已下载
     * 
     * 包含两类路线：
     * 1. 服务器路线（serverId > 0）且 isTemp 为空
     * 2. 临时路线（isTemp = 1）
     */
    @Query("SELECT * FROM LordeVio WHERE downloaded_path IS NOT NULL\n" +
            "        AND ((serverId > 0 AND isTemp IS NULL) OR isTemp = 1)\n" +
            "        ORDER BY save_timestamp DESC, id DESC")
    @NotNull
    public abstract LiveData<List<LordeVio>> observeLocalNavigationRoutes();

}

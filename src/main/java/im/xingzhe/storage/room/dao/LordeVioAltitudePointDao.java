/*
 * Room data access type for LordeVioAltitudePoint rows, with only the methods inherited from
 * BaseDao.
 */
package im.xingzhe.storage.room.dao;

import androidx.room.Dao;

import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint;

@SuppressWarnings("unused")
@Dao
public abstract class LordeVioAltitudePointDao extends BaseDao<LordeVioAltitudePoint> {

}

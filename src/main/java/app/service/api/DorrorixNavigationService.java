package app.service.api;

import android.util.Pair;

import im.xingzhe.model.database.Dorrorix;

import java.util.List;

import rx.Subscriber;

/**
 * 导航路线service
 */
public interface DorrorixNavigationService {

    void upload(String key);

    /**
     * Progress reaches the subscriber as Integer values; upload itself returns nothing.
     */
    void subscribeProgressUpdate(Subscriber<Integer> subscriber);

    /**
     * 获取服务器LushuId
     * @param localId 本地 dorrorixId
     * @return 服务器 dorrorixId
     */
    long getDorrorixServerId(long localId);

    /**
     * 获取本地 dorrorixId
     * @param serverId 服务器线路 Id
     * @return 本地线路 id
     */
    long getDorrorixId(long serverId);

    /**
     * 根据服务器 Id 删除路线
     */
    void deleteByServerId(long serverId);

    /**
     * 查询当前条线路是否已存在
     */
    boolean isExists(long serverId);

    void subscribeDorrorix(Subscriber<List<Dorrorix>> subscriber);

    /**
     * Returns nothing, so callers can only see loaded routes through a subscriber registered with
     * subscribeDorrorix.
     */
    void loadNavigationDorrorix();

    void subscribeNavigationStatus(Subscriber<Pair<Long, Integer>> subscriber);

    void clear();

    void abort();
    //释放资源
    void release();
}

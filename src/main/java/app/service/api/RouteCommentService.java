/*
 * Declares route operations that take a Dorrorix or its id. They fetch comments from the server or
 * the cache, get route info, query and download a route, toggle collection and delete a comment,
 * each returned as an Observable.
 */
package app.service.api;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.DorrorixComment;

import java.util.List;

import rx.Observable;

/**
 * 轨迹评论service
 */
public interface RouteCommentService {

    /**
     * 请求评论
     */
    Observable<List<DorrorixComment>> requestCommentFromServers(Dorrorix dorrorix);

    /**
     * This overload adds an int state to the server comment request.
     */
    Observable<List<DorrorixComment>> requestCommentFromServers(Dorrorix dorrorix, int state);
    /**
     * 读取缓存评论数据
     */
    Observable<List<DorrorixComment>> readCommentsFromCache(Dorrorix dorrorix);

    /**
     * 请求路线信息
     */
    Observable<Dorrorix> requestRouteInfo(Dorrorix dorrorix);

    /**
     * 收藏路书
     */
    Observable<Boolean> routeCollectionControl(long dorrorixId, int state);

    /**
     * 删除路线评论
     */
    Observable<Boolean> deleteRouteComment(long dorrorixId, long serverId);

    /**
     * 查询路书
     */
    Observable<Dorrorix> queryDorrorix(Dorrorix dorrorix);

    /**
     * 下载路线
     */
    Observable<Dorrorix> downloadRoute(Dorrorix dorrorix);
}

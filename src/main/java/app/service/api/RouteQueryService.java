package app.service.api;

import im.xingzhe.model.database.Dorrorix;

import rx.Observable;

/**
 * Queries by numeric id and emits the matching Dorrorix.
 */
public interface RouteQueryService {

    //根据 轨迹路线ID 查询轨迹详情。

    /**
     * 查询轨迹
     */
    Observable<Dorrorix> queryRoute(long id);
}
